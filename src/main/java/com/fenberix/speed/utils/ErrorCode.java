/*
 * Negative error codes sent to the View through responseCRNError. RESPONSE_FAIL is -1, and the
 * other codes run from -20001 to -20005.
 */
package com.fenberix.speed.utils;

public class ErrorCode {
    public static final int RESPONSE_FAIL = -1;
    //crn失败
    public static final int CRN_FAIL = -20001;
    //vpn失败
    public static final int VPN_FAIL = -20002;
    //测试失败
    public static final int TEST_FAIL = -20003;

    //文件失败
    public static final int FILE_FAIL = -20004;

    //流量限制
    public static final int TRAFFIC_LIMIT_FAIL  = -20005;
}
