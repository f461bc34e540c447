/*
 * Reads the current signal strength for Wi-Fi and for a mobile SignalStrength. When a reading
 * cannot be taken, it returns a fixed fallback value instead.
 */
package com.fenberix.speed.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SignalStrength;

import com.android.commonlib.utils.NetUtils;
import com.fenberix.speed.App;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NetSwitchManager {

    public static int getWifiDbm() {
        // Returns -200 when Wi-Fi is not connected or the WifiManager service is unavailable;
        // otherwise it returns the connection's RSSI.
        int wifiRssi = -200;
        if (NetUtils.isWiFiConnected()) {
            WifiManager mWifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager != null) {
                WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                wifiRssi = mWifiInfo.getRssi();
            }
        }
        return wifiRssi;

    }

    public static int get4GDbm(SignalStrength signalStrength) {
        // Returns -100 if the reflective call fails. getDeclaredMethod searches only the runtime
        // class itself, not its superclasses. The cast unboxes the Integer that invoke returns.
        int groundRssi = -100;
        try {
            Method method = signalStrength.getClass().getDeclaredMethod("getDbm");
            groundRssi = (int) method.invoke(signalStrength);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return groundRssi;
    }
}
