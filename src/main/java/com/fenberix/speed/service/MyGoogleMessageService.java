/*
 * Receives Firebase Cloud Messaging callbacks for the app. Each incoming message is logged. When a
 * data payload is present, its title and body entries are shown as a local notification, but only
 * during daytime hours on the device. A refreshed registration token is saved through SpUtils and
 * then posted to the push-token endpoint, and a success response clears the saved value. The
 * remaining overrides only delegate to the base service.
 */
package com.fenberix.speed.service;

import com.android.commonlib.net.response.RequestCallBack;
import com.android.commonlib.utils.L;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenberix.speed.App;
import com.fenberix.speed.data.BaseResp;
import com.fenberix.speed.function.notification.NotifyUtils;
import com.fenberix.speed.http.HttpConfig;
import com.fenberix.speed.http.RequestBodyUtils;
import com.fenberix.speed.http.RequestManager;
import com.fenberix.speed.utils.SpUtils;

import java.util.Calendar;

public class MyGoogleMessageService extends FirebaseMessagingService {
    /**
     * These keys are looked up in the message's data map, not in the notification block. A missing
     * key gives null for that text.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_BODY = "body";

    public MyGoogleMessageService() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        L.d("receive google message : " + remoteMessage.toString());
        // The notification block is only logged. Only the data payload leads to a displayed
        // notification.
        if (remoteMessage.getNotification() != null) {
            L.d("notify title : " + remoteMessage.getNotification().getTitle()
            + "\nbody : " + remoteMessage.getNotification().getBody());
        }
        if (remoteMessage.getData() != null) {
            L.d("data title : " + remoteMessage.getData().get(KEY_TITLE)
            + "\nbody : " + remoteMessage.getData());
            // HOUR_OF_DAY runs from 0 to 23 in the device's default time zone. Hour 8 passes and
            // hour 23 fails, so a message at 22:59 is shown and one at 23:00 is dropped, not
            // queued for later.
            int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hours >= 8 && hours < 23) {
                NotifyUtils.showNotify(App.getInstance(), remoteMessage.getData().get(KEY_TITLE), remoteMessage.getData().get(KEY_BODY));
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        L.d("get new token : " + token);
        // Saving before the request keeps the token on the device if the post fails or returns a
        // non-OK result.
        SpUtils.setGoogleToken(token);
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_PUSH_GOOGLE_TOKEN,
                RequestBodyUtils.getPushGoogleTokenReq(token), new RequestCallBack<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        super.onSuccess(baseResp);
                        // Only a success result clears the stored token. A null response or any
                        // other result leaves it stored.
                        if (baseResp != null && baseResp.getResult() == HttpConfig.RESULT_OK) {
                            SpUtils.setGoogleToken("");
                        }
                    }
                });
    }
}
