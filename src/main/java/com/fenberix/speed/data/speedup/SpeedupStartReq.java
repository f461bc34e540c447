/*
 * Start report extending Speedup with one nullable open mode. Its toString prints only that field.
 */
package com.fenberix.speed.data.speedup;

public class SpeedupStartReq extends Speedup {
	private Integer openMode;
	
	public Integer getOpenMode() {
		return openMode;
	}
	
	public void setOpenMode(Integer openMode) {
		this.openMode = openMode;
	}

	@Override
	public String toString() {
		return "SpeedupStartReq{" +
				"openMode=" + openMode +
				'}';
	}
}
