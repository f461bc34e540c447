// Stand-in for the commonlib library (not served by any registry): a BaseActivity with the app's
// own title bar above its content.
package com.android.commonlib.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class TitleBarActivity extends BaseActivity {
    private TitleBar mTitleBar;

    public TitleBar getSupportTitleBar() {
        return mTitleBar;
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(this);
        root.addView(mTitleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }

    public static class TitleBar extends LinearLayout {
        private final ImageView mBack;
        private final TextView mTitle;
        private final ImageView mMenu;

        public TitleBar(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            mBack = new ImageView(context);
            mBack.setVisibility(GONE);
            mTitle = new TextView(context);
            mTitle.setTextSize(18);
            mTitle.setPadding(pad, 0, pad, 0);
            mMenu = new ImageView(context);
            mMenu.setVisibility(GONE);
            addView(mBack);
            addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            addView(mMenu);
        }

        public void setBackButton(int icon, OnClickListener listener) {
            show(mBack, icon, listener);
        }

        public void setMenuButton(int icon, OnClickListener listener) {
            show(mMenu, icon, listener);
        }

        public void setTitle(int resId) {
            mTitle.setText(resId);
        }

        public void setTitleTextColor(int color) {
            mTitle.setTextColor(color);
        }

        private void show(ImageView button, int icon, OnClickListener listener) {
            button.setImageResource(icon);
            button.setOnClickListener(listener);
            button.setVisibility(VISIBLE);
        }
    }
}
