/*
 * Pauses the lock overlay while a phone call is in progress and brings it back when the call ends,
 * driven by call-state broadcasts. Ringing and off-hook both set the stop-lock-screen preference,
 * record their own flag in AppPref and mark the shared PhoneState as not idle. Ringing also hides
 * a running TouchLockScreenService overlay. Idle clears the stop preference, lets unlockAfterCall
 * decide from the stored flags whether to open ScreenUnlockActivity, then shows the overlay again
 * and marks PhoneState idle. The flags are kept in AppPref rather than in fields, so one broadcast
 * can read what earlier broadcasts for the same call recorded.
 */
package com.sg.synolia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.activities.ScreenUnlockActivity;
import com.sg.synolia.util.AppUtils;
import com.sg.synolia.datalayers.model.PhoneState;
import com.sg.synolia.service.TouchLockScreenService;
import com.sg.synolia.util.helper.LogHelper;

public class PhoneReceiver extends BroadcastReceiver {
    /**
     * Reassigned at the top of every onReceive; unlockAfterCall relies on appPref having been set
     * there first.
     */
    AppPref appPref;
    TouchLockScreenService touchService;
    TelephonyManager telephonyManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.logDebug("PhoneReceiver :", "onReceive");
        appPref = AppPref.getInstance(context);
        touchService = TouchLockScreenService.getInstance();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The extra holds one of the three TelephonyManager state strings; a value matching none
        // of the branches below does nothing.
        String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            // Incoming call
            appPref.setValue(context.getString(R.string.shared_is_stop_lock_screen), true);
            // Lets the idle branch tell later that this call rang; it stays true until
            // unlockAfterCall clears it.
            appPref.setValue("ISRINGING", true);
            if (AppUtils.isServiceRunning(TouchLockScreenService.class, context)) {
                // A non-null static window manager is taken to mean the overlay has been set up;
                // without it hideLockScreen is not called.
                if (TouchLockScreenService.windowManager != null) {
                    touchService.hideLockScreen();
                    LogHelper.logDebug("PhoneReceiver :", "Stop Lock screen");
                }
            }

            PhoneState.getInstance().setIdle(false);

        } else if (callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            // Call active
            appPref.setValue(context.getString(R.string.shared_is_stop_lock_screen), true);
            // An answered incoming call leaves both ISRINGING and ISOFFHOOK true, while an
            // outgoing call sets only ISOFFHOOK.
            appPref.setValue("ISOFFHOOK", true);
            PhoneState.getInstance().setIdle(false);
        } else if (callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            // Call Ended
            appPref.setValue(context.getString(R.string.shared_is_stop_lock_screen), false);
            // Runs before the overlay is shown again, so the unlock activity can be started for
            // the call that just ended.
            unlockAfterCall(context);
            if (AppUtils.isServiceRunning(TouchLockScreenService.class, context)) {
                touchService.showLockScreen(context);
            }
            LogHelper.logDebug("PhoneReceiver :", "Start Lock screen");
            PhoneState.getInstance().setIdle(true);

        }
    }

    /**
     * Only acts in gesture mode. Answered incoming call: ISRINGING and ISOFFHOOK are true and
     * ISIDEAL has just been set, so the first branch clears the flags and opens
     * ScreenUnlockActivity. Missed call: only ISRINGING is true, so the second branch does the
     * same. Outgoing call: ISRINGING is false, so neither branch matches and ISOFFHOOK and ISIDEAL
     * stay true for later calls.
     */
    private void unlockAfterCall(Context context) {
        if (appPref.getValue("ENABLE_GESTURE", false)) {
            appPref.setValue("ISIDEAL", true);
            if (appPref.getValue("ISRINGING", false) && appPref.getValue("ISOFFHOOK", false) && appPref.getValue("ISIDEAL", false) && !appPref.getValue("ISUNLOCKED", false)) {
                appPref.setValue("ISRINGING", false);
                appPref.setValue("ISOFFHOOK", false);
                appPref.setValue("ISIDEAL", false);
                appPref.setValue("ISUNLOCKED", false);
                if (appPref.getValue("ENABLE_GESTURE", false)) {
                    Intent i = new Intent(context, ScreenUnlockActivity.class);
                    // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TASK
                    // clears the activity's existing task before it starts.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } else if (appPref.getValue("ISRINGING", false) && !appPref.getValue("ISOFFHOOK", false) && appPref.getValue("ISIDEAL", false) && !appPref.getValue("ISUNLOCKED", false)) {
                appPref.setValue("ISRINGING", false);
                appPref.setValue("ISOFFHOOK", false);
                appPref.setValue("ISIDEAL", false);
                appPref.setValue("ISUNLOCKED", false);
                if (appPref.getValue("ENABLE_GESTURE", false)) {
                    Intent i = new Intent(context, ScreenUnlockActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        }
    }
}
