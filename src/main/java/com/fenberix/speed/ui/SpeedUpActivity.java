/*
 * Drives a speed-up from two sources: the start and stop buttons, and the intent the speed test
 * sends back. A start asks the presenter for a relay. Its answer is moved to the UI thread and
 * becomes mSocksInfo; it starts CountDownShow, NetSpeedShow and the circle, and is reported as
 * opened. A stop reports the remaining flow and the elapsed seconds as closed, then tears the same
 * three down. CountDownShow and NetSpeedShow send countdown text, live speeds and report cues back
 * through SpeedUpHandler, while limits and refreshes arrive as EventType events.
 * mOpenTestAfterQuery lets the test button reuse the same relay request to open the speed test
 * instead.
 */
package com.fenberix.speed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.base.TitleBarActivity;
import com.android.commonlib.utils.ToastUtils;
import com.fenberix.speed.R;
import com.fenberix.speed.data.speedup.QueryCrnResp;
import com.fenberix.speed.data.speedup.SpeedOperateReq;
import com.fenberix.speed.data.speedup.SpeedupNetworkSpeedReq;
import com.fenberix.speed.data.speedup.SpeedupSpeedUpReq;
import com.fenberix.speed.function.net.CountDownShow;
import com.fenberix.speed.function.net.NetSpeedShow;
import com.fenberix.speed.http.ResultUtils;
import com.fenberix.speed.ui.presenter.SpeedUpPresenter;
import com.fenberix.speed.utils.ErrorCode;
import com.fenberix.speed.utils.SpUtils;
import com.fenberix.speed.view.CircleCheckView;
import com.fenberix.vpnsocks.test.bean.SocksInfo;
import com.fenberix.vpnsocks.test.bean.SpeedTestResult;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

/**
 * Main screen: starts and stops the speed-up through the relay the presenter fetches and
 * verifies, shows its time, live speed and stats, and opens the speed test.
 */
public class SpeedUpActivity extends TitleBarActivity implements SpeedUpPresenter.View {

    /**
     * Posted on EventBus by CountDownShow while a speed-up runs.
     */
    public enum EventType {
        /**
         * ScreenOffLimit and TrafficLimit both stop a running speed-up, and TrafficLimit also
         * shows a toast; RefreshSpeedTime only redraws the stats.
         */
        ScreenOffLimit, TrafficLimit, RefreshSpeedTime
    }

    private CircleCheckView mViewCircleCheck;
    private TextView mTvCountDown;
    private TextView mTvDownUpSpeed;
    private TextView mTvRemainFlow;
    private TextView mTvSpeedMinute;
    private TextView mTvAverageRise;
    private TextView mTvLastTest;
    private TextView mTvStartSpeedUp;
    private TextView mTvStopSpeedUp;
    private TextView mTvTestSpeed;
    private View mViewTestDot;

    /**
     * Given to CountDownShow and NetSpeedShow. Its messages carry the countdown text, the live
     * speeds and the cue to report network speed.
     */
    private SpeedUpHandler mHandler;
    private SpeedUpPresenter mPresenter;
    private CountDownShow mCountDownShow;
    private NetSpeedShow mNetSpeedShow;

    // The last verified relay, and the answer it came in
    private SocksInfo mSocksInfo;
    /**
     * Kept so reportSpeedUpStatus can send its percent. It stays null, and so does the percent,
     * until a relay answer arrives.
     */
    private QueryCrnResp mCrnResp;
    // The test button asked for a relay: its answer opens the test instead of a speed-up
    private boolean mOpenTestAfterQuery;
    /**
     * The last download speed NetSpeedShow sent in arg1, which reportNetWork sends as openspeed;
     * it is 0 until the first sample.
     */
    private int mDownSpeed;

    @Override
    public String getTAG() {
        return "SpeedUpActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_up);
        // EventBus keeps this subscriber until the unregister in onDestroy, so the two calls must
        // stay paired.
        EventBus.getDefault().register(this);
        ResultUtils.requestUpStartType();
        ResultUtils.checkVersion();
        ResultUtils.requestUpRam();
        // Handled last because startSpeedUp needs mCountDownShow and mPresenter, which setListener
        // creates; setListener must already have run by this point.
        handleIntent(getIntent());
    }

    @Override
    public void initView() {
        mViewCircleCheck = findViewById(R.id.view_circle_check);
        mTvCountDown = findViewById(R.id.tv_count_down);
        mTvDownUpSpeed = findViewById(R.id.tv_down_up_speed);
        mTvRemainFlow = findViewById(R.id.tv_remain_flow);
        mTvSpeedMinute = findViewById(R.id.tv_speed_minute);
        mTvAverageRise = findViewById(R.id.tv_average_rise);
        mTvLastTest = findViewById(R.id.tv_last_test);
        mTvStartSpeedUp = findViewById(R.id.tv_start_speed_up);
        mTvStopSpeedUp = findViewById(R.id.tv_stop_speed_up);
        mTvTestSpeed = findViewById(R.id.tv_test_speed);
        mViewTestDot = findViewById(R.id.view_test_dot);
    }

    @Override
    public void setView() {
        getSupportTitleBar().setTitle(R.string.app_name);
        getSupportTitleBar().setMenuButton(R.mipmap.mine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SpeedUpActivity.this, "icon_mine");
                startActivity(new Intent(SpeedUpActivity.this, AboutActivity.class));
            }
        });
        getSupportTitleBar().setTitleTextColor(getResources().getColor(R.color.white));
        getSupportTitleBar().setBackgroundColor(getResources().getColor(R.color.background_black));
    }

    @Override
    public void setListener() {
        // The handler is built first because CountDownShow and NetSpeedShow are constructed with
        // it. The presenter is attached before any click can reach it.
        mHandler = new SpeedUpHandler(this);
        mPresenter = new SpeedUpPresenter();
        mPresenter.attachView(this);
        mCountDownShow = new CountDownShow(mHandler);
        mNetSpeedShow = new NetSpeedShow(mHandler);

        mTvStartSpeedUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SpeedUpActivity.this, "but_startspeed");
                startSpeedUp();
            }
        });
        mTvStopSpeedUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SpeedUpActivity.this, "but_stopspeed");
                stopSpeedUp();
            }
        });
        mTvTestSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SpeedUpActivity.this, "but_testspeed");
                // A relay that is already verified is reused. Otherwise one is requested, and the
                // flag makes its answer open the test instead of starting a speed-up.
                if (mSocksInfo != null) {
                    openSpeedTest();
                } else {
                    mOpenTestAfterQuery = true;
                    mPresenter.requestCRNInfo();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so a later getIntent returns this one rather than the intent
        // that first created the screen.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The speed test's "start speed" button passes test_result_ok true.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("test_result_ok", false)) {
            startSpeedUp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads every stat from SpUtils on each return, so values saved while another screen was
        // shown, such as a new test result, appear.
        refreshStats();
    }

    @Override
    protected void onDestroy() {
        // The screen leaves EventBus and the presenter before super.onDestroy, and both tickers
        // are cancelled.
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
        mCountDownShow.cancel();
        mNetSpeedShow.cancel();
        super.onDestroy();
    }

    private void startSpeedUp() {
        // While a speed-up runs, a second start is ignored, whether it comes from a tap or from
        // the test screen's intent, so no other relay is fetched.
        if (!mCountDownShow.isRun()) {
            mPresenter.requestCRNInfo();
        }
    }

    private void stopSpeedUp() {
        // There is nothing to stop when idle. A run only starts after onCRNInfo has set
        // mSocksInfo, so the address read below is present.
        if (!mCountDownShow.isRun()) {
            return;
        }
        SpeedOperateReq req = new SpeedOperateReq();
        req.setOpenStatus(0);
        req.setFlow(SpUtils.getRemainFlow());
        // The closing report carries the flow SpUtils holds now and the seconds the countdown has
        // counted, read before the countdown is stopped.
        req.setDuration(mCountDownShow.getTotalSecond());
        req.setServeip(mSocksInfo.getAddress());
        mPresenter.requestSpeedOperateReq(req);
        mCountDownShow.stop();
        mNetSpeedShow.cancel();
        mViewCircleCheck.reset();
        showRunning(false);
        // Action 0 with fail 0 reports a normal stop.
        reportSpeedUpStatus(0, 0);
        refreshStats();
    }

    // The presenter answers on the relay check's worker thread
    @Override
    public void responseCRNInfo(final QueryCrnResp queryCrnResp) {
        // Views may only be touched on the UI thread, so the handling is posted there; the error
        // path below does the same.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCRNInfo(queryCrnResp);
            }
        });
    }

    @Override
    public void responseCRNError(final int code, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared so that a later successful answer starts a speed-up instead of opening
                // the test.
                mOpenTestAfterQuery = false;
                String text = message;
                // TRAFFIC_LIMIT_FAIL shows the traffic-limit text; CRN_FAIL or an empty message
                // shows the generic failure text. Any other code shows the presenter's message as
                // given.
                if (code == ErrorCode.TRAFFIC_LIMIT_FAIL) {
                    text = getString(R.string.traffic_limit);
                } else if (code == ErrorCode.CRN_FAIL || TextUtils.isEmpty(text)) {
                    // The presenter's CRN_FAIL text is a log key, not user text.
                    text = getString(R.string.speed_up_fail);
                }
                ToastUtils.showToast(text);
                // A failed start is reported with action 1 and the error code as fail.
                reportSpeedUpStatus(1, code);
            }
        });
    }

    private void onCRNInfo(QueryCrnResp resp) {
        mCrnResp = resp;
        mSocksInfo = new SocksInfo();
        mSocksInfo.setAddress(resp.getCrnIp());
        // Integer.parseInt throws NumberFormatException unless crnPort is a decimal number such as
        // "1080".
        mSocksInfo.setPort(Integer.parseInt(resp.getCrnPort()));
        mSocksInfo.setUser(resp.getAccount());
        mSocksInfo.setPassword(resp.getPassword());
        // The test path keeps the relay for later taps, but it saves no flow, starts nothing and
        // reports nothing.
        if (mOpenTestAfterQuery) {
            mOpenTestAfterQuery = false;
            openSpeedTest();
            return;
        }
        // Saved first because stopSpeedUp and refreshStats read the remaining flow back from
        // SpUtils, not from this answer.
        SpUtils.setRemainFlow(resp.getFlow());
        mCountDownShow.start();
        mNetSpeedShow.start();
        mViewCircleCheck.start();
        showRunning(true);

        SpeedOperateReq req = new SpeedOperateReq();
        req.setOpenStatus(1);
        req.setFlow(resp.getFlow());
        // The answer's duration is a long, narrowed to int for the request.
        req.setDuration((int) resp.getDuration());
        req.setServeip(resp.getCrnIp());
        mPresenter.requestSpeedOperateReq(req);
        // Action 1 with fail 0 reports a successful start; the percent now comes from this answer.
        reportSpeedUpStatus(1, 0);
        refreshStats();
    }

    private void openSpeedTest() {
        Intent intent = new Intent(this, SpeedTestActivity.class);
        // SocksInfo is Parcelable, which lets it travel as an intent extra under the key
        // data_socks.
        intent.putExtra("data_socks", mSocksInfo);
        startActivity(intent);
    }

    /**
     * action is 1 for a start attempt and 0 for a stop; fail is 0 on success, otherwise the error
     * code.
     */
    private void reportSpeedUpStatus(int action, int fail) {
        SpeedupSpeedUpReq req = new SpeedupSpeedUpReq();
        req.setAction(action);
        req.setSpeedup(SpUtils.getAverageRise());
        req.setPercent(mCrnResp == null ? null : mCrnResp.getPercent());
        req.setFail(fail);
        mPresenter.reportSpeedUpStatus(req);
    }

    private void reportNetWork() {
        SpeedupNetworkSpeedReq req = new SpeedupNetworkSpeedReq();
        // The encoding is the reverse of reportSpeedUpStatus: "0" while a speed-up runs, "1" when
        // idle.
        req.setAction(mCountDownShow.isRun() ? "0" : "1");
        req.setAppname(getPackageName());
        req.setServeip(mSocksInfo == null ? null : mSocksInfo.getAddress());
        req.setOpenspeed(mDownSpeed);
        mPresenter.reportSpeedNetWork(req);
    }

    private void showRunning(boolean running) {
        mTvStartSpeedUp.setVisibility(running ? View.GONE : View.VISIBLE);
        mTvStopSpeedUp.setVisibility(running ? View.VISIBLE : View.GONE);
        // On stop, the countdown and speed lines are blanked so stale values do not stay on
        // screen.
        if (!running) {
            mTvCountDown.setText("");
            mTvDownUpSpeed.setText("");
        }
    }

    private void refreshStats() {
        mTvRemainFlow.setText(getString(R.string.remain_flow_format, SpUtils.getRemainFlow()));
        mTvSpeedMinute.setText(getString(R.string.speed_minute_format, SpUtils.getSpeedDurationMinute()));
        mTvAverageRise.setText(getString(R.string.average_rise_format, SpUtils.getAverageRise()));
        SpeedTestResult result = SpUtils.getLastTestResult();
        // Without a stored test result, the last-test line keeps whatever text it already shows.
        if (result != null) {
            mTvLastTest.setText(getString(R.string.last_test_format, result.getNormalDown(), result.getProxyDown(),
                    result.getNormalUp(), result.getProxyUp(), result.getNormalPing(), result.getProxyPing()));
        }
        // The test dot shows until SpUtils records that a speed test was done.
        mViewTestDot.setVisibility(SpUtils.isAlreadySpeedTest() ? View.GONE : View.VISIBLE);
    }

    /**
     * MAIN delivery runs this on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType type) {
        switch (type) {
            case ScreenOffLimit:
                stopSpeedUp();
                break;
            case TrafficLimit:
                // stopSpeedUp returns at once when nothing runs, but the traffic-limit toast still
                // shows.
                stopSpeedUp();
                ToastUtils.showToast(getString(R.string.traffic_limit));
                break;
            case RefreshSpeedTime:
                refreshStats();
                break;
        }
    }

    /**
     * Holds the activity only weakly, as SpeedTestActivity's handler does.
     */
    private static class SpeedUpHandler extends Handler {
        /**
         * A weak reference lets a destroyed activity be collected while its messages are still
         * queued; those messages are then dropped.
         */
        private final WeakReference<SpeedUpActivity> mActivity;

        SpeedUpHandler(SpeedUpActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SpeedUpActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case CountDownShow.MSG_COUNT_DOWN:
                    // obj is the countdown text, already formatted.
                    activity.mTvCountDown.setText((String) msg.obj);
                    break;
                case NetSpeedShow.DOWN_UP_STREAM:
                    // arg1 is the download speed, kept for reportNetWork, and arg2 is the upload
                    // speed; both fill down_up_format in that order.
                    activity.mDownSpeed = msg.arg1;
                    activity.mTvDownUpSpeed.setText(activity.getString(R.string.down_up_format, msg.arg1, msg.arg2));
                    break;
                case NetSpeedShow.NET_WORK_REPORT:
                    // Reports the current download speed together with the running state and the
                    // relay address.
                    activity.reportNetWork();
                    break;
                default:
                    break;
            }
        }
    }
}
