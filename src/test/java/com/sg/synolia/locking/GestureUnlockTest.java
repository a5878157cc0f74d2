/*
 * Exercises the gesture unlock screen from start to finish. setUp writes a stored gesture to the
 * app's gesture file and turns the gesture lock on with a backup PIN. screenOn sends the screen-on
 * broadcast to ScreenReceiver and builds the activity it started, and stroke feeds touch events
 * into the overlay window that the activity adds through the WindowManager. The tests then check
 * whether the activity finishes and the overlay goes away, and cover the wrong-gesture and PIN pad
 * path, recreation, and how preferences and the exit animation change the screen.
 */
package com.sg.synolia.locking;

import static com.sg.synolia.locking.LockTestSupport.idleFor;
import static com.sg.synolia.locking.LockTestSupport.stroke;
import static com.sg.synolia.locking.LockTestSupport.window;
import static com.sg.synolia.locking.LockTestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.activities.ScreenUnlockActivity;
import com.sg.synolia.receiver.ScreenReceiver;
import com.sg.synolia.util.AppConstants;
import com.sg.synolia.util.GestureStore;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;

/** J12: the gesture unlock screen, started by ScreenReceiver when the gesture lock is on. */
@RunWith(RobolectricTestRunner.class)
public class GestureUnlockTest {

    private Application app;
    private AppPref pref;

    @Before
    public void setUp() throws Exception {
        LockTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        pref = AppPref.getInstance(app);
        ShadowSettings.setCanDrawOverlays(true);
        // The gesture the user drew in GestureActivity, alone in the app's gesture file: a stroke from left to right.
        new File(AppConstants.imagesDirectory, ".GestureLock").delete();
        storeGesture("my gesture", 40, 200, 240, 200);
        // GESTURE_PASS_WORD holds the name of the stored gesture a stroke must match; BACKUP_PIN
        // is what the PIN pad accepts after five failures.
        pref.setValue("GESTURE_PASS_WORD", "my gesture");
        pref.setValue("ENABLE_GESTURE", true);
        pref.setValue("BACKUP_PIN", "4321");
    }

    /** A straight stroke from (x0, y0) to (x1, y1), added to the app's gesture file under name. */
    private void storeGesture(String name, float x0, float y0, float x1, float y1) {
        GestureLibrary library = GestureStore.getGestureLibrary(app);
        ArrayList<GesturePoint> points = new ArrayList<>();
        // Eleven evenly spaced points, i from 0 to 10, with times 0 to 100 ms; for (40,200) to
        // (240,200) the x values are 40, 60, ..., 240.
        for (int i = 0; i <= 10; i++) points.add(new GesturePoint(x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, i * 10));
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        library.addGesture(name, gesture);
        // The save must succeed or the test stops here; clearing GestureStore.library afterwards
        // leaves that static empty, as resetStatics does.
        assertTrue(library.save());
        GestureStore.library = null;
    }

    private ActivityController<ScreenUnlockActivity> screenOn() {
        new ScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        // The receiver starts the screen through the application, so its intent is taken from the
        // shadow's queue and handed to the controller, whose setup runs create, start and resume.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenUnlockActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ScreenUnlockActivity.class, started).setup();
    }

    private static GestureOverlayView overlay() {
        // The overlay lives in a window of its own, not in the activity's content view, so it is
        // found among the added windows.
        return window(R.id.gesturesOverlayUnlock).findViewById(R.id.gesturesOverlayUnlock);
    }

    @Test
    public void storedGestureUnlocksAndClosesTheScreen() {
        ScreenUnlockActivity activity = screenOn().get();
        assertNotNull(window(R.id.gesturesOverlayUnlock));
        // A key that the screen does not hold back goes on to the system and leaves the lock standing.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());

        // Drawn 10 px further right and 100 px lower than the stored stroke but with the same
        // left-to-right shape, it is recognised and closes the screen at once.
        stroke(overlay(), 50, 300, 250, 300);

        assertTrue(activity.isFinishing());
        assertNull(window(R.id.gesturesOverlayUnlock));
    }

    @Test
    public void wrongGesturesShakeAndFiveSwitchToThePinPadWhereTheBackupPinUnlocks() {
        // Beside the stored gesture, a new one that a change left unconfirmed: each stroke still counts once.
        storeGesture("gesture_sign1", 150, 50, 150, 350);
        ScreenUnlockActivity activity = screenOn().get();
        View root = window(R.id.gesturesOverlayUnlock);

        // Each vertical stroke matches gesture_sign1, not the password gesture, so it counts as a
        // failure; on the fifth, the screen switches to the PIN pad instead of showing the
        // message.
        for (int i = 1; i <= 5; i++) {
            stroke(overlay(), 150, 50, 150, 350);
            if (i < 5) {
                assertEquals("Wrong gesture, please try again", ((TextView) root.findViewById(R.id.tvDrawToUnlock)).getText().toString());
                assertNotNull(root.findViewById(R.id.ivBackground).getAnimation());
                assertEquals(View.VISIBLE, root.findViewById(R.id.clGesture).getVisibility());
            }
            // 1.5 s lets the delayed work each failure posts run before the next stroke.
            idleFor(1500);
        }
        assertEquals(View.GONE, root.findViewById(R.id.clGesture).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.clPin).getVisibility());

        for (int id : new int[]{R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour}) root.findViewById(id).performClick();
        // 1234 is rejected; 600 ms lets the pad check the four digits and show its message.
        idleFor(600);
        assertEquals("Wrong password", ((TextView) root.findViewById(R.id.tvPinMessage)).getText().toString());
        assertFalse(activity.isFinishing());

        // 4321, the BACKUP_PIN from setUp, unlocks.
        for (int id : new int[]{R.id.tvFour, R.id.tvThree, R.id.tvTwo, R.id.tvOne}) root.findViewById(id).performClick();
        idleFor(600);
        assertTrue(activity.isFinishing());
        assertNull(window(R.id.gesturesOverlayUnlock));
    }

    @Test
    public void recreatedItKeepsOneOverlayWithTheStrokeDrawnSoFar() {
        ActivityController<ScreenUnlockActivity> controller = screenOn();
        stroke(overlay(), 150, 50, 150, 350);
        idleFor(1500);

        // Recreation destroys and rebuilds the activity, and idleFor(0) runs what it posted; the
        // overlay window must not be added a second time and must still hold the earlier stroke.
        controller.recreate();
        idleFor(0);

        assertEquals(1, windows().stream().filter(view -> view.findViewById(R.id.gesturesOverlayUnlock) != null).count());
        assertNotNull(overlay().getGesture());
    }

    /** View animations run as on a phone: only when a parent draws the view (real drawing, real animations). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsChangeWhatItShowsAndTheExitAnimationClosesItWhenItEnds() {
        // These ShadowView switches are static, so the finally block turns them off again for the
        // tests that follow.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        try {
            checkSettingsAndExitAnimation();
        } finally {
            ShadowView.setUseRealViewAnimations(false);
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    private void checkSettingsAndExitAnimation() {
        // INVISIBLE_GESTURE turns the drawn colour to 0, SHOW_SWITCH_ICON off removes the keyboard
        // icon's background, and ANIM_NONE off enables the exit animation checked below.
        pref.setValue("INVISIBLE_GESTURE", true);
        pref.setValue("SHOW_SWITCH_ICON", false);
        pref.setValue("DRAW_TO_UNLOCK_TEXT", "Swipe your sign");
        pref.setValue("ANIM_NONE", false);
        ScreenUnlockActivity activity = screenOn().get();
        View root = window(R.id.gesturesOverlayUnlock);

        assertEquals(0, overlay().getGestureColor());
        assertNull(root.findViewById(R.id.ivKeyBoard).getBackground());
        assertEquals("Swipe your sign", ((TextView) root.findViewById(R.id.tvDrawToUnlock)).getText().toString());

        stroke(overlay(), 50, 300, 250, 300);
        // With the animation on, a matching stroke does not finish the activity at once; the loop
        // gives the animation up to 10 x 50 ms = 500 ms to end and close the screen.
        assertFalse(activity.isFinishing());
        for (int i = 0; i < 10 && !activity.isFinishing(); i++) idleFor(50);
        assertTrue(activity.isFinishing());
        assertNull(window(R.id.gesturesOverlayUnlock));
    }
}
