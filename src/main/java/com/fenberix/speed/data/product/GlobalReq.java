/*
 * Request parameters for fetching switches, adding an integer OS type to BaseReq. Its toString
 * prints only that field.
 */
package com.fenberix.speed.data.product;

import com.fenberix.speed.data.BaseReq;

/**
 * 开关获取请求参数
 */
public class GlobalReq extends BaseReq {
	private int osType;

	public int getOsType() {
		return osType;
	}

	public void setOsType(int osType) {
		this.osType = osType;
	}

	@Override
	public String toString() {
		return "GlobalReq [osType=" + osType + "]";
	}

}
