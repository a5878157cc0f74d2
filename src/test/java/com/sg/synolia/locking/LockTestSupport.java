/*
 * Helpers shared by the locking tests. resetStatics clears the singletons and static fields the
 * app keeps between tests, windows and window find views added through the WindowManager, stroke
 * draws a straight touch stroke, and idleFor advances the main looper.
 */
package com.sg.synolia.locking;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sg.synolia.TestSupport;
import com.sg.synolia.datalayers.model.PhoneState;
import com.sg.synolia.service.TouchLockScreenService;
import com.sg.synolia.util.ForegroundAppDetector;
import com.sg.synolia.util.GestureStore;

import java.time.Duration;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Shared by the locking tests: static state the app keeps, the overlay windows, touches and bounded waits. */
final class LockTestSupport {

    private LockTestSupport() {
    }

    static void resetStatics() throws Exception {
        // Each of these statics would otherwise carry an earlier test's service, layout or library
        // into the next test, bound to an application that is no longer current.
        TestSupport.resetAppPrefAndStandIns();
        TestSupport.setStatic(TouchLockScreenService.class, "instance", null);
        TestSupport.setStatic(TouchLockScreenService.class, "keyguardLock", null);
        TouchLockScreenService.lockScreenLayout = null;
        TouchLockScreenService.windowManager = null;
        TestSupport.setStatic(PhoneState.class, "instance", null);
        TestSupport.setStatic(ForegroundAppDetector.class, "instance", null);
        GestureStore.library = null;
    }

    /** Every window added through a WindowManager (activities' and overlays). */
    static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the root views currently added, so an overlay that was removed no
        // longer appears and window returns null for it.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The added window that holds a view with this id, or null. */
    static View window(int id) {
        for (View view : windows()) {
            if (view.findViewById(id) != null) return view;
        }
        return null;
    }


    static void stroke(View view, float x0, float y0, float x1, float y1) {
        // A down, ten moves 10 ms apart and an up at 110 ms, all sharing one down time; for
        // (50,300) to (250,300) the moves go through x = 70, 90, ..., 250.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static void idleFor(long millis) {
        // Runs the main-looper tasks that come due within millis, advancing the looper clock; 0
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

}
