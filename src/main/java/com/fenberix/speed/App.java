package com.fenberix.speed;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.commonlib.CommonLib;
import com.fenberix.speed.function.broadcast.MyReceiver;
import com.fenberix.speed.http.HttpConfig;
import com.fenberix.speed.utils.SpUtils;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CommonLib.init(this);
        HttpConfig.setServiceAddress(1);

        // MyReceiver keeps the screen-off time that CountDownShow checks. A time kept by an earlier
        // process that died with the screen off never heard SCREEN_ON, so it is cleared here.
        SpUtils.setScreenOffTime(0L);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("app.switch.backToDesk");
        filter.addAction("app.switch.deskToBack");
        registerReceiver(MyReceiver.getInstance(), filter);
    }
}
