/*
 * Background job that registers NotificationWorkManager as unique periodic work, repeating every
 * 12 hours and running only on a connected network. The worker's class name serves as both its tag
 * and its unique work name. Because of the KEEP policy, running this job again does not restart an
 * existing schedule.
 */
package com.sg.synolia.notification.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public class NotificationWorkStart extends Worker {
    private PeriodicWorkRequest mPeriodicWorkRequest;

    public NotificationWorkStart(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The tag lets the notification work be found or cancelled by class name, apart from its
        // unique name.
        mPeriodicWorkRequest = new PeriodicWorkRequest.Builder(NotificationWorkManager.class, 12, TimeUnit.HOURS)
                .addTag(NotificationWorkManager.class.getName())
                .setConstraints(constraints)
                .build();

        // KEEP leaves an already scheduled work with this name untouched
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniquePeriodicWork(NotificationWorkManager.class.getName(),
                        ExistingPeriodicWorkPolicy.KEEP,
                        mPeriodicWorkRequest);
        return Result.success();
    }


}
