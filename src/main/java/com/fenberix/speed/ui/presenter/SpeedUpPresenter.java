/*
 * Drives the speed-up screen's server calls. It fetches CRN connection details, checks that the
 * returned SOCKS endpoint actually connects, and reports the outcome to an attached View. Every
 * callback checks that a View is still attached, because responses can arrive after detachView.
 * Besides the View, the only state kept is the auth code from a successful open operate request,
 * which a later close request sends back. The report methods pass a RequestCallBack with no
 * overrides, so their results are not inspected here.
 */
package com.fenberix.speed.ui.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.android.commonlib.net.response.RequestCallBack;
import com.fenberix.speed.data.speedup.QueryCrnResp;
import com.fenberix.speed.data.speedup.SpeedOperateReq;
import com.fenberix.speed.data.speedup.SpeedOperateResp;
import com.fenberix.speed.data.speedup.SpeedupNetworkSpeedReq;
import com.fenberix.speed.data.speedup.SpeedupSpeedUpReq;
import com.fenberix.speed.data.speedup.SpeedupTestReq;
import com.fenberix.speed.http.HttpConfig;
import com.fenberix.speed.http.RequestBodyUtils;
import com.fenberix.speed.http.RequestManager;
import com.fenberix.speed.http.ResultUtils;
import com.fenberix.speed.utils.ErrorCode;
import com.fenberix.speed.utils.SpUtils;
import com.fenberix.vpnsocks.test.bean.SocksInfo;
import com.fenberix.vpnsocks.test.core.SpeedTestManager;
import com.fenberix.vpnsocks.test.listener.CRNConnectionListener;

public class SpeedUpPresenter {

    private static final String TAG = "SpeedUpPresenter";
    /**
     * Set by attachView and cleared by detachView; null means there is no screen to notify.
     */
    private View mView;

    /**
     * Auth code from the last successful open (openStatus 1) request; it stays null until such a
     * request succeeds.
     */
    private String mAuthCode;

    public void attachView(View view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }

    private boolean isViewAttached() {
        return mView != null;
    }

    //请求CRN信息
    public void requestCRNInfo() {
        // A stored uid and a nonzero mcc are both required. Either one at its unset default sends
        // RESPONSE_FAIL with an empty message, then starts a tourist login instead of the request.
        if (TextUtils.isEmpty(SpUtils.getUid()) || SpUtils.getMcc() == 0) {
            if (isViewAttached()) {
                mView.responseCRNError(ErrorCode.RESPONSE_FAIL, "");
            }
            Log.e(TAG, "requestCRNInfo: uid or Mcc  null");
            ResultUtils.requestTouristLogin();
            return;
        }

        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_SPEED_QUERY_CRN,
                RequestBodyUtils.getCRNInfo(), new RequestCallBack<QueryCrnResp>() {
                    @Override
                    public void onSuccess(QueryCrnResp queryCrnResp) {
                        super.onSuccess(queryCrnResp);
                        // RESULT_OK leads on to a live connection test, so the View learns of
                        // success only from verifyCRN. A traffic-limit result maps to
                        // TRAFFIC_LIMIT_FAIL. Any other result is passed to the View as its own
                        // error code, cast to int.
                        if (queryCrnResp.getResult() == HttpConfig.RESULT_OK) {
                            verifyCRN(queryCrnResp);
                        } else if (queryCrnResp.getResult() == HttpConfig.RESULT_TRAFFIC_LIMIT) {
                            if (isViewAttached()) {
                                mView.responseCRNError(ErrorCode.TRAFFIC_LIMIT_FAIL, queryCrnResp.getMsg());
                            }
                        } else {
                            Log.e(TAG, "doPostRequest error: " + queryCrnResp.getResult());
                            if (isViewAttached()) {
                                mView.responseCRNError((int) queryCrnResp.getResult(), queryCrnResp.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        super.onFail();
                        Log.e(TAG, "requestCRNInfo onFail: ");
                        if (isViewAttached()) {
                            mView.responseCRNError(ErrorCode.RESPONSE_FAIL, "");
                        }
                    }
                });
    }

    //打开关闭 口令操作
    public void requestSpeedOperateReq(SpeedOperateReq operateReq) {
        // openStatus 0 is a close request and sends the code saved by the last successful open.
        // That code is null if no open has succeeded on this presenter.
        if (operateReq.getOpenStatus() == 0) {
            operateReq.setAuthCode(mAuthCode);
        }
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_SPEED_OPERATE,
                RequestBodyUtils.getOperateReq(operateReq), new RequestCallBack<SpeedOperateResp>() {
                    @Override
                    public void onSuccess(SpeedOperateResp speedOperateResp) {
                        super.onSuccess(speedOperateResp);
                        // Only a successful open stores the returned code; failed requests and
                        // close responses leave mAuthCode unchanged.
                        if (speedOperateResp != null && speedOperateResp.getResult() == HttpConfig.RESULT_OK
                                && operateReq.getOpenStatus() == 1) {
                            mAuthCode = speedOperateResp.getAuthCode();
                        }
                    }

                    @Override
                    public void onFail() {
                        super.onFail();
                    }

                });
    }

    //验证CRN连通性
    private void verifyCRN(QueryCrnResp queryCrnResp) {
        // Takes the four connection fields from the response, builds a SocksInfo and runs a
        // connection test. Every failure path reports CRN_FAIL with the message crn_verify_fail.
        String crnIp = queryCrnResp.getCrnIp();
        String crnPort = queryCrnResp.getCrnPort();
        String account = queryCrnResp.getAccount();
        String password = queryCrnResp.getPassword();
        int port = 0;
        // The port is parsed before the emptiness checks run. A null, empty or non-numeric port
        // such as "80a" is caught here as a generic Exception.
        try {
            port = Integer.parseInt(crnPort);
        } catch (Exception e) {
            Log.e(TAG, "checkInfo: " + e.getMessage());
            if (isViewAttached()) {
                mView.responseCRNError(ErrorCode.CRN_FAIL, "crn_verify_fail");
            }
            return;
        }

        // This check is reached only with a numeric port, so in practice it rejects an empty ip,
        // account or password.
        if (TextUtils.isEmpty(crnIp) || TextUtils.isEmpty(crnPort) || TextUtils.isEmpty(password) ||
                TextUtils.isEmpty(account)) {
            if (isViewAttached()) {
                mView.responseCRNError(ErrorCode.CRN_FAIL, "crn_verify_fail");
            }
            return;
        }

        SocksInfo socksInfo = new SocksInfo();
        socksInfo.setAddress(crnIp);
        socksInfo.setPort(port);
        socksInfo.setUser(account);
        socksInfo.setPassword(password);

        // The test result arrives through the listener. True forwards the original QueryCrnResp
        // unchanged; false reports CRN_FAIL.
        SpeedTestManager.getInstance().crnTest(socksInfo, new CRNConnectionListener() {
            @Override
            public void connectionSuccess(boolean success) {
                if (success) {
                    if (isViewAttached()) {
                        mView.responseCRNInfo(queryCrnResp);
                    }
                } else {
                    Log.e(TAG, "connectionSuccess: crn_verify_fail");
                    if (isViewAttached()) {
                        mView.responseCRNError(ErrorCode.CRN_FAIL, "crn_verify_fail");
                    }
                }
            }
        });
    }

    //上报加速状态
    public void reportSpeedUpStatus(SpeedupSpeedUpReq req) {
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_REPORT_SPEED_UP,
                RequestBodyUtils.getReportSpeedup(req), new RequestCallBack<>());
    }

    //上报速度测试状态
    public void reportSpeedTestStatus(SpeedupTestReq req) {
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_REQUEST_SPEED_TEST,
                RequestBodyUtils.getReportSpeedTest(req), new RequestCallBack<>());
    }

    //上报加速网络速度
    public void reportSpeedNetWork(SpeedupNetworkSpeedReq req) {
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_REPORT_NETWORK_SPEED,
                RequestBodyUtils.getReportSpeedNetwork(req), new RequestCallBack<>());
    }

    /**
     * Receives the outcome of requestCRNInfo. This is either the CRN details after a passed
     * connection test, or a code from ErrorCode or the server result, with a message that may be
     * empty.
     */
    public interface View {
        void responseCRNInfo(QueryCrnResp queryCrnResp);

        void responseCRNError(int code, String message);
    }
}
