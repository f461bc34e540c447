/*
 * Builds notifications for the app under one shared channel. showNotify() posts a notification
 * whose tap starts NotifyService and takes its id from the clock. getVpnNotification() only builds
 * and returns a notification whose tap opens SpeedUpActivity, and the caller posts it. Both fetch
 * NotificationManager first and give up when it is unavailable, either posting nothing or
 * returning null.
 */
package com.fenberix.speed.function.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.android.commonlib.utils.L;
import com.android.commonlib.utils.ResUtils;
import com.fenberix.speed.R;
import com.fenberix.speed.ui.SpeedUpActivity;

public class NotifyUtils {

    public static void showNotify(Context mContext, String title,
                                  String message) {
        // Ids range from 0 to 999 and come from the millisecond clock. Two calls in the same
        // millisecond, or 1000 ms apart, share an id, and the later notification replaces the
        // earlier one.
        int messageId = (int) (System.currentTimeMillis() % 1000);
        showNotify(mContext, messageId, title, message);
    }

    private static void showNotify(Context mContext, int messageId, String title,
                                   String message) {
        NotificationManager mNotificationManager = null;
        try {
            mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed or null lookup only prints a stack trace, and the notification is dropped.
        if (mNotificationManager == null) {
            return;
        }
        Notification notification = null;

        Intent intent = new Intent(mContext, NotifyService.class);
        // Request code 0 and no flags, so every call gets the same PendingIntent to NotifyService.
        PendingIntent pendIntent = PendingIntent.getService(mContext.getApplicationContext(), 0, intent, 0);

        // On API 26 and later a notification needs a channel. All of them share the "SpeedTools"
        // channel, named after the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("SpeedTools",
                    ResUtils.getString(R.string.app_name),
                    // 不会弹出提示框
                    NotificationManager.IMPORTANCE_LOW);
            L.i(mChannel.toString());
            // 注册通道，注册后除非卸载再安装否则不改变
            mNotificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(mContext).setChannelId("SpeedTools")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
        } else {
            // Before API 26 the notification is also marked ongoing, which the API 26 branch does
            // not set. Both branches auto-cancel when tapped.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                    mContext)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setOngoing(true);
            notification = notificationBuilder.build();

        }

        mNotificationManager.notify(messageId, notification);
    }

    public static Notification getVpnNotification(Context mContext, String title,
                                                  String message) {
        NotificationManager mNotificationManager = null;
        try {
            mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mNotificationManager == null) {
            return null;
        }

        // This builder names the "SpeedTools" channel but does not create it. In this class the
        // channel is created only inside showNotify() on API 26 and later.
        NotificationCompat.Builder builder =  new NotificationCompat.Builder(mContext,"SpeedTools");
        Intent intent = new Intent(mContext, SpeedUpActivity.class);
        PendingIntent pendIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent, 0);

        // BigTextStyle lets the full message show when expanded. The launcher icon is decoded into
        // a new bitmap on every call.
        return builder.setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendIntent)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher)).build();
    }


}
