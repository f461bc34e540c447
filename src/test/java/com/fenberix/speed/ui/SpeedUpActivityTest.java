/*
 * Tests the main speed-up screen against the StandIns back end and relay, after setUp's tourist
 * login has stored a uid. It covers starting and stopping a speed-up with the open and close
 * requests to /speed/operate, refusals from a flow limit or a failed relay check, stop events
 * posted on EventBus, screen on and off broadcasts, the speed-test button, and the install report
 * across versions. Each opened screen's controller is kept so tearDown can pause, stop and destroy
 * it before stopping the StandIns.
 */
package com.fenberix.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.fenberix.speed.R;
import com.fenberix.speed.Waits;
import com.fenberix.speed.http.ResultUtils;
import com.fenberix.speed.utils.SpUtils;
import com.fenberix.vpnsocks.test.bean.SocksInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.BackEnd;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SpeedUpActivityTest {
    /**
     * Controllers of every screen a test opened, in opening order.
     */
    private final List<ActivityController<SpeedUpActivity>> opened = new ArrayList<>();
    private StandIns standIns;
    private BackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        backEnd = standIns.backEnd;
        ResultUtils.requestTouristLogin();
        // Later requests need the stored uid, and the flow-limit test uses it as the key for
        // setFlow.
        Waits.until("the login", () -> !SpUtils.getUid().isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        // Ends the screens' timers and EventBus registrations
        for (ActivityController<SpeedUpActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        standIns.stop();
    }

    /**
     * With a null intent Robolectric builds the screen with a default one.
     */
    private SpeedUpActivity open(Intent intent) {
        ActivityController<SpeedUpActivity> controller = Robolectric.buildActivity(SpeedUpActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * The stop button shows only while a speed-up runs, so its visibility serves as the running
     * flag.
     */
    private static boolean running(SpeedUpActivity activity) {
        return activity.findViewById(R.id.tv_stop_speed_up).getVisibility() == View.VISIBLE;
    }

    private SpeedUpActivity startSpeedUp() {
        SpeedUpActivity activity = open(null);
        activity.findViewById(R.id.tv_start_speed_up).performClick();
        Waits.until("the speed-up", () -> running(activity));
        return activity;
    }

    /**
     * Waits until at least index + 1 operate requests have arrived and returns that one's body;
     * index 0 is the first open.
     */
    private JSONObject operate(int index) {
        Waits.until("operate request " + index, () -> backEnd.received("/speed/operate").size() > index);
        return backEnd.received("/speed/operate").get(index).body;
    }

    @Test
    public void startRunsThroughAVerifiedRelayAndSendsTheOpenRequest() throws Exception {
        SpeedUpActivity activity = startSpeedUp();
        JSONObject open = operate(0);

        // openStatus 1 marks an open, and the flow it asks for equals what the back end grants.
        assertEquals(1, open.getInt("openStatus"));
        assertEquals(BackEnd.FLOW_LIMIT, open.getInt("flow"));
        assertEquals(3600, open.getInt("duration"));
        assertEquals(BackEnd.FLOW_LIMIT, SpUtils.getRemainFlow());
        Waits.until("the elapsed time", () -> ((TextView) activity.findViewById(R.id.tv_count_down)).getText().toString().startsWith("00:00:0"));
        Waits.until("the status report", () -> !backEnd.received("/speedup/speedUp").isEmpty());
        assertEquals(1, backEnd.received("/speedup/speedUp").get(0).body.getInt("action"));
    }

    @Test
    public void stopSendsTheCloseRequestWithTheOpensAuthCode() throws Exception {
        SpeedUpActivity activity = startSpeedUp();
        // mPresenter and its mAuthCode are read by reflection, so these field names must match the
        // screen's code.
        Object presenter = ReflectionHelpers.getField(activity, "mPresenter");
        // The open's answer, with its auth code, comes back before the user taps stop.
        Waits.until("the open's auth code", () -> ReflectionHelpers.getField(presenter, "mAuthCode") != null);
        activity.findViewById(R.id.tv_stop_speed_up).performClick();
        JSONObject close = operate(1);

        assertEquals(0, close.getInt("openStatus"));
        BackEnd.Received open = backEnd.received("/speed/operate").get(0);
        // The close has to reuse the auth code the back end gave in answer to the open.
        assertEquals(open.answer.getString("authCode"), close.getString("authCode"));
        assertEquals(BackEnd.RESULT_OK, backEnd.received("/speed/operate").get(1).answer.getInt("result"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_start_speed_up).getVisibility());
    }

    @Test
    public void trafficLimitAnswerShowsItsTextAndNothingRuns() {
        // With 0 flow left for this uid the back end refuses, so no open request is ever sent.
        backEnd.setFlow(SpUtils.getUid(), 0);
        SpeedUpActivity activity = open(null);
        activity.findViewById(R.id.tv_start_speed_up).performClick();
        String text = activity.getString(R.string.traffic_limit);
        Waits.until("the traffic-limit text", () -> text.equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(running(activity));
        assertTrue(backEnd.received("/speed/operate").isEmpty());
    }

    @Test
    public void relayThatFailsTheCheckShowsTheSpeedUpFailText() throws Exception {
        // With the relay stopped its check fails before any open.
        standIns.relay.stop();
        SpeedUpActivity activity = open(null);
        activity.findViewById(R.id.tv_start_speed_up).performClick();
        String text = activity.getString(R.string.speed_up_fail);
        Waits.until("the speed-up fail text", () -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(running(activity));
    }

    @Test
    public void screenOffAndTrafficLimitEventsStopARunningSpeedUp() {
        SpeedUpActivity activity = startSpeedUp();
        // operate(1) below then waits for the close this stop sends.
        EventBus.getDefault().post(SpeedUpActivity.EventType.ScreenOffLimit);
        Waits.until("the stop", () -> !running(activity));
        operate(1);

        activity.findViewById(R.id.tv_start_speed_up).performClick();
        Waits.until("the second speed-up", () -> running(activity));
        EventBus.getDefault().post(SpeedUpActivity.EventType.TrafficLimit);
        Waits.until("the stop", () -> !running(activity));
        assertEquals(activity.getString(R.string.traffic_limit), ShadowToast.getTextOfLatestToast());
        // After the second start the requests run open, close, open, close, so index 3 is the
        // second close; optInt with -1 makes a missing openStatus fail the assertion.
        assertEquals(0, operate(3).optInt("openStatus", -1));
    }

    @Test
    public void receiverRegisteredByTheAppKeepsTheScreenOffTimeAndANewStartClearsIt() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Waits.until("the screen-off time", () -> SpUtils.getScreenOffTime() > 0);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Waits.until("the screen-on", () -> SpUtils.getScreenOffTime() == 0);

        // A time kept by a process that died with the screen off is cleared when the app starts again
        SpUtils.setScreenOffTime(1L);
        // Calling the application's onCreate again acts as a new process start.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(0, SpUtils.getScreenOffTime());
    }

    @Test
    public void testButtonOpensTheSpeedTestWithTheVerifiedRelay() {
        SpeedUpActivity activity = open(null);
        // The dot on the test button stays until a speed test has been done.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_test_dot).getVisibility());
        activity.findViewById(R.id.tv_test_speed).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // next.
        Waits.until("the speed test", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeedTestActivity.class.getName(), intent.getComponent().getClassName());
        // The relay handed on is the one that passed the check, so its port and password match the
        // StandIns relay.
        SocksInfo socks = intent.getParcelableExtra("data_socks");
        assertNotNull(socks);
        assertEquals(standIns.relay.port(), socks.getPort());
        assertEquals(standIns.relay.password, socks.getPassword());
        assertFalse(running(activity));

        SpUtils.setAlreadySpeedTest(true);
        assertEquals(View.GONE, open(null).findViewById(R.id.view_test_dot).getVisibility());
    }

    @Test
    public void testResultOkStartsTheSpeedUp() {
        // test_result_ok true makes the screen start a speed-up with no tap.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedUpActivity.class).putExtra("test_result_ok", true);
        SpeedUpActivity activity = open(intent);
        Waits.until("the speed-up", () -> running(activity));
    }

    @Test
    public void installTypeIsTwoOnFirstLaunchOneAfterUpgradeAndNothingOnTheSameVersion() throws Exception {
        open(null);
        Waits.until("the install report", () -> backEnd.received("/speedup/install").size() == 1);
        // activetime 2 marks a first launch; 1 below marks an upgrade.
        assertEquals(2, backEnd.received("/speedup/install").get(0).body.getInt("activetime"));

        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Raising the installed package's versionCode in place makes the next open see a newer
        // version than the one already reported.
        info.versionCode = 2;
        open(null);
        Waits.until("the upgrade report", () -> backEnd.received("/speedup/install").size() == 2);
        assertEquals(1, backEnd.received("/speedup/install").get(1).body.getInt("activetime"));

        open(null);
        // Each open sends /speedup/start, so three of them show the third screen's reports went
        // out; the pause gives a late install report time to arrive before the count is checked.
        Waits.until("the start reports", () -> backEnd.received("/speedup/start").size() == 3);
        Waits.pause(300);
        assertEquals(2, backEnd.received("/speedup/install").size());
    }
}
