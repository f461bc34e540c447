/*
 * Runs a network test in two passes, first direct and then through the SOCKS proxy passed in the
 * intent, measuring download, upload and ping and showing live readings and a final comparison.
 * setListener creates the handler and presenter and then starts the chain. Each step's listener
 * posts messages to SpeedTestHandler, where MSG_SUCCESS records the result under currentType and
 * calls nextStep to start the following step. During transfers a one-second Timer task turns the
 * byte count in currentProgress into an average rate for the dial. After the last ping, results
 * are saved through SpUtils and reported as a success; a download or upload error reports failure
 * and hands over to SpeedUpActivity.
 */
package com.fenberix.speed.ui;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.base.TitleBarActivity;
import com.android.commonlib.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.fenberix.speed.R;
import com.fenberix.speed.data.speedup.SpeedupTestReq;
import com.fenberix.speed.http.HttpConfig;
import com.fenberix.speed.ui.presenter.SpeedUpPresenter;
import com.fenberix.speed.utils.ErrorCode;
import com.fenberix.speed.utils.SpUtils;
import com.fenberix.speed.view.CircleProgressView;
import com.fenberix.speed.view.TestSpeedView;
import com.fenberix.vpnsocks.test.bean.SocksInfo;
import com.fenberix.vpnsocks.test.bean.SpeedTestReport;
import com.fenberix.vpnsocks.test.bean.SpeedTestRequest;
import com.fenberix.vpnsocks.test.bean.SpeedTestResult;
import com.fenberix.vpnsocks.test.constants.ProxyConstants;
import com.fenberix.vpnsocks.test.core.SpeedTestManager;
import com.fenberix.vpnsocks.test.listener.IPingTestListener;
import com.fenberix.vpnsocks.test.listener.ISpeedTestListener;
import com.fenberix.vpnsocks.test.utils.PathUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class SpeedTestActivity extends TitleBarActivity {
    /**
     * Message codes handled by SpeedTestHandler. MSG_SUCCESS and MSG_RATE carry a number in arg1;
     * MSG_PROGRESS carries the byte count in arg2; MSG_FAIL carries a text in obj.
     */
    public static final int MSG_SUCCESS = 0;
    public static final int MSG_FAIL = 1;
    public static final int MSG_PROGRESS = 3;
    public static final int MSG_RATE = 4;
    public static final int MSG_PING = 5;

    /**
     * Declaration order differs from run order: nextStep moves NONE, NORMAL_DOWN, NORMAL_UP,
     * NORMAL_PING, PROXY_DOWN, PROXY_UP, PROXY_PING and then back to NONE.
     */
    enum TestType {
        NONE, NORMAL_DOWN, PROXY_DOWN, NORMAL_UP, PROXY_UP, NORMAL_PING, PROXY_PING
    }

    /**
     * Set in onDestroy; nextStep returns early on it, so a callback that arrives late cannot start
     * another step.
     */
    private boolean isExit = false;
    /**
     * The step now running. showTestResult reads it to decide which row and result field an
     * incoming average belongs to, so it may change only after that result is recorded.
     */
    private TestType currentType = TestType.NONE;
    private boolean isTestRunning;
    private Toast mToast;
    /**
     * Indexed by getLevel, so it needs five entries, in the same order as the thresholds.
     */
    private String[] levelStrings;
    /**
     * Read from the "data_socks" extra. It gives the proxy used by the proxy transfers, and its
     * address is also the ping host.
     */
    private SocksInfo mSocksInfo;

    private View mInclude_speed_test_before;
    private View mInclude_speed_test_after;
    private View mLl_normal_layout;
    private ImageView mIv_normal_icon;
    private TextView mTv_normal_down;
    private TextView mTv_normal_up;
    private TextView mTv_normal_ping;
    private View mLl_proxy_layout;
    private ImageView mIv_proxy_icon;
    private TextView mTv_proxy_down;
    private TextView mTv_proxy_up;
    private TextView mTv_proxy_ping;
    //中间显示
    private TestSpeedView mView_test_speed;
    private CircleProgressView mView_circle_progress;
    private TextView mTv_current_speed;
    private TextView mTv_up_down_text;
    private TextView mTv_level_text;
    private TextView mTv_notice_text;

    private CircleProgressView mView_circle_after_down;
    private TextView mTv_after_down;
    private TextView mTv_after_down_rise;

    private CircleProgressView mView_circle_after_up;
    private TextView mTv_after_up;
    private TextView mTv_after_up_rise;

    private CircleProgressView mView_circle_after_ping;
    private TextView mTv_after_ping;
    private TextView mTv_after_ping_rise;

    private TextView mTv_start_speed;

    private SpeedUpPresenter mPresenter;

    // 上传的测速文件在本地的地址 @{mFileLocalPath}
    private String mFileLocalPath;
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes, the size of the file created for the upload steps.
     */
    private final int UPLOAD_SIZE_MAX = 1024 * 1024 * 3;// 需要上传的文件大小为3M

    private String downloadUrl = HttpConfig.BASE_REQUEST_UP_DOWN + HttpConfig.REQUEST_REQUEST_TEST_DOWN;
    private String uploadUrl = HttpConfig.BASE_REQUEST_UP_DOWN + HttpConfig.REQUEST_REQUEST_TEST_UP;
    /**
     * Only a default; initIntent replaces it with the proxy address before any ping runs.
     */
    private String pingHost = "www.baidu.com";

    /**
     * Collects all six measurements. fullTestAfter, reportSpeedTestStatus and SpUtils read it, and
     * unset fields count as zero in the start report.
     */
    private SpeedTestResult mTestResult = new SpeedTestResult();
    /**
     * Static and volatile because the handler writes these and the Timer thread reads them. Being
     * static, they are shared by every instance of this activity.
     */
    private static volatile int currentProgress = 0;
    private static volatile long startRunTime = 0;
    private static volatile int lastProgress = 0;

    private final int TEST_STATUS_START = 1;
    private final int TEST_STATUS_SUCCESS = 2;
    private final int TEST_STATUS_FAIL = 3;

    @Override
    public String getTAG() {
        return "SpeedTestActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
    }

    /**
     * 根据总下载字节数计算出当前平均速率
     * @return KB/s
     */
    private int getAverageRate() {
        // Whole seconds since onPrepare, with anything under one second counted as 1. Example:
        // 5,120,000 bytes after 4 s gives 5,120,000 / 1024 = 5000, then 5000 / 4 = 1250 KB/s.
        // Integer division drops fractions, and a result of 0 is raised to 1.
        long costTime = (System.currentTimeMillis() - startRunTime) / 1000;
        if (costTime <= 0) {
            costTime = 1;//记取1秒
        }
        int progress_ks = (int) (currentProgress / 1024 / costTime);
        if (progress_ks <= 0) {
            progress_ks = 1;//最低为1
        }
        return progress_ks;
    }

    @Override
    public void initView() {
        mInclude_speed_test_before = findViewById(R.id.include_speed_test_before);
        mInclude_speed_test_after = findViewById(R.id.include_speed_test_after);

        mLl_normal_layout = findViewById(R.id.ll_normal_layout);
        mIv_normal_icon = findViewById(R.id.iv_normal_icon);
        mTv_normal_down = findViewById(R.id.tv_normal_down);
        mTv_normal_up = findViewById(R.id.tv_normal_up);
        mTv_normal_ping = findViewById(R.id.tv_normal_ping);

        mLl_proxy_layout = findViewById(R.id.ll_proxy_layout);
        mIv_proxy_icon = findViewById(R.id.iv_proxy_icon);
        mTv_proxy_down = findViewById(R.id.tv_proxy_down);
        mTv_proxy_up = findViewById(R.id.tv_proxy_up);
        mTv_proxy_ping = findViewById(R.id.tv_proxy_ping);

        mView_test_speed = findViewById(R.id.view_test_speed);

        mView_circle_progress = findViewById(R.id.view_circle_progress);
        mTv_current_speed = findViewById(R.id.tv_current_speed);
        mTv_up_down_text = findViewById(R.id.tv_up_down_text);
        mTv_level_text = findViewById(R.id.tv_level_text);
        mTv_notice_text = findViewById(R.id.tv_notice_text);

        mView_circle_after_down = findViewById(R.id.view_circle_after_down);
        mTv_after_down = findViewById(R.id.tv_after_down);
        mTv_after_down_rise = findViewById(R.id.tv_after_down_rise);

        mView_circle_after_up = findViewById(R.id.view_circle_after_up);
        mTv_after_up = findViewById(R.id.tv_after_up);
        mTv_after_up_rise = findViewById(R.id.tv_after_up_rise);

        mView_circle_after_ping = findViewById(R.id.view_circle_after_ping);
        mTv_after_ping = findViewById(R.id.tv_after_ping);
        mTv_after_ping_rise = findViewById(R.id.tv_after_ping_rise);

        mTv_start_speed = findViewById(R.id.tv_start_speed);

        // Both result rows stay hidden until nextStep reaches the first step of their pass.
        mLl_normal_layout.setVisibility(View.INVISIBLE);
        mLl_proxy_layout.setVisibility(View.INVISIBLE);

        mInclude_speed_test_before.setVisibility(View.VISIBLE);
        mInclude_speed_test_after.setVisibility(View.GONE);
    }

    @Override
    public void setView() {
        getSupportTitleBar().setTitle(R.string.app_name);
        getSupportTitleBar().setMenuButton(R.mipmap.mine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SpeedTestActivity.this, "icon_mine");
                startActivity(new Intent(SpeedTestActivity.this, AboutActivity.class));
            }
        });
        getSupportTitleBar().setTitleTextColor(getResources().getColor(R.color.white));
        getSupportTitleBar().setBackgroundColor(getResources().getColor(R.color.background_black));
    }

    @Override
    public void setListener() {
        // The upload file must exist before startTest runs, because the upload requests point at
        // this path.
        mFileLocalPath = PathUtil.createEmptyFile(this, UPLOAD_SIZE_MAX);
        levelStrings = new String[]{
                getResources().getString(R.string.test_text_level_0),
                getResources().getString(R.string.test_text_level_1),
                getResources().getString(R.string.test_text_level_2),
                getResources().getString(R.string.test_text_level_3),
                getResources().getString(R.string.test_text_level_4)};
        // Leaves for SpeedUpActivity with the result marked OK and closes this screen.
        mTv_start_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SpeedTestActivity.this, "but_nowspeed");
                Intent intent = new Intent(SpeedTestActivity.this, SpeedUpActivity.class);
                intent.putExtra("from_speed_test", true);
                intent.putExtra("test_result_ok", true);
                startActivity(intent);
                finish();
            }
        });
        // The handler has to exist before initIntent, because startTest posts the first message
        // straight away.
        mHandler = new SpeedTestHandler(this);
        mPresenter = new SpeedUpPresenter();

        initIntent();
    }

    private void initIntent() {
        // getAddress is called on the extra directly, so this activity must be started with
        // "data_socks" present.
        mSocksInfo = getIntent().getParcelableExtra("data_socks");
        pingHost = mSocksInfo.getAddress();
        updateSignalIcon();
        startTest();
    }

    /**
     * startTest resets the step to NONE and reports the start with the still-empty results. It
     * then posts a success of 0. showTestResult ignores NONE, so that message only makes nextStep
     * begin the normal download.
     */
    private void startTest() {
        currentType = TestType.NONE;
        reportSpeedTestStatus(TEST_STATUS_START, 0);
        // 从NONE开始，由nextStep进入第一步测试
        sendMessageSuccess(0);
    }

    private SocksInfo getSocks() {
        SocksInfo socksInfo = new SocksInfo();
        socksInfo.setAddress(ProxyConstants.REMOTE_AGENT_ADDRESS);
        socksInfo.setPort(ProxyConstants.REMOTE_AGENT_PORT);
        socksInfo.setUser(ProxyConstants.REMOTE_AGENT_USER);
        socksInfo.setPassword(ProxyConstants.REMOTE_AGENT_PASSWORD);
        return socksInfo;
    }

    /**
     * A null SocksInfo makes the download go direct. The downloaded data is saved under the disk
     * cache directory.
     */
    private void normalDownload() {
        SpeedTestRequest request = new SpeedTestRequest();
        request.setUrl(downloadUrl);
        request.setTestType(SpeedTestRequest.TestType.DOWNLOAD);
        request.setSaveFilePath(PathUtil.getDiskCacheDir(this));
        request.setSocksInfo(null);
        request.setListener(mTestListener);

        SpeedTestManager.getInstance().startTask(request);
    }

    /**
     * Same request as normalDownload, but routed through mSocksInfo.
     */
    private void proxyDownload() {
        SpeedTestRequest request = new SpeedTestRequest();
        request.setUrl(downloadUrl);
        request.setTestType(SpeedTestRequest.TestType.DOWNLOAD);
        request.setSaveFilePath(PathUtil.getDiskCacheDir(this));
        request.setSocksInfo(mSocksInfo);
        request.setListener(mTestListener);
        SpeedTestManager.getInstance().startTask(request);
    }

    /**
     * Sends the file created in setListener to the upload URL without a proxy.
     */
    private void normalUpload() {
        SpeedTestRequest request = new SpeedTestRequest();
        request.setUrl(uploadUrl);
        request.setTestType(SpeedTestRequest.TestType.UPLOAD);
        // 需要上传的文件路径
        request.setUploadFilePath(mFileLocalPath);
        request.setSocksInfo(null);
        request.setListener(mTestListener);
        SpeedTestManager.getInstance().startTask(request);
    }

    /**
     * Same upload as normalUpload, but through mSocksInfo.
     */
    private void proxyUpload() {
        SpeedTestRequest request = new SpeedTestRequest();
        request.setUrl(uploadUrl);
        request.setTestType(SpeedTestRequest.TestType.UPLOAD);
        // 需要上传的文件路径
        request.setUploadFilePath(mFileLocalPath);
        request.setSocksInfo(mSocksInfo);
        request.setListener(mTestListener);
        SpeedTestManager.getInstance().startTask(request);
    }

    private void normalPing() {
        // 需要ping的地址
        SpeedTestManager.getInstance().pingTest(pingHost, mPingTestListener);
    }

    /**
     * This makes the same call as normalPing. Which result field gets the average depends only on
     * currentType when MSG_SUCCESS is handled.
     */
    private void proxyPing() {
        // 需要ping的地址
        SpeedTestManager.getInstance().pingTest(pingHost, mPingTestListener);
    }

    /**
     * Pings do not use the rate timer. Each instant RTT goes straight to the dial. On completion
     * the average is shown and then posted as a success, which records it and moves to the next
     * step.
     */
    private IPingTestListener mPingTestListener = new IPingTestListener() {

        @Override
        public void onProgress(int instantRTT) {
            sendMessagePing(instantRTT);
        }

        @Override
        public void onCompletion(int avgRT) {
            sendMessagePing(avgRT);
            sendMessageSuccess(avgRT);
        }
    };

    /**
     * Listener shared by all four transfers. onPrepare cancels any earlier rate task and starts a
     * new one with a one-second delay and period. onCompletion and onError stop that task, so no
     * stale rate reaches the dial once the step ends.
     */
    private ISpeedTestListener mTestListener = new ISpeedTestListener() {
        @Override
        public void onPrepare() {
            // The start time for getAverageRate's elapsed seconds. It is reset here for each
            // transfer.
            startRunTime = System.currentTimeMillis();

            if (mTimerTask != null)
                mTimerTask.cancel();
            mTimerTask = new RateTimerTask();
            mTimer.schedule(mTimerTask, 1000, 1000);
        }

        @Override
        public void onCompletion(SpeedTestReport report) {
            if (mTimerTask != null)
                mTimerTask.cancel();

            // The final figure is the same byte-count average the timer displays, worked out from
            // the last progress value the handler stored.
            sendMessageSuccess(getAverageRate());
        }

        @Override
        public void onProgress(int progress, int total) {
            // The listener passes (progress, total) but the message puts total in arg1 and
            // progress in arg2. The handler uses only arg2.
            sendMessageProgress(total, progress);
        }

        @Override
        public void onError(int errorCode, String result) {
            if (mTimerTask != null)
                mTimerTask.cancel();

            // This text is only written to the log by the handler. The user sees a generic toast.
            String msg = "code =" + errorCode + " result =" + result;
            sendMessageFail(msg);

        }
    };

    /**
     * Each call starts exactly one step. The byte counters and the dial are cleared first, so a
     * new transfer's rate starts from zero. The signal icon is refreshed even when the activity is
     * closing.
     */
    private void nextStep() {
        updateSignalIcon();
        if (isExit) {
            return;
        }
        Log.d(getTAG(), "nextStep: currentType =" + currentType);
        currentProgress = 0;
        lastProgress = 0;
        resetSpeedCircle();
        switch (currentType) {
            // Entering the first step also shows the normal row and its notice text. NORMAL_PING
            // does the same for the proxy row.
            case NONE:
                currentType = TestType.NORMAL_DOWN;
                mLl_normal_layout.setVisibility(View.VISIBLE);
                normalDownload();
                // The values passed to setDrawDirection differ by step: 0 for downloads, 1 for
                // uploads, 3 for the normal ping and 2 for the proxy ping.
                mView_test_speed.setDrawDirection(0);
                mTv_up_down_text.setText(getResources().getString(R.string.downstream));
                mTv_notice_text.setText(getResources().getString(R.string.normal_test_notice));
                break;
            case NORMAL_DOWN:
                currentType = TestType.NORMAL_UP;
                normalUpload();
                mView_test_speed.setDrawDirection(1);
                mTv_up_down_text.setText(getResources().getString(R.string.upstream));
                break;
            case NORMAL_UP:
                currentType = TestType.NORMAL_PING;
                normalPing();
                mView_test_speed.setDrawDirection(3);
                mTv_up_down_text.setText("Ping");
                break;
            case NORMAL_PING:
                currentType = TestType.PROXY_DOWN;
                mLl_proxy_layout.setVisibility(View.VISIBLE);
                proxyDownload();
                mView_test_speed.setDrawDirection(0);
                mTv_up_down_text.setText(getResources().getString(R.string.downstream));
                mTv_notice_text.setText(getResources().getString(R.string.proxy_test_notice));
                break;
            case PROXY_DOWN:
                currentType = TestType.PROXY_UP;
                proxyUpload();
                mView_test_speed.setDrawDirection(1);
                mTv_up_down_text.setText(getResources().getString(R.string.upstream));
                break;
            case PROXY_UP:
                currentType = TestType.PROXY_PING;
                proxyPing();
                mView_test_speed.setDrawDirection(2);
                mTv_up_down_text.setText("Ping");
                break;
            // The last ping's result is already recorded, so the step goes back to NONE and no
            // further test starts.
            case PROXY_PING:
                currentType = TestType.NONE;
                testFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Only the direct row's icon follows the connection type: the wifi icon when on WiFi,
     * otherwise the signal icon.
     */
    private void updateSignalIcon() {
        if (NetUtils.isWiFiConnected()) {
            mIv_normal_icon.setImageResource(R.mipmap.wifi);
        } else {
            mIv_normal_icon.setImageResource(R.mipmap.signal);
        }
    }

    /**
     * Switches from the live panel to the result panel. It fills the three result circles with
     * setValue(360, 1000), stores the results and the done flag, and reports success.
     */
    private void testFinish() {
        updateSignalIcon();

        mInclude_speed_test_before.setVisibility(View.GONE);
        mInclude_speed_test_after.setVisibility(View.VISIBLE);

        mView_circle_after_down.setValue(360, 1000);
        mView_circle_after_up.setValue(360, 1000);
        mView_circle_after_ping.setValue(360, 1000);

        SpUtils.setLastTestResult(mTestResult);
        SpUtils.setAlreadySpeedTest(true);
        reportSpeedTestStatus(TEST_STATUS_SUCCESS, 0);
    }

    /**
     * Called once per proxy step, so each comparison runs right after its proxy value is set. The
     * direct value from the first pass is already there by then.
     */
    private void fullTestAfter(TestType type) {
        switch (type) {
            case PROXY_DOWN:
                int normalDown = mTestResult.getNormalDown();
                int proxyDown = mTestResult.getProxyDown();
                // Rise is worked out in integers from the difference first; only then is a zero or
                // negative divisor changed to 1. Example: direct 200, proxy 350 gives 150, so 150
                // * 100 / 200 = 75%. A slower proxy gives 0%.
                int diffValue = proxyDown - normalDown;
                if (normalDown <= 0) {
                    normalDown = 1;
                }
                int rise = diffValue < 0 ? 0 : (diffValue * 100) / normalDown;
                setCircleSpeedText(String.valueOf(proxyDown), "\nk/s", mTv_after_down);
                mView_circle_after_down.setColorLevel(getLevel(proxyDown));
                setRiseText(rise, mTv_after_down_rise);
                // Only the download rise is saved as the average rise.
                SpUtils.setAverageRise(rise);//本次平均速率提升
                break;
            case PROXY_UP:
                int normalUP = mTestResult.getNormalUp();
                int proxyUP = mTestResult.getProxyUp();
                diffValue = proxyUP - normalUP;
                if (normalUP <= 0) {
                    normalUP = 1;
                }
                rise = diffValue < 0 ? 0 : (diffValue * 100) / normalUP;
                setCircleSpeedText(String.valueOf(proxyUP), "\nk/s", mTv_after_up);
                mView_circle_after_up.setColorLevel(getLevel(proxyUP));
                setRiseText(rise, mTv_after_up_rise);
                break;
            case PROXY_PING:
                int normalPing = mTestResult.getNormalPing();
                int proxyPing = mTestResult.getProxyPing();
                // For ping, lower is better, so the difference is direct minus proxy, divided by
                // the proxy value. Example: 120 ms and 80 ms give 40 * 100 / 80 = 50%. A proxy
                // ping of 0 or less is shown as 1.
                diffValue = normalPing - proxyPing;
                if (proxyPing <= 0) {
                    proxyPing = 1;
                }
                rise = diffValue < 0 ? 0 : (diffValue * 100) / proxyPing;
                setCircleSpeedText(String.valueOf(proxyPing), "\nms", mTv_after_ping);
                // The ping is inverted so the shared thresholds apply: 80 ms gives 280, which is
                // level 3.
                mView_circle_after_ping.setColorLevel(getLevel(360 - proxyPing));
                setRiseText(rise, mTv_after_ping_rise);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the live dial between steps so the previous step's reading does not stay on screen.
     */
    private void resetSpeedCircle() {
        mView_circle_progress.reset();
        mTv_current_speed.setText("");
    }

    /**
     * Updates the live dial for a transfer rate in KB/s. The same level picks the label text, the
     * label colour and the speed view's drawing level.
     */
    private void showSpeed(int ks) {
        int level = getLevel(ks);
        setCircleSpeedText(String.valueOf(ks), "\nk/s", mTv_current_speed);
        mView_circle_progress.setValue(ks, 1000);
        mView_circle_progress.setColorLevel(level);
        mTv_level_text.setVisibility(View.VISIBLE);
        mTv_level_text.setText(levelStrings[level]);
        // The label's background must be a GradientDrawable, or this cast throws.
        GradientDrawable myGrad = (GradientDrawable) mTv_level_text.getBackground();
        myGrad.setColor(CircleProgressView.colors[level]);
        mView_test_speed.setDrawLevel(level);
    }

    /**
     * Ping goes through the same dial, with 360 - ms used as the value. A ping of 40 ms gives 320,
     * which is level 4. A ping above 360 gives a negative value, which is level 0.
     */
    private void showPing(int ms) {
        int level = getLevel(360 - ms);
        setCircleSpeedText(String.valueOf(ms), "\nms", mTv_current_speed);
        mView_circle_progress.setValue(360 - ms, 1000);
        mView_circle_progress.setColorLevel(level);
        mTv_level_text.setVisibility(View.VISIBLE);
        mTv_level_text.setText(levelStrings[level]);
        GradientDrawable myGrad = (GradientDrawable) mTv_level_text.getBackground();
        myGrad.setColor(CircleProgressView.colors[level]);
        mView_test_speed.setDrawLevel(level);
    }

    /**
     * Maps a value to 0..4: below 30 gives 0, 30 to 49 gives 1, 50 to 99 gives 2, 100 to 299 gives
     * 3, and 300 or more gives 4. Example: 75 gives 2.
     */
    private int getLevel(int ks) {
        int level = 0;
        if (ks < 30) {
            level = 0;
        } else if (ks < 50) {
            level = 1;
        } else if (ks < 100) {
            level = 2;
        } else if (ks < 300) {
            level = 3;
        } else {
            level = 4;
        }
        return level;
    }

    /**
     * One Timer thread serves every transfer. Each step gets a new task from onPrepare, and
     * onDestroy cancels the whole timer.
     */
    private TimerTask mTimerTask;
    private Timer mTimer = new Timer();

    /**
     * Runs on the Timer thread, so it only posts the rate. The dial is updated when the handler
     * processes MSG_RATE.
     */
    private class RateTimerTask extends TimerTask {
        @Override
        public void run() {
            sendMessageRate(getAverageRate());
        }
    }

    private void sendMessageSuccess(int average) {
        isTestRunning = true;
        // Messages go to one handler and are processed in the order they were sent. For pings,
        // this puts the last MSG_PING before its MSG_SUCCESS.
        Message message = mHandler.obtainMessage();
        message.what = MSG_SUCCESS;
        message.arg1 = average;
        mHandler.sendMessage(message);
    }

    private void sendMessageFail(String result) {
        isTestRunning = false;
        Message message = mHandler.obtainMessage();
        message.what = MSG_FAIL;
        message.obj = result;
        mHandler.sendMessage(message);
    }

    private void sendMessageProgress(int total, int progress) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_PROGRESS;
        message.arg1 = total;
        message.arg2 = progress;
        mHandler.sendMessage(message);
    }

    private void sendMessageRate(int ks) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_RATE;
        message.arg1 = ks;
        mHandler.sendMessage(message);
    }

    private void sendMessagePing(int ping) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_PING;
        message.arg1 = ping;
        mHandler.sendMessage(message);
    }

    private SpeedTestHandler mHandler;

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive. Messages that arrive after the activity has been collected are dropped.
     */
    public static class SpeedTestHandler extends Handler {
        private static final String TAG = "SpeedTestHandler";
        WeakReference<SpeedTestActivity> mActivity;

        public SpeedTestHandler(SpeedTestActivity activity) {
            mActivity = new WeakReference<SpeedTestActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SpeedTestActivity speedTestActivity = mActivity.get();
            if (speedTestActivity == null) {
                return;
            }
            switch (msg.what) {
                // A failure does not call nextStep, so the sequence stops. reportSpeedTestStatus
                // then opens SpeedUpActivity and finishes this activity.
                case MSG_FAIL:
                    Log.e(TAG, "测速失败: " + "MSG_FAIL =" + msg.obj);
                    speedTestActivity.showToast(speedTestActivity
                            .getResources().getString(
                                    R.string.fail_toast_test));
                    speedTestActivity.reportSpeedTestStatus(speedTestActivity.TEST_STATUS_FAIL, ErrorCode.TEST_FAIL);
                    break;
                // showTestResult has to run first: nextStep changes currentType, and the result
                // would then go into the wrong field.
                case MSG_SUCCESS:
                    showTestResult(msg.arg1, speedTestActivity);
                    speedTestActivity.nextStep();
                    break;
                case MSG_PROGRESS:
                    // Only stores the running byte count. What the user sees comes from the
                    // timer's MSG_RATE.
                    speedTestActivity.currentProgress = msg.arg2;
                    break;
                case MSG_RATE:
                    speedTestActivity.showSpeed(msg.arg1);
                    break;
                case MSG_PING:
                    speedTestActivity.showPing(msg.arg1);
                    break;
                default:
                    break;
            }
        }

        /**
         * Writes the average to the row for currentType and stores it in mTestResult. For proxy
         * steps it also fills in the comparison circle.
         */
        private void showTestResult(int average, SpeedTestActivity activity) {
            switch (activity.currentType) {
                case NORMAL_DOWN:
                    activity.mTv_normal_down.setText(activity.getResources().getString(R.string.downstream) + ":" + average + "k/s");
                    activity.mTestResult.setNormalDown(average);
                    break;
                case NORMAL_UP:
                    activity.mTv_normal_up.setText(activity.getResources().getString(R.string.upstream) + ":" + average + "k/s");
                    activity.mTestResult.setNormalUp(average);
                    break;
                case NORMAL_PING:
                    activity.mTv_normal_ping.setText("Ping:" + average + "ms");
                    activity.mTestResult.setNormalPing(average);
                    break;
                case PROXY_DOWN:
                    activity.mTv_proxy_down.setText(activity.getResources().getString(R.string.downstream) + ":" + average + "k/s");
                    activity.mTestResult.setProxyDown(average);
                    activity.fullTestAfter(TestType.PROXY_DOWN);
                    break;
                case PROXY_UP:
                    activity.mTv_proxy_up.setText(activity.getResources().getString(R.string.upstream) + ":" + average + "k/s");
                    activity.mTestResult.setProxyUp(average);
                    activity.fullTestAfter(TestType.PROXY_UP);
                    break;
                case PROXY_PING:
                    activity.mTv_proxy_ping.setText("Ping:" + average + "ms");
                    activity.mTestResult.setProxyPing(average);
                    activity.fullTestAfter(TestType.PROXY_PING);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Goes to the home screen instead of finishing, so the activity and any running test keep
     * going in the background.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    protected void onDestroy() {
        // Ends the rate Timer's thread, and no further step starts on it.
        isExit = true;
        mTimer.cancel();
        super.onDestroy();
    }

    /**
     * Posts to the UI thread so any thread can call it. One Toast is reused, and its text is
     * replaced on each call.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                }
                mToast.setText(msg);
                mToast.show();
            }
        });
    }

    /**
     * Builds the report from the current results. Speed gains are clamped at zero. The percent
     * uses download only, in floating point: direct 200 and proxy 350 give 150 * 100 / 200 = 75.0.
     * A failure also sends the user to SpeedUpActivity with the result marked not OK.
     */
    private void reportSpeedTestStatus(int status, int errorCode) {
        SpeedupTestReq req = new SpeedupTestReq();
        req.setAction(status);
        req.setSpeedownload1(mTestResult.getNormalDown());
        req.setSpeedup1(mTestResult.getNormalUp());
        req.setPing1(mTestResult.getNormalPing());
        req.setSpeedownload2(mTestResult.getProxyDown());
        req.setSpeedup2(mTestResult.getProxyUp());
        req.setPing2(mTestResult.getProxyPing());
        int speedownload = mTestResult.getProxyDown() - mTestResult.getNormalDown();
        req.setSpeedownload(speedownload < 0 ? 0 : speedownload);
        int speedup = mTestResult.getProxyUp() - mTestResult.getNormalUp();
        req.setSpeedup(speedup < 0 ? 0 : speedup);
        req.setFail(errorCode);
        double percent = 0;
        if(speedownload > 0) {
            percent = speedownload * 100f/ mTestResult.getNormalDown();
        }
        req.setPercent(percent);
        mPresenter.reportSpeedTestStatus(req);
        if (status == TEST_STATUS_FAIL) {
            // 跳入加速
            Intent intent = new Intent(SpeedTestActivity.this, SpeedUpActivity.class);
            intent.putExtra("from_speed_test", true);
            intent.putExtra("test_result_ok", false);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows the increase label in white and the percentage in the green button colour.
     */
    private void setRiseText(int value, TextView textView) {
        String startString = getResources().getString(R.string.increase_speed) + ":";
        String endString = value + "%";
        SpannableString spanString = new SpannableString(startString + endString);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, startString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.speed_button_green)), startString.length(),
                startString.length() + endString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
    }

    /**
     * Draws the number in white at 20sp and the unit in a lighter colour at 16sp. Units start with
     * "\n", so the unit sits on its own line under the number.
     */
    private void setCircleSpeedText(String value, String unit, TextView textView) {
        SpannableString spanString = new SpannableString(value + unit);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_20sp)), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.check_text_white)), value.length(), value.length() + unit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_16sp)), value.length(), value.length() + unit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
    }
}
