/*
 * Runs SpeedTestActivity against the StandIns relay and back end. With the relay's real password
 * every step finishes and the result is stored and reported; with a wrong one the proxy step fails
 * and the screen sends the user back to the main screen. The activity gets its relay through a
 * SocksInfo extra, and both tests read the last /speedup/test report.
 */
package com.fenberix.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenberix.speed.R;
import com.fenberix.speed.Waits;
import com.fenberix.speed.utils.SpUtils;
import com.fenberix.vpnsocks.test.bean.SocksInfo;
import com.fenberix.vpnsocks.test.bean.SpeedTestResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
    }

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    /**
     * Fills SocksInfo with the relay's host, port and user plus the given password, under the
     * data_socks extra the activity reads.
     */
    private SpeedTestActivity open(String password) {
        SocksInfo socks = new SocksInfo();
        socks.setAddress(standIns.relay.host());
        socks.setPort(standIns.relay.port());
        socks.setUser(standIns.relay.user);
        socks.setPassword(password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedTestActivity.class).putExtra("data_socks", socks);
        return Robolectric.buildActivity(SpeedTestActivity.class, intent).setup().get();
    }

    private JSONObject lastTestReport() {
        // Returns the latest /speedup/test body; it throws when none has arrived, so callers first
        // wait for two.
        return standIns.backEnd.received("/speedup/test").get(standIns.backEnd.received("/speedup/test").size() - 1).body;
    }

    @Test
    public void runsAllSixStepsThroughTheRelayAndStoresTheResult() throws Exception {
        SpeedTestActivity activity = open(standIns.relay.password);
        Waits.until("the live rate", () -> ((TextView) activity.findViewById(R.id.tv_current_speed)).getText().toString().endsWith("k/s"));
        Waits.until("the result view", () -> activity.findViewById(R.id.include_speed_test_after).getVisibility() == View.VISIBLE);
        // The second report marks the end of the run.
        Waits.until("the success report", () -> standIns.backEnd.received("/speedup/test").size() == 2);

        SpeedTestResult result = SpUtils.getLastTestResult();
        assertTrue(result.getNormalDown() > 100 && result.getProxyDown() > 100);
        assertTrue(result.getNormalUp() > 100 && result.getProxyUp() > 100);
        assertTrue(SpUtils.isAlreadySpeedTest());
        // The rise is the proxy's download gain as a whole percent of the normal one, 0 when not
        // faster: normal 200 and proxy 250 give 50 * 100 / 200 = 25.
        int down = result.getProxyDown() - result.getNormalDown();
        assertEquals(down <= 0 ? 0 : down * 100 / result.getNormalDown(), SpUtils.getAverageRise());
        // The result label puts the rate and its unit on two lines.
        assertEquals(result.getProxyDown() + "\nk/s", ((TextView) activity.findViewById(R.id.tv_after_down)).getText().toString());

        JSONObject report = lastTestReport();
        // action 2 with fail 0 marks success; the failure case below expects action 3.
        assertEquals(2, report.getInt("action"));
        assertEquals(0, report.getInt("fail"));
        assertEquals(result.getProxyDown(), report.getInt("speedownload2"));
    }

    @Test
    public void wrongRelayPasswordFailsTheProxyStepAndReturnsToMainScreen() throws Exception {
        SpeedTestActivity activity = open("wrong-password");
        Waits.until("the failure report", () -> standIns.backEnd.received("/speedup/test").size() == 2);

        JSONObject report = lastTestReport();
        assertEquals(3, report.getInt("action"));
        assertEquals(-20003, report.getInt("fail"));
        // The direct download still gets a rate, while the proxy download stays 0.
        assertTrue(report.getInt("speedownload1") > 0);
        assertEquals(0, report.getInt("speedownload2"));
        // On failure the screen opens SpeedUpActivity with test_result_ok false and finishes
        // itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeedUpActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("test_result_ok", true));
        assertTrue(activity.isFinishing());
    }
}
