/*
 * Holds the server base addresses and the endpoint paths for the app's requests. Each path starts
 * with a slash and is appended to a base string, as in BASE_REQUEST + REQUEST_GLOBAL in
 * ResultUtils. setServiceAddress therefore has to run before any request is built; until then
 * every base is empty and the URL is only the bare path.
 */
package com.fenberix.speed.http;

public class HttpConfig {

    /**
     * Compared against the result code of parsed responses; ResultUtils keeps its own constant
     * with the same value.
     */
    public static final int RESULT_OK = 10000;
    public static final int RESULT_TRAFFIC_LIMIT = 10004;

    public static String H5_URL_BASE = "";

    public static String BASE_REQUEST = "";
    public static String BASE_REQUEST_PAY = "";
    public static String BASE_REQUEST_UP_DOWN = "";


    public static String REQUEST_AD_IMAGE = "/getStarUpPage";

    public static String REQUEST_TOURIST_LOGIN = "/tourist/login";
    public static String REQUEST_GLOBAL = "/app/management";
    public static String REQUEST_NEW_VERSION = "/getVersion";
    public static String REQUEST_START_APP_TYPE = "/speedup/start";
    public static String REQUEST_INSTALL_TYPE = "/speedup/install";

    public static String REQUEST_PUSH_GOOGLE_TOKEN = "/pushToken";

    public static String REQUEST_SPEED_QUERY_CRN = "/speed/queryCrn";
    public static String REQUEST_SPEED_OPERATE = "/speed/operate";

    public static String REQUEST_UP_RAM = "/speedup/activity";


    public static String REQUEST_REPORT_SPEED_UP = "/speedup/speedUp";
    public static String REQUEST_REPORT_NETWORK_SPEED = "/speedup/networkSpeed";
    public static String REQUEST_REQUEST_SPEED_TEST = "/speedup/test";

    public static String REQUEST_REQUEST_TEST_UP = "/upload/check";
    public static String REQUEST_REQUEST_TEST_DOWN = "/downFile";

    /**
     * Picks one of four server sets. Any state outside 0 to 3 matches no case and leaves the base
     * strings as they were. The method only reassigns static fields, so calling it again switches
     * the set for requests built afterwards.
     */
    public static void setServiceAddress(int state) {
        switch (state) {
            case 0:
                BASE_REQUEST = "http://203.0.113.1:8068";
                H5_URL_BASE = "http://h5.test.example:8600";
                BASE_REQUEST_UP_DOWN = "http://203.0.113.1:8188";
                break;
            case 1:
                BASE_REQUEST = "https://api.prod.example/speed";
                H5_URL_BASE = "https://h5.prod.example";
                BASE_REQUEST_UP_DOWN = "http://203.0.113.1:8188";
                break;
            // In states 2 and 3, uploads and downloads use the same host as the API, while states
            // 0 and 1 share one separate up/down host.
            case 2:
                BASE_REQUEST = "http://203.0.113.2:8068";
                H5_URL_BASE = "http://h5.test.example:8600";
                BASE_REQUEST_UP_DOWN = "http://203.0.113.2:8068";
                break;
            case 3:
                BASE_REQUEST = "http://203.0.113.3:8068";
                H5_URL_BASE = "http://h5.test.example:8600";
                BASE_REQUEST_UP_DOWN = "http://203.0.113.3:8068";
                break;
        }
    }

}
