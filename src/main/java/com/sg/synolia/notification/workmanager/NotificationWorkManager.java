/*
 * Background job that posts one fixed notification titled with the app name, with the
 * notification_description string as its text. It opens the intent from
 * AppUtils.createSplashIntent and uses a channel named by the package name plus "ANDROID". It
 * always reports success.
 */
package com.sg.synolia.notification.workmanager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sg.synolia.R;
import com.sg.synolia.application.BaseApplication;
import com.sg.synolia.util.AppUtils;

public class NotificationWorkManager extends Worker {
    Context context;
    String channelId = null;

    public NotificationWorkManager(@NonNull Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        this.context = getApplicationContext();
        channelId = context.getPackageName().concat("ANDROID");

        Intent notificationIntent = AppUtils.createSplashIntent(context);
        String notificationTitle = context.getResources().getString(R.string.app_name);
        String notificationMessage = context.getResources().getString(R.string.notification_description);

        // The cast requires the application object to be a BaseApplication, whose generateId
        // supplies the notification id.
        AppUtils.showNotification(context, channelId,
                ((BaseApplication) getApplicationContext()).generateId(),
                notificationTitle,
                notificationMessage,
                notificationIntent);
        return Result.success();
    }


}
