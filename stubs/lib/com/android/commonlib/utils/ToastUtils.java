// Stand-in for the commonlib library (not served by any registry): short toasts.
package com.android.commonlib.utils;

import android.widget.Toast;

import com.android.commonlib.CommonLib;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(CommonLib.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
