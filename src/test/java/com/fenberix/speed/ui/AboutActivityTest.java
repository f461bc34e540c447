/*
 * Tests the about screen's version label and its three actions: rating opens the store page,
 * sharing shows a ShareDialogBottom, and email opens a mailto intent or, when nothing can handle
 * it, shows the address in a toast.
 */
package com.fenberix.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenberix.speed.R;
import com.fenberix.speed.view.dialog.ShareDialogBottom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensRateShareAndEmail() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("version 1.0", ((TextView) activity.findViewById(R.id.tv_about_version)).getText().toString());

        activity.findViewById(R.id.tv_to_star).performClick();
        // getNextStartedActivity removes the intent it returns, so the email check below reads the
        // email intent, not this one.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.fenberix.speed", rate.getDataString());

        activity.findViewById(R.id.tv_share_friends).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialogBottom);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.tv_about_email).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + activity.getString(R.string.servicer_email_address), email.getDataString());
    }

    @Test
    public void emailWithNoMailAppShowsTheAddress() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With checkActivities(true), startActivity throws when no activity matches the intent,
        // which reproduces a device without a mail app.
        shadowOf(activity.getApplication()).checkActivities(true);

        activity.findViewById(R.id.tv_about_email).performClick();
        assertEquals(activity.getString(R.string.servicer_email_address), ShadowToast.getTextOfLatestToast());
    }
}
