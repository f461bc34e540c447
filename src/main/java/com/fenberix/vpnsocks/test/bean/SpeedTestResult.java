/*
 * A plain holder with a setter for each value, none of them checked or clamped. SpeedUpActivity
 * reads one back from SpUtils and prints each normal value beside its proxy counterpart: down,
 * then up, then ping.
 */
package com.fenberix.vpnsocks.test.bean;

/**
 * The six results of one speed test: KB/s for down and up, ms for ping.
 */
public class SpeedTestResult {
	/**
	 * Every value is 0 until its setter runs.
	 */
	private int normalDown;
	private int normalUp;
	private int normalPing;
	private int proxyDown;
	private int proxyUp;
	private int proxyPing;

	public int getNormalDown() {
		return normalDown;
	}

	public void setNormalDown(int normalDown) {
		this.normalDown = normalDown;
	}

	public int getNormalUp() {
		return normalUp;
	}

	public void setNormalUp(int normalUp) {
		this.normalUp = normalUp;
	}

	public int getNormalPing() {
		return normalPing;
	}

	public void setNormalPing(int normalPing) {
		this.normalPing = normalPing;
	}

	public int getProxyDown() {
		return proxyDown;
	}

	public void setProxyDown(int proxyDown) {
		this.proxyDown = proxyDown;
	}

	public int getProxyUp() {
		return proxyUp;
	}

	public void setProxyUp(int proxyUp) {
		this.proxyUp = proxyUp;
	}

	public int getProxyPing() {
		return proxyPing;
	}

	public void setProxyPing(int proxyPing) {
		this.proxyPing = proxyPing;
	}
}
