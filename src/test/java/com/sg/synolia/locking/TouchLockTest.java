/*
 * Drives the touch lock end to end under Robolectric. Each test seeds AppPref with a stored
 * two-point tap pattern and a recovery PIN, starts TouchLockScreenService with the same action the
 * settings screen uses, and broadcasts screen-on. It then taps the overlay and checks whether the
 * lock window is gone and what the failure counters hold. PREF_FAIL_COUNT and PREF_FAIL_TIME in
 * AppPref carry the lock's state, so some tests seed them before screenOn to begin partway through
 * the failure sequence. The overlay's countdown and clock are stopped after every test.
 */
package com.sg.synolia.locking;

import static com.sg.synolia.TestSupport.tap;
import static com.sg.synolia.TestSupport.waitUntil;
import static com.sg.synolia.locking.LockTestSupport.idleFor;
import static com.sg.synolia.locking.LockTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.datalayers.model.DateManager;
import com.sg.synolia.receiver.ScreenReceiver;
import com.sg.synolia.service.TouchLockScreenService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowSettings;

/** J13: the touch lock that TouchLockScreenService lays over the screen on screen-on. */
@RunWith(RobolectricTestRunner.class)
public class TouchLockTest {

    private Application app;
    private AppPref pref;
    /**
     * Kept so a test can send a further start command or destroy the service after screenOn has
     * built it.
     */
    private ServiceController<TouchLockScreenService> service;

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a test, as lockScreenLayout in tearDown shows, so they are cleared
        // before anything else is set up.
        LockTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        pref = AppPref.getInstance(app);
        // Overlay permission is granted so the service may add its lock window.
        ShadowSettings.setCanDrawOverlays(true);
        pref.setValue("ENABLE_TOUCH", true);
        // A JSON list of x:y points: rightTaps hits exactly these two, 100,100 then 200,300, while
        // wrongTaps hits neither.
        pref.setValue("PREF_PATTERN", "[\"100.0:100.0\",\"200.0:300.0\"]");
        // The PIN screen stores the recovery PIN under both keys.
        pref.setValue("BACKUP_PIN", "4321");
        pref.setValue("PREF_PASS_CODE", "4321");
    }

    @After
    public void tearDown() {
        // The layout exists only once screenOn has run, and aClockForAGivenZoneShowsThatZonesTime
        // never runs it, hence the null check.
        if (TouchLockScreenService.lockScreenLayout != null) {
            TouchLockScreenService.lockScreenLayout.stopCountdown();
            TouchLockScreenService.lockScreenLayout.stopClock();
        }
    }

    /** The service started as the app starts it, then the screen comes on. */
    private View screenOn() {
        // This action is the one PasswordSettingActivity's lock switch sends, as LockSettingsTest
        // checks, so the service takes the app's own start path.
        Intent start = new Intent(app, TouchLockScreenService.class).setAction("START_TOUCH_GESTURE_SERVICE");
        // startId 1 here; the receiver test later sends startId 2 as a second start.
        service = Robolectric.buildService(TouchLockScreenService.class, start).create().startCommand(0, 1);
        // The overlay is expected only after screen-on, so the window lookup below must come after
        // this broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idleFor(0);
        View lock = window(R.id.lockView);
        assertNotNull(lock);
        return lock;
    }

    private static void taps(View lock, float... xy) {
        // xy holds x,y pairs and must have even length; the taps go to the inner lockView found
        // under the root passed in.
        View lockView = lock.findViewById(R.id.lockView);
        for (int i = 0; i < xy.length; i += 2) tap(lockView, xy[i], xy[i + 1]);
        // Results are read only after this 1200 ms pause that follows the last tap.
        idleFor(1200);
    }

    private static void rightTaps(View lock) {
        taps(lock, 100, 100, 200, 300);
    }

    private static void wrongTaps(View lock) {
        // Both points lie far from 100,100 and 200,300, so each call is one failed attempt.
        taps(lock, 300, 40, 20, 420);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void storedTapsUnlock() {
        View lock = screenOn();

        rightTaps(lock);

        assertNull(window(R.id.lockView));
        // The default of -1 shows that the key was actually written as 0, not merely left missing.
        assertEquals(0, pref.getValue("PREF_FAIL_COUNT", -1));
    }

    @Test
    public void aRepeatedFirstTapStillLetsTheStoredTapsUnlock() {
        View lock = screenOn();

        // The first point repeats before the stored pair, and the lock must still open, so a
        // duplicate first tap is tolerated.
        taps(lock, 100, 100, 100, 100, 200, 300);

        assertNull(window(R.id.lockView));
    }

    @Test
    public void aClockForAGivenZoneShowsThatZonesTime() {
        TimeZone deviceZone = TimeZone.getDefault();
        // Forcing GMT keeps the device zone apart from GMT+05:30, so a DateManager that ignored
        // its zone argument would fail.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        try {
            SimpleDateFormat zoned = new SimpleDateFormat("hh:mm");
            zoned.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
            // Formatted both before and after the DateManager call, so a minute rollover between
            // them still passes, e.g. 09:59 before and 10:00 after.
            String before = zoned.format(new Date());
            String shown = new DateManager(app, "GMT+05:30").get()[0];
            assertTrue(shown, shown.equals(before) || shown.equals(zoned.format(new Date())));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void withTheUnlockAnimationTheStoredTapsAlsoClearEarlierFailures() {
        pref.setValue("IS_ANIMATION_ENABLE", true);
        // Three earlier failures are seeded so the check below shows the animated unlock also
        // writes 0.
        pref.setValue("PREF_FAIL_COUNT", 3);
        View lock = screenOn();

        rightTaps(lock);
        // Another 800 ms on top of the 1200 ms in taps, for the unlock animation to finish before
        // the window is checked.
        idleFor(800);

        assertNull(window(R.id.lockView));
        assertEquals(0, pref.getValue("PREF_FAIL_COUNT", -1));
    }

    /** A second start of the service, then its end: the lock switch turned off. */
    @Test
    public void aSecondStartKeepsOneScreenReceiverAndTheServiceEndGivesBackTheSystemKeyguard() {
        // Counted before the service starts, so receivers registered from elsewhere cancel out of
        // the comparison.
        long fromTheManifest = screenReceivers();
        screenOn();
        service.startCommand(0, 2);
        // Exactly one more ScreenReceiver than before the start, so the repeated start must not
        // register another.
        assertEquals(fromTheManifest + 1, screenReceivers());
        KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        // False here means the system keyguard is off while the service runs; the check relies on
        // the shadow sharing that state with a freshly made lock.
        assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard)).isEnabled());

        service.destroy();

        // Destroying the service must turn the system keyguard back on.
        assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard)).isEnabled());
    }

    private long screenReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.getBroadcastReceiver() instanceof ScreenReceiver).count();
    }

    @Test
    public void wrongTapsAreCountedAndTheFifthImposesAWaitWithACountdown() throws Exception {
        View lock = screenOn();

        for (int i = 1; i <= 4; i++) {
            // Each of the first four wrong sequences raises PREF_FAIL_COUNT by one and starts one
            // animation on ivBackground, four in all.
            wrongTaps(lock);
            assertEquals(i, pref.getValue("PREF_FAIL_COUNT", 0));
        }
        assertEquals(4, shadowOf((View) lock.findViewById(R.id.ivBackground)).getAnimations().size());
        // Taken just before the fifth failure, so PREF_FAIL_TIME minus this is the imposed wait:
        // 11 to 13 s passes, e.g. a deadline of before + 12000.
        long before = System.currentTimeMillis();
        wrongTaps(lock);

        assertEquals(5, pref.getValue("PREF_FAIL_COUNT", 0));
        long wait = pref.getValue("PREF_FAIL_TIME", 0L) - before;
        assertTrue("wait " + wait, wait >= 11_000 && wait <= 13_000);
        // The countdown text may appear late, so it is polled for up to 3 seconds.
        assertTrue(waitUntil(() -> lock.findViewById(R.id.tvDelay2).getVisibility() == View.VISIBLE, 3000));
        // Accepts 0 to 19 seconds left, e.g. "5 wrong attempts. Try again in 12 second".
        assertTrue(text(lock, R.id.tvDelay2), text(lock, R.id.tvDelay2).matches("5 wrong attempts\\. Try again in 1?[0-9] second"));
        // During the wait even the right taps leave the lock up and leave the count at 5.
        rightTaps(lock);
        assertNotNull("taps must not unlock during the wait", window(R.id.lockView));
        assertEquals(5, pref.getValue("PREF_FAIL_COUNT", 0));
    }

    @Test
    public void afterTheWaitRunsOutTheStoredTapsUnlockAgain() throws Exception {
        pref.setValue("PREF_FAIL_COUNT", 5);
        // This is the state right after a fifth failure, with its deadline 1 second ahead.
        pref.setValue("PREF_FAIL_TIME", System.currentTimeMillis() + 1000);
        View lock = screenOn();
        // Before the deadline the right taps are refused.
        rightTaps(lock);
        assertNotNull(window(R.id.lockView));

        // Retries the right taps until the window is gone; each try takes at least 1200 ms, so the
        // 5000 ms limit allows a few tries after the deadline.
        assertTrue(waitUntil(() -> {
            rightTaps(lock);
            return window(R.id.lockView) == null;
        }, 5000));
    }

    @Test
    public void atTheLastStepOnlyTheResetThroughTheBackupPinIsLeft() {
        // Six failures are seeded, so one more wrong sequence reaches the seventh, where the reset
        // is all that is left.
        pref.setValue("PREF_FAIL_COUNT", 6);
        View lock = screenOn();

        wrongTaps(lock);

        assertEquals(7, pref.getValue("PREF_FAIL_COUNT", 0));
        // At seven the reset button shows, ivKeyBoard is hidden and the message carries no
        // countdown.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.btnReset).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.ivKeyBoard).getVisibility());
        assertEquals("7 wrong attempts", text(lock, R.id.tvDelay));
        rightTaps(lock);
        assertNotNull(window(R.id.lockView));

        // The reset opens the PIN pad clPin inside the overlay.
        lock.findViewById(R.id.btnReset).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.clPin).getVisibility());
        // 1234 differs from the stored recovery PIN 4321, so it is refused and the lock stays.
        for (int id : new int[]{R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour}) lock.findViewById(id).performClick();
        idleFor(600);
        assertEquals("Wrong password", text(lock, R.id.tvPinMessage));
        assertNotNull(window(R.id.lockView));

        // The stored recovery PIN removes the lock and clears both counters, with PREF_FAIL_TIME
        // set to -1.
        for (int id : new int[]{R.id.tvFour, R.id.tvThree, R.id.tvTwo, R.id.tvOne}) lock.findViewById(id).performClick();
        idleFor(600);
        assertNull(window(R.id.lockView));
        assertEquals(0, pref.getValue("PREF_FAIL_COUNT", -1));
        assertEquals(-1L, pref.getValue("PREF_FAIL_TIME", 0L));
    }
}
