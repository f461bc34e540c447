/*
 * Request parameters for fetching version information, adding an integer OS type to the fields
 * inherited from BaseReq.
 */
package com.fenberix.speed.data.product;

import com.fenberix.speed.data.BaseReq;

/**
 * 获取版本信息请求参数
 */
public class GetVersionReq extends BaseReq {
    private int osType;
    public int getOsType() {
        return osType;
    }
    public void setOsType(int osType) {
        this.osType = osType;
    }

}
