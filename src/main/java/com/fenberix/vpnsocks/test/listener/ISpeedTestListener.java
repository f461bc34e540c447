package com.fenberix.vpnsocks.test.listener;

import com.fenberix.vpnsocks.test.bean.SpeedTestReport;

/**
 * 网络测速 结果回调
 * 
 */
public interface ISpeedTestListener {

	/**
	 * 测试进度的值与总进度的值
	 * 
	 * @param progress 测试进度的值
	 * @param total 总进度的值
	 */
	void onProgress(int progress,int total);

	/**
	 * 测试统计结果
	 * 
	 * @param speedTestReport 测速报告
	 */
	void onCompletion(SpeedTestReport speedTestReport);

	/**
	 * 准备开始测试的回调监听
	 */
	void onPrepare();

	/**
	 * 测速错误回调
	 */
	void onError(int errorId, String errorMessage);
}
