/*
 * Covers the single-tap lock service. lockFromNotification starts it, sends its notification's
 * PendingIntent and feeds the resulting start intent back into the same service, which then adds
 * three windows: a full-screen cover, a floating icon and a remove target. The tests touch the
 * icon window directly with MotionEvents and check which windows remain and what they show.
 */
package com.sg.synolia.locking;

import static com.sg.synolia.locking.LockTestSupport.idleFor;
import static com.sg.synolia.locking.LockTestSupport.window;
import static com.sg.synolia.locking.LockTestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.service.TapToLockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J15: single-tap lock: the notification's tap covers the screen, the floating icon's tap uncovers it. */
@RunWith(RobolectricTestRunner.class)
public class TapToLockTest {

    private Application app;
    /**
     * Set by lockFromNotification and read by the tests for the service's foreground notification.
     */
    private ServiceController<TapToLockScreenService> controller;

    @Before
    public void setUp() throws Exception {
        LockTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    /** Started as the settings screen starts it, then the user taps its notification. */
    private View lockFromNotification() throws Exception {
        controller = Robolectric.buildService(TapToLockScreenService.class, new Intent(app, TapToLockScreenService.class)).create().startCommand(0, 1);
        assertTrue(AppPref.getInstance(app).getValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", false));
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.single_tap_lock), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, windows().size());

        notification.contentIntent.send();
        // The shadow records the service start that send asks for, so that intent is taken from
        // the queue and delivered to the same service as start id 2.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

        assertEquals(3, windows().size());
        assertEquals(View.VISIBLE, background().getVisibility());
        View icon = window(R.id.ivScreenOnOff);
        assertEquals(View.VISIBLE, icon.findViewById(R.id.ivScreenOnOff).getVisibility());
        return icon;
    }

    /** The full-screen window: the one that is neither the icon nor the remove target. */
    private static View background() {
        for (View view : windows()) {
            // The cover is the only window with no children; this relies on the icon and remove
            // target windows being view groups with content.
            if (((ViewGroup) view).getChildCount() == 0) return view;
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void notificationTapCoversTheScreenAndATapOnTheIconUncoversIt() throws Exception {
        View icon = lockFromNotification();

        // A down and an up one pixel apart count as a tap on the icon, which hides the cover and
        // the icon while the service keeps its notification.
        touch(icon, MotionEvent.ACTION_DOWN, 20, 120);
        touch(icon, MotionEvent.ACTION_UP, 21, 121);

        assertEquals(View.GONE, background().getVisibility());
        assertEquals(View.GONE, icon.findViewById(R.id.ivScreenOnOff).getVisibility());
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
    }

    @Test
    public void longPressAndDropOnTheRemoveTargetRemovesTheIcon() throws Exception {
        View icon = lockFromNotification();
        View removeTarget = window(R.id.remove_img);
        Point screen = new Point();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);

        touch(icon, MotionEvent.ACTION_DOWN, 20, 120);
        // Holding the down for 600 ms makes it a long press, which shows the remove target.
        idleFor(600);
        assertEquals(View.VISIBLE, removeTarget.getVisibility());
        // Moving to 5 px above the bottom centre of the display and lifting there drops the icon
        // on the target, and both windows go away.
        touch(icon, MotionEvent.ACTION_MOVE, screen.x / 2f, screen.y - 5);
        touch(icon, MotionEvent.ACTION_UP, screen.x / 2f, screen.y - 5);

        assertNull(window(R.id.ivScreenOnOff));
        assertNull(window(R.id.remove_img));
    }
}
