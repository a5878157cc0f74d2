/*
 * Puts a low-importance "app running" notification on screen by promoting a service to the
 * foreground. The notification opens MainActivity when tapped. The static
 * startForegroundNotification takes any Service, so other services can show the same notification
 * on themselves. When used as a service of its own, it goes foreground in onCreate and then calls
 * stopSelf right away, and onDestroy removes the notification again.
 */
package com.sg.synolia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.sg.synolia.R;
import com.sg.synolia.activities.MainActivity;

public class ForeGroundService extends Service {

    /**
     * A null service is ignored. The fixed id means repeated calls replace the one notification
     * rather than adding more.
     */
    public static void startForegroundNotification(Service service) {
        if (service != null) {
            int notificationId = 908124;
            Notification notification = buildForegroundNotification(service);
            service.startForeground(notificationId, notification);
        }
    }

    private static Notification buildForegroundNotification(Service service) {

        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists does not change its importance, so calling this on every build leaves the
        // existing channel as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) service
                    .getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel mChannel = new NotificationChannel(
                        service.getString(R.string.default_floating_view_channel_id),
                        service.getString(R.string.scheduled_notification),
                        NotificationManager.IMPORTANCE_LOW);
                mChannel.enableVibration(false);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        Intent intent = new Intent(service, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0,
                intent, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service
                , service.getString(R.string.default_floating_view_channel_id));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(service.getString(R.string.app_name));
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
        // A one-entry pattern of zero asks for no vibration; from O the channel has vibration
        // disabled as well.
        notificationBuilder.setVibrate(new long[]{0});
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
        notificationBuilder.setContentIntent(pendingIntent);
        return notificationBuilder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification(this);
        // The service ends as soon as it has gone foreground; onDestroy then runs and takes the
        // notification down.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true also removes the notification, not just the foreground state.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
