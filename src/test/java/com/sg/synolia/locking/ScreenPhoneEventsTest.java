/*
 * Drives the lock screens through broadcasts: ScreenReceiver on screen on, screen off and boot,
 * and the phone state broadcast on ringing, off-hook and idle. Helpers send each broadcast through
 * the application and idle the main looper so registered receivers run. The tests then look for
 * the touch lock window by its lockView id, or for a ScreenUnlockActivity start in the shadow's
 * queue. startTouchLockService must run before any screen broadcast that expects the touch lock,
 * since it turns that lock on and makes the service appear running.
 */
package com.sg.synolia.locking;

import static com.sg.synolia.TestSupport.waitUntil;
import static com.sg.synolia.locking.LockTestSupport.idleFor;
import static com.sg.synolia.locking.LockTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.activities.ScreenUnlockActivity;
import com.sg.synolia.datalayers.model.PhoneState;
import com.sg.synolia.receiver.ScreenReceiver;
import com.sg.synolia.service.TouchLockScreenService;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** J14: ScreenReceiver and PhoneReceiver show and hide the locks; a clock app in front puts the touch lock aside. */
@RunWith(RobolectricTestRunner.class)
public class ScreenPhoneEventsTest {

    private Application app;
    private AppPref pref;

    @Before
    public void setUp() throws Exception {
        LockTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        pref = AppPref.getInstance(app);
        // Overlay permission is granted by default; one test revokes it for a moment.
        ShadowSettings.setCanDrawOverlays(true);
        // With a pattern and a pass code stored, screen on shows the touch password view rather
        // than the PIN pad.
        pref.setValue("PREF_PATTERN", "[\"100.0:100.0\"]");
        pref.setValue("PREF_PASS_CODE", "4321");
    }

    @After
    public void tearDown() {
        // lockScreenLayout is static and outlives the test, so its clock is stopped here; the next
        // setUp then clears the field.
        if (TouchLockScreenService.lockScreenLayout != null) TouchLockScreenService.lockScreenLayout.stopClock();
    }

    /** The touch lock service as the app starts it; the system then lists it as running. */
    private void startTouchLockService() {
        pref.setValue("ENABLE_TOUCH", true);
        Intent start = new Intent(app, TouchLockScreenService.class).setAction("START_TOUCH_GESTURE_SERVICE");
        // create and one startCommand with the action the app uses; the ActivityManager shadow is
        // then told to list the service, so code that checks running services finds it.
        Robolectric.buildService(TouchLockScreenService.class, start).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, TouchLockScreenService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // idleFor(0) delivers the broadcast to receivers on the main looper before the caller
        // asserts.
        idleFor(0);
    }

    private void call(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        idleFor(0);
    }

    private boolean stopFlag() {
        // The key comes from a string resource, and the value is false when never set.
        return pref.getValue(app.getString(R.string.shared_is_stop_lock_screen), false);
    }

    @Test
    public void bootWithTheGestureLockStartsTheLockServiceAndTheUnlockScreen() {
        pref.setValue("ENABLE_GESTURE", true);
        pref.setValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", true);
        // Without overlay permission the receiver starts nothing; permission is granted again
        // before the boot broadcast.
        ShadowSettings.setCanDrawOverlays(false);
        new ScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull("no unlock screen without the overlay permission", shadowOf(app).getNextStartedActivity());
        ShadowSettings.setCanDrawOverlays(true);

        broadcast(Intent.ACTION_BOOT_COMPLETED);

        // Boot starts the lock service with its action, starts the unlock screen with
        // FLAG_ACTIVITY_NEW_TASK and turns SINGLE_TAP_LOCK_SCREEN_ENABLE off. Reading with a
        // default of true makes that check fail if the key was removed instead.
        assertEquals("START_TOUCH_GESTURE_SERVICE", shadowOf(app).getNextStartedService().getAction());
        Intent unlock = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertTrue((unlock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(pref.getValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", true));
    }

    @Test
    public void screenOnShowsTheTouchLockAndScreenOffTakesItAway() {
        startTouchLockService();

        broadcast(Intent.ACTION_SCREEN_ON);

        View lock = window(R.id.lockView);
        assertNotNull(lock);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.clTouchPassword).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.clPin).getVisibility());

        broadcast(Intent.ACTION_SCREEN_OFF);

        assertNull(window(R.id.lockView));
        assertFalse(PhoneState.getInstance().isScreenOn());
    }

    @Test
    public void aCallTakesTheTouchLockAwayUntilItEnds() {
        startTouchLockService();
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNotNull(window(R.id.lockView));

        // Ringing removes the lock and sets the stop flag; while the flag is set, a screen-on
        // brings nothing back.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(window(R.id.lockView));
        assertTrue(stopFlag());
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNull("no lock while the phone rings", window(R.id.lockView));

        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertNull(window(R.id.lockView));
        assertFalse(PhoneState.getInstance().isIdle());

        // Only the return to idle clears the flag and shows the lock again.
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertNotNull(window(R.id.lockView));
        assertFalse(stopFlag());
        assertTrue(PhoneState.getInstance().isIdle());
    }

    @Test
    public void theGestureUnlockScreenComesBackAfterACallThatRang() {
        pref.setValue("ENABLE_GESTURE", true);

        // The gesture lock holds the unlock screen back during a ringing call and starts it once
        // the call ends; a second idle without a new ring starts nothing more.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        new ScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull("no unlock screen during the call", shadowOf(app).getNextStartedActivity());

        call(TelephonyManager.EXTRA_STATE_IDLE);

        Intent unlock = shadowOf(app).getNextStartedActivity();
        assertNotNull(unlock);
        assertEquals(ScreenUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull("one call, one unlock screen", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aClockAppInFrontHidesTheTouchLockUntilItLeaves() throws Exception {
        // Usage stats access is granted through AppOps so the app can read which package was used
        // last.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The clock package was used a second ago, so it counts as the app in front when the
        // screen turns on.
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName("com.android.deskclock").setFirstTimeStamp(now - 60_000).setLastTimeStamp(now - 1000).setLastTimeUsed(now - 1000).build());
        startTouchLockService();

        broadcast(Intent.ACTION_SCREEN_ON);
        assertNull("the alarm clock stays usable", window(R.id.lockView));

        now = System.currentTimeMillis();
        // A launcher used now takes its place, and the lock comes back on its own without a
        // broadcast, so the test polls for up to 3 s.
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName("com.android.launcher").setFirstTimeStamp(now - 500).setLastTimeStamp(now).setLastTimeUsed(now).build());

        assertTrue(waitUntil(() -> window(R.id.lockView) != null, 3000));
    }
}
