/*
 * Sends the app's startup and report POSTs and stores what their responses return. Each method
 * builds its URL from HttpConfig.BASE_REQUEST plus a path, builds its body with RequestBodyUtils,
 * and hands both to RequestManager.doPostRequest. Login starts a chain: on success it stores uid
 * and mcc, and only then requests the global settings and pushes the pending messaging token,
 * which needs a uid. SpUtils preferences decide whether calls are repeated, through the stored
 * version code, the pending token and the day of the last memory report.
 */
package com.fenberix.speed.http;

import android.text.TextUtils;

import com.android.commonlib.net.response.RequestCallBack;
import com.android.commonlib.utils.DeviceUtil;
import com.fenberix.speed.App;
import com.fenberix.speed.data.BaseResp;
import com.fenberix.speed.data.product.GlobalResp;
import com.fenberix.speed.data.user.TouristResp;
import com.fenberix.speed.utils.SpUtils;

import java.util.Calendar;

public class ResultUtils {

    /**
     * The result code treated as success; it has the same value as HttpConfig.RESULT_OK.
     */
    public static final int RESULT_OK = 10000;


    public static void requestGlobalInfo() {
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_GLOBAL,
                RequestBodyUtils.getGlobal(),
                new RequestCallBack<GlobalResp>() {
                    @Override
                    public void onSuccess(GlobalResp globalResp) {
                        super.onSuccess(globalResp);
                        // Global settings are saved only on the success code; on any other code
                        // the stored copy stays unchanged.
                        if (globalResp.getResult() == RESULT_OK) {
                            SpUtils.setGlobalInfo(globalResp);
                        }
                    }
                }
        );

    }

    public static void requestTouristLogin() {
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_TOURIST_LOGIN,
                RequestBodyUtils.getTouristLogReq(),
                new RequestCallBack<TouristResp>() {
                    @Override
                    public void onSuccess(TouristResp touristResp) {
                        super.onSuccess(touristResp);
                        // Every later body built by RequestBodyUtils reads the stored uid and mcc,
                        // so the follow-up requests start only after both are saved.
                        if (touristResp != null && touristResp.getResult() == RESULT_OK) {
                            SpUtils.setUid(touristResp.getUid());
                            SpUtils.setMcc(touristResp.getMcc());
                            doNetRequest();
                        }
                    }
                });
    }

    public static void checkVersion() {
        int lastVersion = SpUtils.getLastVersion();
        int localVersion = DeviceUtil.getAppVersionCode(App.getInstance());
        // A local version code of 0 ends the check without storing or reporting anything.
        if (localVersion == 0) {
            return;
        }

        // With no stored version, the local code is stored and type 2 is reported. On an upgrade,
        // for example stored 12 and local 13, 13 is stored and type 1 is reported. An equal or
        // lower local code sends nothing.
        if (lastVersion == 0) {
            SpUtils.setLastVersion(localVersion);
            requestUpInstallType(2);
        } else if (localVersion > lastVersion) {
            SpUtils.setLastVersion(localVersion);
            requestUpInstallType(1);
        }
    }

    private static void doNetRequest() {
        requestGlobalInfo();
        requestGoogleToken();
    }

    /**
     * Reports a start with openMode 1; the response is not examined here.
     */
    public static void requestUpStartType() {
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_START_APP_TYPE,
                RequestBodyUtils.getStartAppReq(1),
                new RequestCallBack<>()
        );
    }


    public static void requestGoogleToken() {
        String token = SpUtils.getGoogleToken();
        // Sends only when a token is pending and a uid exists. Login calls this again once the uid
        // is stored.
        if (TextUtils.isEmpty(token))
            return;
        if (TextUtils.isEmpty(SpUtils.getUid()))
            return;

        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_PUSH_GOOGLE_TOKEN,
                RequestBodyUtils.getPushGoogleTokenReq(token),
                new RequestCallBack<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        super.onSuccess(baseResp);
                        if (baseResp != null && baseResp.getResult() == RESULT_OK) {
                            // Clearing the stored token after success makes later calls return
                            // early until a new token is saved.
                            SpUtils.setGoogleToken("");
                        }
                    }
                }
        );
    }

    public static void requestUpInstallType(int type) {
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_INSTALL_TYPE,
                RequestBodyUtils.getAppInstallType(type),
                new RequestCallBack<>()
        );
    }

    public static void requestUpRam() {
        // Declared final so the callback can store it. Only the day of the month is compared, so a
        // stored 5 also matches the 5th of a later month.
        final int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int lastDay = SpUtils.getUpRamDay();
        if (lastDay == day) {
            return;
        }
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_UP_RAM,
                RequestBodyUtils.getUpRamReq(),
                new RequestCallBack<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        super.onSuccess(baseResp);
                        if (baseResp != null && baseResp.getResult() == RESULT_OK) {
                            // The day is stored only on success, so after a failed report another
                            // call on the same day sends again.
                            SpUtils.setUpRamDay(day);
                        }
                    }
                }
        );
    }
}
