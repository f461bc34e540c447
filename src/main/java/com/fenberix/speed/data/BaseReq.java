/*
 * Holds a request's version and imsi; it has getters only, so nothing here sets them.
 */
package com.fenberix.speed.data;

public class BaseReq {
    private int version;
    private String imsi;

    public int getVersion() {
        return version;
    }

    public String getImsi() {
        return imsi;
    }
}
