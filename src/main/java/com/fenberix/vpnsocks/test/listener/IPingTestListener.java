package com.fenberix.vpnsocks.test.listener;

/**
 * ping 延迟测试 报告回调
 * 
 */
public interface IPingTestListener {

	/**
	 * 每次回复的往返时间
	 * 
	 * @param rtt
	 *            this reply's round-trip time in ms
	 */
	void onProgress(int rtt);

	/**
	 * 测试统计结果
	 * 
	 * @param pingTime 往返报文的时间
	 */
	void onCompletion(int pingTime);

}
