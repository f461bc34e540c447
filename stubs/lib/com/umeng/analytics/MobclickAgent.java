// Stand-in for Umeng's analytics SDK, an analytics service: com.umeng.umsdk:analytics is served,
// but it reports to Umeng's remote service and needs its common SDK set up with an app key. This
// logs each event under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", eventId);
    }
}
