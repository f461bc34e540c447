/*
 * Install report extending Speedup with a nullable activation time. Its toString prints only that
 * field, not the inherited ones.
 */
package com.fenberix.speed.data.speedup;

public class SpeedupInstallReq extends Speedup {
	private Integer activetime;
	public Integer getActivetime() {
		return activetime;
	}
	public void setActivetime(Integer activetime) {
		this.activetime = activetime;
	}
	@Override
	public String toString() {
		return "SpeedupInstallReq{" +
				"activetime=" + activetime +
				'}';
	}
}
