/*
 * Mutable holder of one integer uid, with a getter and a setter.
 */
package com.fenberix.speed.data.speedup;

public class Speedup {
	private int uid;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
