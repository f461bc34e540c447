/*
 * Adds a string uid and an integer mcc to the shared result and msg fields.
 */
package com.fenberix.speed.data.user;

import com.fenberix.speed.data.BaseResp;

/**
 * 游客登录返回参数
 */
public class TouristResp extends BaseResp {
    private String uid;
    private int mcc;

    public String getUid() {
        return uid;
    }

    public int getMcc() {
        return mcc;
    }
}
