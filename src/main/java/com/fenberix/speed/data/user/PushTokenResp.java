/*
 * Push token response with no fields of its own. Its toString combines the parent's toString, the
 * result, the message, the runtime class and the hash code.
 */
package com.fenberix.speed.data.user;

import com.fenberix.speed.data.BaseResp;

/**
 * 推送令牌返回参数
 */
public class PushTokenResp extends BaseResp {

	@Override
	public String toString() {
		return "PushTokenResp [toString()=" + super.toString()
				+ ", getResult()=" + getResult() + ", getMsg()=" + getMsg()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ "]";
	}

}
