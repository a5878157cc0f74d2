/*
 * Static helpers that act as the user in the setup tests: they start an activity through its
 * lifecycle, click and wait, read a TextView, tap points on the touch-lock view, draw one stroke
 * on the gesture overlay and key in a PIN. Tests call reset in @Before so that state from an
 * earlier test does not leak in. Each action ends in idle, so delayed work the app posts has run
 * before the next assertion.
 */
package com.sg.synolia.setup;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sg.synolia.R;
import com.sg.synolia.TestSupport;
import com.sg.synolia.util.AppConstants;
import com.sg.synolia.util.GestureStore;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the lock setup tests: a user's taps, strokes and PIN digits. */
final class SetupSupport {

    /**
     * Order matters to callers: grant arrays passed to onRequestPermissionsResult line up by
     * index, so index 1 is WRITE_EXTERNAL_STORAGE.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    static final float[][] STROKE_Z = {{50, 50}, {100, 60}, {150, 70}, {200, 80}, {250, 90}, {200, 150}, {150, 210}, {100, 270}, {150, 280}, {200, 290}, {250, 300}};
    static final float[][] STROKE_HOOK = {{50, 300}, {100, 250}, {150, 200}, {200, 150}, {250, 100}, {300, 50}, {250, 60}, {200, 70}};

    private SetupSupport() {
    }

    static void reset() throws Exception {
        TestSupport.resetAppPrefAndStandIns();
        // A static field outlives the test; it is cleared so that no earlier test's gestures are
        // seen.
        GestureStore.library = null;
        new File(AppConstants.imagesDirectory, ".GestureLock").delete();
    }

    static void idle() {
        // Moves the main looper's clock two seconds ahead and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A click as the user makes it; the idle lets ButterKnife's debounce accept the next one. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the views are ready to
        // click.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    static void tapPoints(Activity touchLock, float[][] points) {
        View lockView = touchLock.findViewById(R.id.lockView);
        for (float[] point : points) {
            TestSupport.tap(lockView, point[0], point[1]);
        }
    }

    /** One stroke on the gesture screen's GestureOverlayView, then a pause so its fade ends. */
    static void draw(Activity gesture, float[][] points) {
        View overlay = gesture.findViewById(R.id.gestureOverLay);
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            // Event times step 20 ms per point, so the eleven-point STROKE_Z ends with ACTION_UP
            // at 220 ms.
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        float[] last = points[points.length - 1];
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, points.length * 20, MotionEvent.ACTION_UP, last[0], last[1], 0));
        idle();
    }

    /** Four digits on the PIN pad; the pad checks them 500 ms after the fourth. */
    static void pin(Activity pinPad, String digits) {
        int[] ids = {R.id.tvZero, R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour, R.id.tvFive, R.id.tvSix, R.id.tvSeven, R.id.tvEight, R.id.tvNine};
        for (char digit : digits.toCharArray()) {
            // The digit's value indexes ids: '7' - '0' is 7, which gives tvSeven; any other
            // character goes out of range and throws.
            click(pinPad, ids[digit - '0']);
        }
        idle();
    }
}
