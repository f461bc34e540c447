/*
 * Builds the JSON body string for each API call as a new JSONObject, filled from request objects,
 * stored preferences and device queries, then serialized. Private helpers add groups of keys:
 * setSpeedup adds the identity and device set, setBaseInfo adds the base set, and the small
 * setters add single keys. JSONObject.put replaces an existing key, so when helpers repeat a key
 * such as uid, mcc or osType, the last write wins. RequestManager.doPostRequest runs setBaseInfo
 * again on every body, which refreshes those keys just before sending.
 */
package com.fenberix.speed.http;

import com.android.commonlib.utils.BaseTimeProcessUtils;
import com.android.commonlib.utils.DeviceUtil;
import com.android.commonlib.utils.LocationUtils;
import com.android.commonlib.utils.NetUtils;
import com.fenberix.speed.App;
import com.fenberix.speed.data.speedup.SpeedOperateReq;
import com.fenberix.speed.data.speedup.SpeedupNetworkSpeedReq;
import com.fenberix.speed.data.speedup.SpeedupSpeedUpReq;
import com.fenberix.speed.data.speedup.SpeedupTestReq;
import com.fenberix.speed.utils.SpUtils;
import com.fenberix.speed.utils.ToolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBodyUtils {

    /**
     * Returned by getEmptyStr so that an empty body still parses as a JSON object in
     * RequestManager.
     */
    private static String EMPTY = "{}";

    public static String getEmptyStr() {
        return EMPTY;
    }


    /**
     * Tourist login carries identity and hardware fields but not the setSpeedup set. uid is
     * whatever SpUtils has stored, and ResultUtils treats that value as possibly empty.
     */
    public static String getTouristLogReq() {
        JSONObject jsonObject = new JSONObject();
        setUID(jsonObject);
        setUUID(jsonObject);
        setDeviceInfo(jsonObject);
        return jsonObject.toString();
    }

    /**
     * Only osType is set here; doPostRequest adds the base set later.
     */
    public static String getGlobal() {
        JSONObject jsonObject = new JSONObject();
        setOsType(jsonObject);
        return jsonObject.toString();
    }

    /**
     * Holds the identity set and the base set only, with no request-specific fields.
     */
    public static String getCRNInfo() {
        JSONObject jsonObject = new JSONObject();
        setUID(jsonObject);
        setSpeedup(jsonObject);
        setBaseInfo(jsonObject);
        return jsonObject.toString();
    }

    /**
     * The request fields go in first and the shared sets after, so a shared key would override a
     * request field of the same name; none of these keys clash. If one put throws, the puts after
     * it in the try are skipped, but the shared sets are still added.
     */
    public static String getReportSpeedup(SpeedupSpeedUpReq speedUpReq) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", speedUpReq.getAction());
            jsonObject.put("speedup", speedUpReq.getSpeedup());
            jsonObject.put("percent", speedUpReq.getPercent());
            jsonObject.put("firsttime", speedUpReq.getFirsttime());
            jsonObject.put("fail", speedUpReq.getFail());
            jsonObject.put("speedtime", speedUpReq.getSpeedtime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setSpeedup(jsonObject);
        setBaseInfo(jsonObject);
        return jsonObject.toString();
    }

    /**
     * Follows the same layout as getReportSpeedup: two numbered groups (speedup1, speedownload1,
     * ping1 and the same keys ending in 2), then totals, then the shared sets.
     */
    public static String getReportSpeedTest(SpeedupTestReq req) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", req.getAction());
            jsonObject.put("speedup1", req.getSpeedup1());
            jsonObject.put("speedownload1", req.getSpeedownload1());
            jsonObject.put("ping1", req.getPing1());
            jsonObject.put("speedup2", req.getSpeedup2());
            jsonObject.put("speedownload2", req.getSpeedownload2());
            jsonObject.put("ping2", req.getPing2());
            jsonObject.put("speedup", req.getSpeedup());
            jsonObject.put("speedownload", req.getSpeedownload());
            jsonObject.put("fail", req.getFail());
            jsonObject.put("percent", req.getPercent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setSpeedup(jsonObject);
        setBaseInfo(jsonObject);
        return jsonObject.toString();
    }


    /**
     * Same layout again: request fields first, then setSpeedup and setBaseInfo.
     */
    public static String getReportSpeedNetwork(SpeedupNetworkSpeedReq req) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", req.getAction());
            jsonObject.put("wifiid", req.getWifiid());
            jsonObject.put("appname", req.getAppname());
            jsonObject.put("serveip", req.getServeip());
            jsonObject.put("openspeed", req.getOpenspeed());
            jsonObject.put("ram", req.getRam());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setSpeedup(jsonObject);
        setBaseInfo(jsonObject);
        return jsonObject.toString();
    }

    /**
     * setUID runs first, and setSpeedup later puts uid again from the same stored value.
     */
    public static String getOperateReq(SpeedOperateReq operateReq) {
        JSONObject jsonObject = new JSONObject();
        setUID(jsonObject);
        try {
            jsonObject.put("openStatus", operateReq.getOpenStatus());
            jsonObject.put("duration", operateReq.getDuration());
            jsonObject.put("flow", operateReq.getFlow());
            jsonObject.put("authCode", operateReq.getAuthCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setSpeedup(jsonObject);
        setBaseInfo(jsonObject);
        return jsonObject.toString();
    }


    /**
     * The caller's type goes under openMode, together with the setSpeedup set; ResultUtils passes
     * 1. doPostRequest adds the base set.
     */
    public static String getStartAppReq(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openMode", type);
            setSpeedup(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The type is stored under the key activetime. ResultUtils passes 2 when no previous version
     * code was stored and 1 when the version code went up.
     */
    public static String getAppInstallType(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activetime", type);
            setSpeedup(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getUpRamReq() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Total memory as returned by DeviceUtil.getTotalMemory, read at the moment the body
            // is built.
            jsonObject.put("ram", DeviceUtil.getTotalMemory(App.getInstance()));
            setSpeedup(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * There is no setSpeedup set here, so the body holds only osType, uid and token until
     * doPostRequest adds the base set.
     */
    public static String getPushGoogleTokenReq(String token) {
        JSONObject jsonObject = new JSONObject();
        setOsType(jsonObject);
        setUID(jsonObject);
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Adds osType, imsi, language, localLogTime, version and, when one is stored, mcc. It is
     * public because RequestManager applies it to every POST body that parses as a JSON object.
     */
    public static void setBaseInfo(JSONObject jsonObject) {
        setOsType(jsonObject);
        setImsi(jsonObject);
        setLanguage(jsonObject);
        setLocalTime(jsonObject);
        setVersion(jsonObject);
        setMcc(jsonObject);
    }

    private static void setMcc(JSONObject jsonObject) {
        // A stored 0 leaves the mcc key out entirely instead of sending 0.
        int mcc = SpUtils.getMcc();
        if (mcc == 0) return;
        try {
            jsonObject.put("mcc", mcc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private static void setUID(JSONObject jsonObject) {
        try {
            jsonObject.put("uid", SpUtils.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void setUUID(JSONObject jsonObject) {
        try {
            jsonObject.put("uuid", DeviceUtil.getUuid(App.getInstance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the identity and device set used by most builders. It takes time from
     * BaseTimeProcessUtils, while setBaseInfo adds its own localLogTime, so a body built with both
     * carries two timestamps.
     */
    private static void setSpeedup(JSONObject jsonObject) {
        try {
            setUID(jsonObject);
            setUUID(jsonObject);
            setMcc(jsonObject);
            jsonObject.put("androidId", DeviceUtil.getAndroidId(App.getInstance()));
            jsonObject.put("imei", DeviceUtil.getImei(App.getInstance()));           //设备号
            // osType is the constant 1 in every helper here that sets it.
            jsonObject.put("osType", 1);
            jsonObject.put("ver", DeviceUtil.getAppVersionCode(App.getInstance()));  //客户端版本号
            jsonObject.put("osver", DeviceUtil.getSystemVersionCode());              //安卓系统Api
            jsonObject.put("model", DeviceUtil.getTelephonyModel());
            jsonObject.put("source", "google");
            jsonObject.put("lang", ToolUtils.getLocalLanguage());                    //国家语言
            jsonObject.put("brand", DeviceUtil.getManufacturer());                   //品牌
            jsonObject.put("time", BaseTimeProcessUtils.getNowTime());               //时间
            jsonObject.put("net", NetUtils.getNetTypeValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Location has its own try that catches and ignores any Exception. A failed lookup only
        // drops the position key, and position is still attempted even if the block above failed
        // part way.
        try {
            jsonObject.put("position", LocationUtils.getLngAndLat(App.getInstance()));
        } catch (Exception e) {
        }
    }

    /**
     * Hardware and network identity for tourist login. The Android ID goes under equid here and
     * under androidId in setSpeedup.
     */
    private static void setDeviceInfo(JSONObject jsonObject) {
        try {
            jsonObject.put("ip", DeviceUtil.getIPAddress(App.getInstance()));
            jsonObject.put("mac", DeviceUtil.getMac(App.getInstance()));
            jsonObject.put("imsi", DeviceUtil.getImsi(App.getInstance()));
            jsonObject.put("imei", DeviceUtil.getImei(App.getInstance()));
            jsonObject.put("osType", 1);
            jsonObject.put("factory", DeviceUtil.getManufacturer());
            jsonObject.put("model", DeviceUtil.getTelephonyModel());
            setNetWork(jsonObject);
            jsonObject.put("equid", DeviceUtil.getAndroidId(App.getInstance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void setNetWork(JSONObject jsonObject) {
        try {
            // Sends 2 when Wi-Fi is connected and 1 otherwise.
            jsonObject.put("networkType", NetUtils.isWiFiConnected() ? 2 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void setOsType(JSONObject jsonObject) {
        try {
            jsonObject.put("osType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void setLanguage(JSONObject jsonObject) {
        try {
            jsonObject.put("language", ToolUtils.getLocalLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void setImsi(JSONObject jsonObject) {
        try {
            jsonObject.put("imsi", DeviceUtil.getImsi(App.getInstance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void setLocalTime(JSONObject jsonObject) {
        try {
            // Epoch milliseconds at build time; the second setBaseInfo in doPostRequest replaces
            // this with the send time.
            jsonObject.put("localLogTime", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void setVersion(JSONObject jsonObject) {
        try {
            // The same version code that setSpeedup sends as ver, here under the key version.
            jsonObject.put("version", DeviceUtil.getAppVersionCode(App.getInstance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
