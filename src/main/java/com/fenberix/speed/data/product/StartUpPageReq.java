/*
 * Request for startup page information that adds no fields. Its toString reports the inherited
 * version and IMSI, followed by the parent's own toString.
 */
package com.fenberix.speed.data.product;

import com.fenberix.speed.data.BaseReq;

/**
 *  获取启动页信息请求参数
 */
public class StartUpPageReq extends BaseReq {

    @Override
	public String toString() {
		return "StartUpPageReq [getVersion()=" + getVersion() + ", getImsi()="
				+ getImsi() + ", toString()=" + super.toString() + "]";
	}

}
