/*
 * Adds an authCode string to the result and msg that every response body carries.
 */
package com.fenberix.speed.data.speedup;

import com.fenberix.speed.data.BaseResp;

/**
 * 加速开关返回参数
 */
public class SpeedOperateResp extends BaseResp {
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }
}
