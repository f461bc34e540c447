// Stand-in for the commonlib library (not served by any registry): a plain Activity that runs
// initView, setView and setListener, in that order, once its content is set.
package com.android.commonlib.base;

import android.app.Activity;
import android.view.View;

public abstract class BaseActivity extends Activity {

    public abstract String getTAG();

    public void initView() {
    }

    public void setView() {
    }

    public void setListener() {
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initView();
        setView();
        setListener();
    }
}
