// Stand-in for the commonlib library (not served by any registry): resources of the application.
package com.android.commonlib.utils;

import android.graphics.drawable.Drawable;

import com.android.commonlib.CommonLib;

public class ResUtils {

    public static String getString(int resId, Object... formatArgs) {
        return CommonLib.getContext().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return CommonLib.getContext().getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return CommonLib.getContext().getResources().getDrawable(resId);
    }
}
