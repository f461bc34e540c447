/*
 * Shows the app's About screen: a title bar with a back button, the installed version text, and
 * rows for rating, sharing and emailing support. setView writes to mTvVersion, which initView
 * assigns, so initView must run before setView or the setText call throws a NullPointerException.
 * onClick is never registered as a listener in this class, so the rows' clicks must be routed to
 * it from outside the class. Each branch of onClick either records an analytics event and opens an
 * external target, or starts a mail intent.
 */
package com.fenberix.speed.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.base.TitleBarActivity;
import com.android.commonlib.utils.DeviceUtil;
import com.android.commonlib.utils.L;
import com.android.commonlib.utils.ResUtils;
import com.android.commonlib.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.fenberix.speed.R;
import com.fenberix.speed.utils.ToolUtils;
import com.fenberix.speed.view.dialog.ShareDialogBottom;

public class AboutActivity extends TitleBarActivity {
    TextView mTvVersion;
    private static final String KEY_TAG = "AboutActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public String getTAG() {
        return KEY_TAG;
    }

    @Override
    public void initView() {
        super.initView();
        mTvVersion = findViewById(R.id.tv_about_version);
    }

    @Override
    public void setView() {
        super.setView();
        getSupportTitleBar().setBackButton(R.drawable.title_bar_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportTitleBar().setTitle(R.string.about);
        // The version name is read from the installed package at runtime and inserted into the
        // local_version_format string resource.
        mTvVersion.setText(ResUtils.getString(R.string.local_version_format,
                DeviceUtil.getAppVersionName(this)));
    }

    public void onClick(View v) {
        // View ids that are not listed fall through the switch with no effect.
        switch (v.getId()) {
            case R.id.tv_to_star:
                MobclickAgent.onEvent(this, "tab_evaluate");
                L.d(getPackageName());
                // The running package name is passed as the store identifier, so the page opened
                // is this app's own listing.
                ToolUtils.openGooglePlayDetail(this, getPackageName());
                break;
            case R.id.tv_share_friends:
                MobclickAgent.onEvent(this, "tab_share");
                // A new dialog is built on every tap. Repeated taps can therefore stack several
                // share dialogs.
                ShareDialogBottom dialogBottom = new ShareDialogBottom(this, null);
                dialogBottom.show();
                break;
            case R.id.tv_about_email:
                // ACTION_SENDTO with a mailto: URI limits the chooser to mail apps and pre-fills
                // the support address. With no mail app, the address is shown instead.
                Intent data=new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:" + ResUtils.getString(R.string.servicer_email_address)));
                try {
                    startActivity(data);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(ResUtils.getString(R.string.servicer_email_address));
                }
                break;
        }
    }
}
