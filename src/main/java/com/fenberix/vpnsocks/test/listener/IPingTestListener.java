package com.fenberix.vpnsocks.test.listener;

/**
 * ping 延迟测试 报告回调
 * 
 */
public interface IPingTestListener {

	/**
	 * 测试进度的百分比
	 * 
	 * @param percent
	 *            进度百分比
	 */
	void onProgress(int percent);

	/**
	 * 测试统计结果
	 * 
	 * @param pingTime 往返报文的时间
	 */
	void onCompletion(int pingTime);

}
