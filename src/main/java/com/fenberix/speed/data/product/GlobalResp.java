/*
 * Response to the switch fetch, carrying one integer flow limit beside BaseResp's fields. Its
 * toString prints only flowLimit and leaves out the inherited fields.
 */
package com.fenberix.speed.data.product;

import com.fenberix.speed.data.BaseResp;

/**
 * 开关获取返回参数
 *
 */
public class GlobalResp extends BaseResp {
    private int flowLimit;

    public int getFlowLimit() {
        return flowLimit;
    }

    public void setFlowLimit(int flowLimit) {
        this.flowLimit = flowLimit;
    }

    @Override
    public String toString() {
        return "GlobalResp [flowLimit=" + flowLimit + "]";
    }
}
