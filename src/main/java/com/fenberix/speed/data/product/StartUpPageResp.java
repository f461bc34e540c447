package com.fenberix.speed.data.product;

import com.fenberix.speed.data.BaseResp;

/**
 * 获取启动页信息返回参数
 */
public class StartUpPageResp extends BaseResp {
    private String startPageUrl;
    /**
     * Epoch seconds.
     */
    private long startTime;
    private long endTime;

    public String getStartPageUrl() {
        return startPageUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * The cached image is named after the MD5 of this text, so every field is printed.
     */
    @Override
    public String toString() {
        return "StartUpPageResp{" +
                "startPageUrl='" + startPageUrl + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
