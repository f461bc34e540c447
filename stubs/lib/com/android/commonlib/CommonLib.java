// Stand-in for the commonlib library (not served by any registry): holds the application context
// that its helpers use.
package com.android.commonlib;

import android.content.Context;

public class CommonLib {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
