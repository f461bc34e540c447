package com.fenberix.speed.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.fenberix.speed.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogBottomTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private GridView show() {
        ShareDialogBottom dialog = new ShareDialogBottom(activity, null);
        dialog.show();
        GridView grid = dialog.findViewById(R.id.gv_share_list);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        return grid;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text)).getText().toString());
        }
        return names;
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void offersSmsAndEmailAlwaysAndOtherTargetsOnlyWhenInstalled() {
        assertEquals(List.of("SMS", "Email"), names(show()));

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        assertEquals(List.of("WhatsApp", "SMS", "Email"), names(show()));
    }

    @Test
    public void shareSendsItsIntentAndRecordsClickThenSuccessOrFail() {
        GridView grid = show();
        grid.performItemClick(null, 0, 0);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals(List.of("share_sms_click", "share_sms_success"), events());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        // The app is there but nothing answers the share intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        show().performItemClick(null, 0, 0);
        assertEquals(List.of("share_sms_click", "share_sms_success", "share_whatsapp_click", "share_whatsapp_fail"), events());
    }
}
