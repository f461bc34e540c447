// Stand-in for the commonlib library (not served by any registry): the app's cache folders.
package com.android.commonlib.utils;

import android.content.Context;

import java.io.File;

public class FileCacheUtils {

    /**
     * The app's external files folder of that type, else a folder of that name in its cache; null
     * when neither can be made.
     */
    public static File getCacheDirectory(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getCacheDir(), type);
        }
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
