/*
 * Drives the app through one long user session: the splash screen with its permission prompt and
 * guide pages, the main screen starting and stopping a speed-up, the about screen and its share
 * dialog, then a speed test, and finally every request the back end recorded. Each later screen is
 * built from the Intent the previous one started, taken with
 * shadowOf(...).getNextStartedActivity(), so the steps only work in this order. Between steps
 * Waits.until polls for back-end requests or view states, because the work ends on other threads.
 * show and print write the visible view tree as indented text.
 */
package com.fenberix.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberix.speed.ui.AboutActivity;
import com.fenberix.speed.ui.SpeedTestActivity;
import com.fenberix.speed.ui.SpeedUpActivity;
import com.fenberix.speed.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import standin.BackEnd;
import standin.StandIns;

/**
 * The start (not a test: surefire's default pattern leaves it out): runs the app under Robolectric
 * against the stand-ins as a user would, and prints each screen and what the back end received.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns standIns = new StandIns();
        BackEnd backEnd = standIns.backEnd;
        String pkg = RuntimeEnvironment.getApplication().getPackageName();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show("Splash screen", splash);

        // The splash screen has already asked for permissions while being set up; the shadow keeps
        // that request so it can be answered with the same code and names.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        System.out.println("\n> The app asks for: " + String.join(", ", request.requestedPermissions) + "; the user allows them.");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reports as granted.
        int[] granted = new int[request.requestedPermissions.length];
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // idle runs work posted up to one second ahead on the looper's clock; until then waits in
        // real time for the login request to reach the back end.
        Waits.idle(1000);
        Waits.until("the login", () -> !backEnd.received("/app/management").isEmpty());

        ViewPager guide = splash.findViewById(R.id.vp_splash);
        // Pages 0 to 2 are selected without animation, and the short idle lets each one settle
        // before it is printed.
        for (int page = 0; page < 3; page++) {
            guide.setCurrentItem(page, false);
            Waits.idle(100);
            show("Guide, page " + (page + 1), splash);
        }
        System.out.println("\n> The user taps the button on the last guide page.");
        // pageView finds the last page by its visible button, because ViewPager children are not
        // in page order.
        pageView(guide, 2).findViewById(R.id.tv_splash_measure).performClick();

        Intent toMain = shadowOf(splash).getNextStartedActivity();
        SpeedUpActivity main = Robolectric.buildActivity(SpeedUpActivity.class, toMain).setup().get();
        // The main screen's start-up reports go out asynchronously; waiting for /speedup/activity
        // makes sure that one has arrived before printing.
        Waits.until("the start-up reports", () -> !backEnd.received("/speedup/activity").isEmpty());
        show("Main screen", main);

        System.out.println("\n> The user taps \"" + text(main, R.id.tv_start_speed_up) + "\".");
        main.findViewById(R.id.tv_start_speed_up).performClick();
        // Both must hold: the stop button shown and the open request received; the real-time pause
        // then lets the running screen update before it is printed.
        Waits.until("the speed-up", () -> main.findViewById(R.id.tv_stop_speed_up).getVisibility() == View.VISIBLE
                && !backEnd.received("/speed/operate").isEmpty());
        Waits.pause(3500);
        show("Main screen, speeding up", main);

        System.out.println("\n> The user taps \"" + text(main, R.id.tv_stop_speed_up) + "\".");
        main.findViewById(R.id.tv_stop_speed_up).performClick();
        // The close is the second /speed/operate entry, after the open.
        Waits.until("the close request", () -> backEnd.received("/speed/operate").size() == 2);
        show("Main screen, stopped", main);

        System.out.println("\n> The user taps the title bar's \"mine\" button.");
        // The button is picked by its position among the title bar's children, so a change in that
        // order breaks this step.
        main.getSupportTitleBar().getChildAt(2).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        show("About screen", about);
        System.out.println("\n> The user taps \"" + text(about, R.id.tv_share_friends) + "\".");
        about.findViewById(R.id.tv_share_friends).performClick();
        Waits.idle(100);
        System.out.println("\n== Share dialog");
        // The dialog has its own window, so its decor view is printed rather than the activity's.
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "  ");
        ShadowDialog.getLatestDialog().dismiss();
        about.finish();

        System.out.println("\n> The user taps \"" + text(main, R.id.tv_test_speed) + "\".");
        main.findViewById(R.id.tv_test_speed).performClick();
        Intent toTest = shadowOf(main).getNextStartedActivity();
        SpeedTestActivity test = Robolectric.buildActivity(SpeedTestActivity.class, toTest).setup().get();
        // The k/s suffix shows a live rate while the test runs; the second /speedup/test report
        // marks the end of the run.
        Waits.until("the live rate", () -> text(test, R.id.tv_current_speed).endsWith("k/s"));
        show("Speed test, running (live rate)", test);
        Waits.until("the speed test", () -> backEnd.received("/speedup/test").size() == 2);
        Waits.idle(1000);
        show("Speed test, result", test);

        System.out.println("\n== What the back end received");
        // Paths are listed in a fixed order so the output groups by endpoint; a path that got no
        // requests prints nothing.
        for (String path : new String[]{"/tourist/login", "/app/management", "/getStarUpPage", "/speedup/start",
                "/speedup/install", "/speedup/activity", "/speed/queryCrn", "/speed/operate", "/speedup/speedUp",
                "/speedup/test"}) {
            for (BackEnd.Received received : backEnd.received(path)) {
                System.out.println(path + " " + received.body + "\n    answered " + received.answer);
            }
        }
        standIns.stop();
    }

    /**
     * Returns the first child whose tv_splash_measure is visible, and only when page is 2; any
     * other page number throws. This relies on that button being visible on the last guide page
     * only, and on every child containing that view.
     */
    private static View pageView(ViewPager pager, int page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.findViewById(R.id.tv_splash_measure).getVisibility() == View.VISIBLE && page == 2) {
                return child;
            }
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * The id must name a TextView or a subclass, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void show(String title, Activity activity) {
        System.out.println("\n== " + title + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the tree depth first and skips any view that isn't VISIBLE together with its whole
     * subtree. A TextView with text prints its id's entry name and its text on one line; an
     * ImageView prints its drawable's resource name, or (loaded) when the drawable came from no
     * resource id. A view without a positive id gets an empty name.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + name + "] " + ((TextView) view).getText().toString().replace("\n", " "));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + "[" + name + "] image " + (res > 0 ? view.getResources().getResourceEntryName(res) : "(loaded)"));
        }
        // A ViewPager also holds its neighbouring pages as children, so it is handled in the
        // branch below, which prints only the page on screen.
        if (view instanceof ViewGroup && !(view instanceof ViewPager)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        } else if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                // Only the page on screen
                if (child.getLeft() - pager.getScrollX() == 0) {
                    print(child, indent + "  ");
                }
            }
        }
    }
}
