/*
 * Switches between gesture and touch lock behaviour on boot, screen-on and screen-off broadcasts,
 * and ignores all of them unless one of the two modes is enabled in AppPref. Gesture mode wins: on
 * boot or screen-on it opens ScreenUnlockActivity unless a call has set the stop-lock-screen
 * preference. Touch mode goes through handleScreenOn, which makes sure TouchLockScreenService is
 * running and shows its overlay only while PhoneState says no call is active. On screen-off, touch
 * mode records the screen as off and hides the overlay when idle. Boot also resets the single-tap
 * flag and starts the lock service if it is not already running.
 */
package com.sg.synolia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.activities.ScreenUnlockActivity;
import com.sg.synolia.util.ForegroundAppDetector;
import com.sg.synolia.util.AppUtils;
import com.sg.synolia.datalayers.model.PhoneState;
import com.sg.synolia.service.TouchLockScreenService;
import com.sg.synolia.util.helper.LogHelper;

public class ScreenReceiver extends BroadcastReceiver {

    AppPref appPref;

    @Override
    public void onReceive(Context context, Intent intent) {
        appPref = AppPref.getInstance(context);
        LogHelper.logDebug("ScreenReceiver", "BroadcastReceiver >> onReceive");
        if (appPref.getValue("ENABLE_GESTURE", false) || appPref.getValue("ENABLE_TOUCH", false)) {
            TouchLockScreenService touchLockScreenService = TouchLockScreenService.getInstance();
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

                // TapToLockScreenService sets this flag to true in onStartCommand; a reboot starts
                // it again as false.
                appPref.setValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", false);
                // The running check avoids sending a second start request to an already running
                // service.
                if (!AppUtils.isServiceRunning(TouchLockScreenService.class, context)) {
                    startLockService(context);
                }

                // Boot then takes the same mode choice as a screen-on event.
                if (appPref.getValue("ENABLE_GESTURE", false)) {
                    showUnlockScreen(context);
                } else if (appPref.getValue("ENABLE_TOUCH", false)) {
                    handleScreenOn(touchLockScreenService, context);
                } else if (PhoneState.getInstance().isIdle()) {
                    touchLockScreenService.showLockScreen(context);
                }

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // Show LockScreen And UnlockScreen
                if (appPref.getValue("ENABLE_GESTURE", false)) {
                    showUnlockScreen(context);
                } else if (appPref.getValue("ENABLE_TOUCH", false)) {
                    handleScreenOn(touchLockScreenService, context);
                } else if (PhoneState.getInstance().isIdle()) {
                    touchLockScreenService.showLockScreen(context);
                }

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Hide LockScreen
                if (appPref.getValue("ENABLE_TOUCH", false)) {
                    PhoneState.getInstance().setScreenOn(false);
                    if (PhoneState.getInstance().isIdle()) {
                        touchLockScreenService.hideLockScreen();
                    }
                }
            }
        }
    }

    /**
     * Marks the screen on and starts the service if needed. When idle, it shows the overlay and,
     * if the layout exists, returns early. During a call, or when the layout is null, control
     * reaches the final hideLockScreen, so the overlay ends up hidden.
     */
    private void handleScreenOn(TouchLockScreenService touchLockScreenService, Context context) {
        PhoneState.getInstance().setScreenOn(true);
        if (!AppUtils.isServiceRunning(TouchLockScreenService.class, context)) {
            startLockService(context);
        }
        if (PhoneState.getInstance().isIdle()) {
            touchLockScreenService.showLockScreen(context);
            // If the layout exists, its PIN pad is put away so the touch pattern stands on the
            // screen, touch mode is forced on over gesture mode, and foreground detection starts.
            // The early return skips the final hide.
            if (TouchLockScreenService.lockScreenLayout != null) {
                TouchLockScreenService.lockScreenLayout.hideLockScreen();
                appPref.setValue("ENABLE_TOUCH", true);
                appPref.setValue("ENABLE_GESTURE", false);

                ForegroundAppDetector foregroundAppDetector = ForegroundAppDetector.getInstance(context);
                foregroundAppDetector.checkForegroundAndStart();
                return;
            }
        }
        touchLockScreenService.hideLockScreen();
    }

    /**
     * The action string is sent as the intent's action for TouchLockScreenService to read.
     */
    private void startLockService(Context context) {
        Intent intent = new Intent(context, TouchLockScreenService.class);
        intent.setAction("START_TOUCH_GESTURE_SERVICE");
        context.startService(intent);
    }

    /**
     * Skipped while a call has set stop-lock-screen; PhoneReceiver sets it on ringing and off-hook
     * and clears it on idle. From API 23 up it also needs overlay permission from
     * Settings.canDrawOverlays, which does not exist below 23, so older versions check only the
     * gesture flag.
     */
    private void showUnlockScreen(Context context) {
        if (!appPref.getValue(context.getString(R.string.shared_is_stop_lock_screen), false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((appPref.getValue("ENABLE_GESTURE", false) && Settings.canDrawOverlays(context))) {
                    Intent i = new Intent(context, ScreenUnlockActivity.class);
                    // CLEAR_TOP reuses an existing instance in the task and drops activities above
                    // it instead of stacking a new copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } else {
                if (appPref.getValue("ENABLE_GESTURE", false)) {
                    Intent i = new Intent(context, ScreenUnlockActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        }
    }
}
