/*
 * Turns each incoming Firebase message into a local notification. For every message it records the
 * data action and id and derives a notification id from the clock. If the message carries a
 * notification payload, it shows that notification with the data "description" as its body. It
 * opens SplashActivity when BaseApplication.isFirstLaunch is true and an empty intent otherwise.
 * The fields are overwritten on every message.
 */
package com.sg.synolia.notification.push.service;

import android.content.Intent;

import com.common.module.storage.AppPref;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sg.synolia.activities.SplashActivity;
import com.sg.synolia.application.BaseApplication;
import com.sg.synolia.util.AppUtils;

import java.util.Date;
import java.util.Map;
import java.util.Random;

public class FCMIntentService extends FirebaseMessagingService {

    String action = "";
    public int notificationId = 0;
    String channelId = null;
    public long id = 0;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message == null) return;

        channelId = this.getPackageName().concat("PUSH");

        Map<String, String> data = message.getData();
        action = data.get("action");

        try {
            // A missing or non-numeric id throws NumberFormatException and leaves the previous id
            // in place.
            id = Long.parseLong(data.get("id"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            // Takes seconds since the epoch, reduced modulo Integer.MAX_VALUE to fit an int, so
            // 5,000,000 ms gives id 5000; the fallback lies in 10 to 9008.
            notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback value for notification_id
            notificationId = (new Random().nextInt(8999)) + 10;
        }

        sendOtherNotification(data, message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    private void sendOtherNotification(Map<String, String> data, RemoteMessage remoteMessage) {
        if(remoteMessage.getNotification() == null) return;
        String title = remoteMessage.getNotification().getTitle();
        boolean isFromNotification = true;
        try {
            // If reading the flag fails, the default true keeps the splash intent.
            isFromNotification = BaseApplication.isFirstLaunch;
        } catch (ExceptionInInitializerError | Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
        String message = data.get("description");

        Intent splashIntent = null;
        if (isFromNotification) {
            splashIntent = new Intent(getApplicationContext(), SplashActivity.class);
        }
        Intent intent;
        if (splashIntent != null)
            intent = splashIntent;
        else
            intent = new Intent();


        // Shown only while "REMOVE_ADS_KEY" is false or unset.
        if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            AppUtils.showNotification(this,
                    channelId, notificationId, title, message, intent);
        }

    }
}
