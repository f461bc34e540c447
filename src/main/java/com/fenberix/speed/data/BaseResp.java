package com.fenberix.speed.data;

/**
 * Fields every response body shares; a result of 10000 (HttpConfig.RESULT_OK) means success.
 */
public class BaseResp {
    private long result;
    private String msg;

    public long getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
