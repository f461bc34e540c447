/*
 * Tests the Firebase message service: a data message becomes a notification only at some local
 * hours, a tap on it goes through NotifyService to the splash screen, and a new push token stays
 * stored until the server accepts it. The local hour is set by changing the JVM's default time
 * zone, which tearDown restores.
 */
package com.fenberix.speed.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;

import com.fenberix.speed.Waits;
import com.fenberix.speed.function.notification.NotifyService;
import com.fenberix.speed.function.notification.NotifyUtils;
import com.fenberix.speed.http.ResultUtils;
import com.fenberix.speed.ui.SpeedUpActivity;
import com.fenberix.speed.ui.SplashActivity;
import com.fenberix.speed.utils.SpUtils;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MyGoogleMessageServiceTest {
    /**
     * Saved so tearDown can restore it, because localHour changes a setting shared by the whole
     * JVM.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private StandIns standIns;
    private MyGoogleMessageService service;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        service = Robolectric.buildService(MyGoogleMessageService.class).create().get();
        notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(timeZone);
        standIns.stop();
    }

    /** Moves the local clock to that hour of the day by choosing the time zone. */
    private static void localHour(int hour) {
        // Whole hours since the epoch modulo 24 give the current UTC hour.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // Wraps hour - utcHour into -12..11. Example: utcHour 20 and hour 3 give (-17 + 36) % 24 -
        // 12 = 7, and 20 + 7 is 27, which is hour 3.
        int offset = ((hour - utcHour) % 24 + 36) % 24 - 12;
        // %+03d writes a signed two-digit hour, so 7 becomes GMT+07:00 and -5 becomes GMT-05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private void receive() {
        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("title", "Faster now").addData("body", "Tap to speed up").build());
    }

    @Test
    public void dataMessageBecomesANotificationOnlyInsideTheHours() {
        localHour(3);
        receive();
        // The list must still be empty here, so the get(0) below reads the notification posted at
        // hour 12.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        localHour(12);
        receive();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Faster now", shadowOf(notification).getContentTitle().toString());
        assertEquals("Tap to speed up", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void notificationTapOpensTheApp() {
        localHour(12);
        receive();
        // The tap's saved intent targets NotifyService, not an activity.
        PendingIntent tap = shadowOf(notifications).getAllNotifications().get(0).contentIntent;
        Intent intent = shadowOf(tap).getSavedIntent();
        assertEquals(NotifyService.class.getName(), intent.getComponent().getClassName());

        // startCommand runs onStartCommand, which has to open the splash screen with
        // FLAG_ACTIVITY_NEW_TASK, as a start from a service needs, and then stop itself.
        Service notifyService = Robolectric.buildService(NotifyService.class, intent).create().startCommand(0, 1).get();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(notifyService).isStoppedBySelf());

        // The VPN notification differs: its tap opens SpeedUpActivity directly.
        Notification vpn = NotifyUtils.getVpnNotification(RuntimeEnvironment.getApplication(), "Speed-up", "Running");
        assertEquals(SpeedUpActivity.class.getName(), shadowOf(vpn.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tokenIsClearedOnlyWhenTheServerAcceptsIt() {
        // No login has happened, so the server refuses the push and the token stays stored.
        service.onNewToken("token-without-user");
        Waits.until("the refused push", () -> standIns.backEnd.received("/pushToken").size() == 1);
        // The real-time pause gives the refusal time to be handled, so the check below comes after
        // the answer.
        Waits.pause(300);
        assertEquals("token-without-user", SpUtils.getGoogleToken());

        ResultUtils.requestTouristLogin();
        // After the login the stored token is pushed a second time and cleared once accepted; the
        // new token below is the third push.
        Waits.until("the login and the pending token's push", () -> SpUtils.getGoogleToken().isEmpty());
        service.onNewToken("fresh-token");
        Waits.until("the accepted push", () -> standIns.backEnd.received("/pushToken").size() == 3);
        Waits.until("the token cleared", () -> SpUtils.getGoogleToken().isEmpty());
    }
}
