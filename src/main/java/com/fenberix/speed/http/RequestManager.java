/*
 * A thin static wrapper over BaseRequestManager. GET, upload and download pass straight through,
 * while doPostRequest rewrites the body before sending.
 */
package com.fenberix.speed.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.commonlib.net.BaseRequestManager;
import com.android.commonlib.net.download.FileDownLoadObserver;
import com.android.commonlib.net.response.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

    public static void doGetRequest(String url, @NonNull RequestCallBack callBack) {
        BaseRequestManager.doGetRequest(url, callBack);
    }


    public static void doPostRequest(String url, String reqBody, @NonNull RequestCallBack callBack) {
        // A null or empty body is replaced with an empty JSON object so that the parse below
        // succeeds.
        if (TextUtils.isEmpty(reqBody))
            reqBody = RequestBodyUtils.getEmptyStr();

        // The body is parsed, setBaseInfo adds or overwrites its keys, and the result replaces
        // reqBody. For example, an empty object becomes one with osType, imsi, language,
        // localLogTime, version, and mcc when one is stored.
        try {
            JSONObject json = new JSONObject(reqBody);
            RequestBodyUtils.setBaseInfo(json);
            reqBody = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseRequestManager.doPostRequest(url, reqBody, callBack);
    }


    public static void doUploadFileRequest(String url, @NonNull String filePath, @NonNull RequestCallBack callBack) {
        BaseRequestManager.doUploadFileRequest(url, filePath, callBack);
    }

    public static void downloadFile(String url, String destDir, String fileName, @NonNull FileDownLoadObserver fileDownLoadObserver) {
        BaseRequestManager.downloadFile(url, destDir, fileName, fileDownLoadObserver);
    }

}
