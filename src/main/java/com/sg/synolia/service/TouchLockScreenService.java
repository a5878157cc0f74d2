/*
 * Runs a foreground service that lays a full-screen lock view over other apps and turns off the
 * system keyguard while that view is up. A start intent carrying the action
 * START_TOUCH_GESTURE_SERVICE creates the notification channel, registers ScreenReceiver and puts
 * the service in the foreground. showLockScreen checks overlay permission and stored preferences,
 * then addLockScreenView inflates the layout, disables the keyguard and adds the view through the
 * window manager. hideLockScreen removes the view and is also the layout's finish callback. The
 * window manager, layout, keyguard lock and running instance are static fields, so every caller
 * shares them.
 */
package com.sg.synolia.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.activities.MainActivity;
import com.sg.synolia.lockview.LockScreenLayout;
import com.sg.synolia.receiver.ScreenReceiver;

public class TouchLockScreenService extends Service {
    private KeyguardManager keyguardManager;
    /**
     * Static so that the lock disabled when the view is shown is the same one onDestroy
     * re-enables.
     */
    private static KeyguardManager.KeyguardLock keyguardLock;
    private static TouchLockScreenService instance;
    private ScreenReceiver screenReceiver;
    /**
     * Non-null only while an overlay has been set up, which is what hideLockScreen checks before
     * removing anything.
     */
    public static WindowManager windowManager;
    public static LockScreenLayout lockScreenLayout;
    private Context context;

    /**
     * Returns the service recorded by onCreate, or an object built with new when none is recorded.
     */
    public static TouchLockScreenService getInstance() {
        if (null == instance)
            instance = new TouchLockScreenService();
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Records the running service so getInstance hands out the system-created object.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Only the start action leads to foreground work. A null intent, as when the system
        // restarts a sticky service, leaves it running without a notification or receiver.
        if (null != intent && null != intent.getAction()) {
            switch (intent.getAction()) {
                case "START_TOUCH_GESTURE_SERVICE":
                    startForegroundNotification(this);
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void startForegroundNotification(Context context) {
        // Notification channels exist only from API 26. Creating a channel with an existing id
        // updates it rather than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                NotificationChannel channel = new NotificationChannel(getString(R.string.default_floating_view_channel_id), getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableVibration(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                channel.setLightColor(Color.BLUE);
                channel.setShowBadge(false);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
        // Tapping the notification opens MainActivity.
        Intent launcherIntent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                launcherIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getString(R.string.default_floating_view_channel_id))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS)
                .setVibrate(new long[]{0L})
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        // The receiver is set up before startForeground so that screen events are handled once the
        // service is in the foreground.
        registerScreenReceiver();
        // Uses notification id 1. Repeated start actions replace the same notification.
        startForeground(1, builder.build());
    }

    private void registerScreenReceiver() {
        // A second start action replaces the receiver that the first one registered.
        if (null != screenReceiver)
            unregisterReceiver(screenReceiver);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay goes with the service, and the system keyguard that it disabled comes back.
        hideLockScreen();
        lockScreenLayout = null;
        windowManager = null;
        if (null != keyguardLock)
            keyguardLock.reenableKeyguard();
        if (instance == this)
            instance = null;
        if (null != screenReceiver) {
            unregisterReceiver(screenReceiver);
            stopForegroundService();
        }
    }

    /**
     * Drops the notification, then asks the system to stop the service.
     */
    private void stopForegroundService() {
        stopForeground(true);
        stopSelf();
    }

    private void addLockScreenView(Context context) {
        this.context = context;
        // The overlay needs both the ENABLE_TOUCH flag and a saved pattern. For example,
        // ENABLE_TOUCH true with PREF_PATTERN "" adds nothing.
        boolean isEnable = AppPref.getInstance(context).getValue("ENABLE_TOUCH", false);
        String passPattern = AppPref.getInstance(context).getValue("PREF_PATTERN", "");
        if (isEnable && !passPattern.isEmpty()) {
            WindowManager.LayoutParams mLayoutParams;
            // Cleared first so that, if the system service lookup below returns null,
            // hideLockScreen finds null and skips removal.
            windowManager = null;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            lockScreenLayout = (LockScreenLayout) inflater.inflate(R.layout.lock_view, null);
            // When the lock view reports it is finished, the overlay is removed through
            // hideLockScreen.
            lockScreenLayout.setOnFinishListener(this::hideLockScreen);
            int LAYOUT_FLAG;
            // TYPE_APPLICATION_OVERLAY is the overlay window type from API 26; earlier versions
            // use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // This constructor leaves the width and height at MATCH_PARENT, so the view covers the
            // whole screen.
            mLayoutParams = new WindowManager.LayoutParams(
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            // Pins the overlay to portrait whatever the device orientation.
            mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            int uiOptions = lockScreenLayout.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; // lay out behind status bar
            lockScreenLayout.setSystemUiVisibility(uiOptions);
            if (null == keyguardManager) {
                keyguardManager = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
            }
            // The keyguard lock is created once and shared by every instance, so repeated calls
            // disable the same lock instead of making new ones, and onDestroy re-enables it.
            if (null == keyguardLock && null != keyguardManager)
                keyguardLock = keyguardManager.newKeyguardLock(KEYGUARD_SERVICE);
            if (null != keyguardLock)
                keyguardLock.disableKeyguard();
            // Taken from the caller's context, not from the service itself.
            windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            if (null != windowManager) {
                windowManager.addView(lockScreenLayout, mLayoutParams);
            }
        }
    }

    public void showLockScreen(Context context) {
        // From API 23, drawing over other apps needs the user-granted overlay permission. Earlier
        // versions make no runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context))) {
            // A saved PIN is required here. addLockScreenView then also needs the touch flag and a
            // pattern, so all three preferences must be set.
            String PIN = AppPref.getInstance(context).getValue("PREF_PASS_CODE", "");
            if (!PIN.isEmpty()) {
                addLockScreenView(context);
            }
        }
    }

    public void hideLockScreen() {
        // removeViewImmediate throws when the view is not attached, for example on a second hide.
        // Such exceptions are printed and swallowed.
        try {
            if (null != windowManager) {
                lockScreenLayout.setVisibility(View.GONE);
                if (null != lockScreenLayout) {
                    windowManager.removeViewImmediate(lockScreenLayout);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stopSelf leads to onDestroy, which removes the overlay and re-enables the keyguard. Clearing
     * instance here makes getInstance stop returning this service right away.
     */
    public void stopLockScreenService() {
        stopForeground(true);
        stopSelf();
        if (null != instance)
            instance = null;
    }
}
