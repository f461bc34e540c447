package com.fenberix.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.android.commonlib.utils.FileCacheUtils;
import com.fenberix.speed.R;
import com.fenberix.speed.Waits;
import com.fenberix.speed.data.product.StartUpPageResp;
import com.fenberix.speed.utils.SpUtils;
import com.fenberix.vpnsocks.test.utils.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import standin.BackEnd;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
    private StandIns standIns;
    private BackEnd backEnd;
    private Application app;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        backEnd = standIns.backEnd;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    private SplashActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private void answerPermissions(SplashActivity activity, int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer, answer});
    }

    @Test
    public void launcherOpensSplashAndShowsGuideOnceAllowed() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        SplashActivity activity = launch();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        Waits.idle(1000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.vp_splash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_splash_default).getVisibility());
        // With every permission held, the notifications hint opens the settings dialog.
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("AppSettingsDialogHolderActivity"));
    }

    @Test
    public void loginStoresUidAndMccThenGlobalInfoAndPushesPendingToken() {
        SpUtils.setGoogleToken("pending-token");
        launch();
        Waits.until("the global info", () -> SpUtils.getGlobal() != null);
        Waits.until("the token push", () -> SpUtils.getGoogleToken().isEmpty());

        assertEquals("1001", SpUtils.getUid());
        assertEquals(310, SpUtils.getMcc());
        assertEquals(BackEnd.FLOW_LIMIT, SpUtils.getGlobal().getFlowLimit());
        assertEquals("pending-token", backEnd.received("/pushToken").get(0).body.optString("token"));
    }

    @Test
    public void refusedLoginStoresNothing() {
        backEnd.acceptLogin = false;
        launch();
        Waits.until("the login", () -> !backEnd.received("/tourist/login").isEmpty());
        Waits.pause(500);

        assertEquals("", SpUtils.getUid());
        assertEquals(0, SpUtils.getMcc());
        assertTrue(backEnd.received("/app/management").isEmpty());
    }

    private String cachedPath(StartUpPageResp ad) {
        File dir = FileCacheUtils.getCacheDirectory(app, Environment.DIRECTORY_PICTURES);
        return new File(dir, Md5Utils.getMd5(ad.toString()) + ".png").getAbsolutePath();
    }

    private static int shownResource(SplashActivity activity) {
        ImageView splash = activity.findViewById(R.id.iv_splash_default);
        return splash.getDrawable() == null ? 0 : shadowOf(splash.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void adIsCachedOnOneLaunchShownOnTheNextAndReplacedWhenItChanges() {
        launch();
        Waits.until("the ad image", () -> SpUtils.getLastAdImage() != null);
        StartUpPageResp first = SpUtils.getLastAdImage();
        assertTrue(new File(cachedPath(first)).isFile());

        SplashActivity second = launch();
        Waits.until("the cached ad shown", () -> second.<ImageView>findViewById(R.id.iv_splash_default).getDrawable() != null);
        assertNotEquals(R.mipmap.ic_launcher, shownResource(second));

        backEnd.adVersion = 2;
        launch();
        Waits.until("the changed ad", () -> !first.toString().equals(SpUtils.getLastAdImage().toString()));
        assertTrue(new File(cachedPath(SpUtils.getLastAdImage())).isFile());
        assertFalse(new File(cachedPath(first)).exists());
    }

    @Test
    public void adOutsideItsWindowIsNotShown() {
        backEnd.adEnd = System.currentTimeMillis() / 1000 - 60;
        launch();
        Waits.until("the ad image", () -> SpUtils.getLastAdImage() != null);

        SplashActivity second = launch();
        assertEquals(R.mipmap.ic_launcher, shownResource(second));
    }

    @Test
    public void secondStartSkipsGuideAndOpensMainScreenAfterDelay() {
        SpUtils.setFirstStartApp(false);
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity activity = launch();
        Waits.idle(1900);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        Waits.idle(200);

        assertEquals(SpeedUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.vp_splash).getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permanentlyDeniedPermissionStillMovesOn() {
        SplashActivity activity = launch();
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        // The hint opens the settings dialog of the permission library.
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("AppSettingsDialogHolderActivity"));
        Waits.idle(1000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.vp_splash).getVisibility());
    }
}
