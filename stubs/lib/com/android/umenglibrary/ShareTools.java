// Stand-in for the umenglibrary module (not served by any registry): which app serves a target.
package com.android.umenglibrary;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareTools {

    /**
     * The package of the app that shares to this target; null for SMS and email, which go
     * through their own intents.
     */
    static String packageOf(SHARE_MEDIA media) {
        switch (media) {
            case FACEBOOK:
                return "com.facebook.katana";
            case FACEBOOK_MESSAGER:
                return "com.facebook.orca";
            case TWITTER:
                return "com.twitter.android";
            case LINE:
                return "jp.naver.line.android";
            case WHATSAPP:
                return "com.whatsapp";
            case GOOGLEPLUS:
                return "com.google.android.apps.plus";
            default:
                return null;
        }
    }

    public static boolean isInstallApp(Context context, SHARE_MEDIA media) {
        String pkg = packageOf(media);
        if (pkg == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
