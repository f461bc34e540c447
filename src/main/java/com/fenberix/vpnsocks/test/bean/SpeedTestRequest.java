/*
 * Filled through setters and handed to SpeedTestManager.startTask, which reads it on its worker
 * thread and sends the transfer's progress and outcome to the listener.
 */
package com.fenberix.vpnsocks.test.bean;

import com.fenberix.vpnsocks.test.listener.ISpeedTestListener;

/**
 * One transfer for SpeedTestManager: a download into saveFilePath (a folder) or an upload of
 * uploadFilePath, direct when socksInfo is null, else through that relay.
 */
public class SpeedTestRequest {

	public enum TestType {
		DOWNLOAD, UPLOAD
	}

	private String url;
	/**
	 * Only UPLOAD uploads; DOWNLOAD, or null, runs a download.
	 */
	private TestType testType;
	/**
	 * The downloaded file inside this folder takes the last name in the URL path, or
	 * speed_test_download when there is none.
	 */
	private String saveFilePath;
	/**
	 * This file's length becomes the Content-Length header.
	 */
	private String uploadFilePath;
	private SocksInfo socksInfo;
	/**
	 * Must be set, because startTask calls onPrepare on it with no null check.
	 */
	private ISpeedTestListener listener;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public TestType getTestType() {
		return testType;
	}

	public void setTestType(TestType testType) {
		this.testType = testType;
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	public String getUploadFilePath() {
		return uploadFilePath;
	}

	public void setUploadFilePath(String uploadFilePath) {
		this.uploadFilePath = uploadFilePath;
	}

	public SocksInfo getSocksInfo() {
		return socksInfo;
	}

	public void setSocksInfo(SocksInfo socksInfo) {
		this.socksInfo = socksInfo;
	}

	public ISpeedTestListener getListener() {
		return listener;
	}

	public void setListener(ISpeedTestListener listener) {
		this.listener = listener;
	}
}
