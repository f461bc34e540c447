// Stand-in for the umenglibrary module (not served by any registry): shares a link through an
// intent for the target, SMS and email through their own intents.
package com.android.umenglibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareManager {

    public static void shareUrl(Activity activity, ShareBean bean, UMShareListener listener) {
        SHARE_MEDIA media = bean.getShareMedia();
        String text = bean.getContent() + " " + bean.getUrl();
        Intent intent;
        if (media == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", text);
        } else if (media == SHARE_MEDIA.EMAIL) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(ShareTools.packageOf(media));
            intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        listener.onStart(media);
        try {
            activity.startActivity(intent);
            listener.onResult(media);
        } catch (ActivityNotFoundException e) {
            listener.onError(media, e);
        }
    }
}
