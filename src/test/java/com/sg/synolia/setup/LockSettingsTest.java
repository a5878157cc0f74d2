/*
 * Checks PasswordSettingActivity for both lock types. The lock switch starts or stops
 * TouchLockScreenService and sets ENABLE_TOUCH and ENABLE_GESTURE so that only the chosen lock is
 * on. The gesture display switch and colour are stored, and each row opens the screen for its
 * type. Started screens are read with next(), and the service's static instance is cleared after
 * each test.
 */
package com.sg.synolia.setup;

import static com.sg.synolia.setup.SetupSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.common.module.storage.AppPref;
import com.flask.colorpicker.ColorPickerView;
import com.sg.synolia.R;
import com.sg.synolia.TestSupport;
import com.sg.synolia.activities.GestureActivity;
import com.sg.synolia.activities.PasswordSettingActivity;
import com.sg.synolia.activities.PinPasswordActivity;
import com.sg.synolia.activities.TouchLockActivity;
import com.sg.synolia.service.TouchLockScreenService;
import com.sg.synolia.util.AppConstants;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J9: PasswordSettingActivity for the touch and the gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    private AppPref prefs;

    @Before
    public void setUp() throws Exception {
        reset();
        prefs = AppPref.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // The service's static instance would outlive this test, so it is cleared.
        TestSupport.setStatic(TouchLockScreenService.class, "instance", null);
    }

    private PasswordSettingActivity settings(String type) {
        return start(PasswordSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class)
                .putExtra(AppConstants.keyPassWordType, type));
    }

    @Test
    public void lockSwitchStartsAndStopsTheLockService() {
        PasswordSettingActivity screen = settings("gesture");
        // Turning the switch on starts the service with START_TOUCH_GESTURE_SERVICE and, for the
        // gesture type, enables gesture and disables touch.
        click(screen, R.id.swLock);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TouchLockScreenService.class.getName(), started.getComponent().getClassName());
        assertEquals("START_TOUCH_GESTURE_SERVICE", started.getAction());
        assertTrue(prefs.getValue("ENABLE_GESTURE", false));
        assertFalse(prefs.getValue("ENABLE_TOUCH", true));

        // Built and created so the switch's off path has a live service; the check below shows
        // that service stopping itself.
        TouchLockScreenService service = Robolectric.buildService(TouchLockScreenService.class, started).create().get();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(screen, TouchLockScreenService.class);
        // The service is listed as running so the second click finds it on.
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        click(screen, R.id.swLock);
        // Switching off makes the service stop itself and leaves both lock flags false.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(prefs.getValue("ENABLE_GESTURE", true));
        assertFalse(prefs.getValue("ENABLE_TOUCH", true));
    }

    @Test
    public void touchLockSwitchEnablesTouchOnly() {
        // Gesture starts out enabled to show that turning the touch lock on turns gesture off.
        prefs.setValue("ENABLE_GESTURE", true);
        click(settings("touch"), R.id.swLock);
        assertTrue(prefs.getValue("ENABLE_TOUCH", false));
        assertFalse(prefs.getValue("ENABLE_GESTURE", true));
    }

    @Test
    public void gestureShowSwitchAndColourPickerAreStored() {
        PasswordSettingActivity screen = settings("gesture");
        // The show switch writes ENABLE_GESTURE_COLOR.
        click(screen, R.id.swLockGestureShow);
        assertTrue(prefs.getValue("ENABLE_GESTURE_COLOR", false));

        click(screen, R.id.clColor);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // findPicker walks the dialog's view tree depth first and returns the first
        // ColorPickerView.
        ColorPickerView wheel = findPicker(picker.getWindow().getDecorView());
        // Twelve preset colour views; the one at index 4 is expected to store Color.GREEN after
        // the positive button and an idle.
        assertEquals(12, wheel.getChildCount());
        wheel.getChildAt(4).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.GREEN, prefs.getValue("CHANGE_GESTURE_COLOR", 0));
    }

    /**
     * Returns null when no ColorPickerView lies under view; a leaf that is not the picker ends
     * that branch of the search.
     */
    private static ColorPickerView findPicker(View view) {
        if (view instanceof ColorPickerView) return (ColorPickerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void changeGestureNeedsAStoredGestureAndThenTheCurrentOne() {
        PasswordSettingActivity screen = settings("gesture");
        // With no gesture stored, the change row shows a toast and starts nothing, so next() is
        // null.
        click(screen, R.id.clChangeGesture);
        assertEquals(screen.getString(R.string.reset_gesture_password_msg), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        GestureActivity create = start(GestureActivity.class, new Intent(screen, GestureActivity.class));
        draw(create, STROKE_Z);
        draw(create, STROKE_Z);
        // A gesture is first stored straight through GestureActivity, and its saved name is kept
        // for later comparison.
        String first = prefs.getValue("GESTURE_PASS_WORD", "");
        click(screen, R.id.clChangeGesture);
        GestureActivity change = start(GestureActivity.class, next());
        // The change flow first asks for the current gesture; a hook is refused as wrong.
        assertEquals(change.getString(R.string.current_gesture), text(change, R.id.tvCreateGesture));
        draw(change, STROKE_HOOK);
        assertEquals(View.VISIBLE, change.findViewById(R.id.tvWrongGesture).getVisibility());
        // The matching current gesture moves on to creating a new one.
        draw(change, STROKE_Z);
        assertEquals(change.getString(R.string.create_gesture), text(change, R.id.tvCreateGesture));
        // Backing out after a single new draw keeps the first stored gesture.
        draw(change, STROKE_HOOK);
        change.onBackPressed();
        assertEquals(first, prefs.getValue("GESTURE_PASS_WORD", ""));

        click(screen, R.id.clChangeGesture);
        change = start(GestureActivity.class, next());
        // A second run: the current Z is confirmed again, then a hook drawn twice replaces the
        // stored gesture.
        draw(change, STROKE_Z);
        assertEquals("the stored gesture still matches", change.getString(R.string.create_gesture), text(change, R.id.tvCreateGesture));
        draw(change, STROKE_HOOK);
        draw(change, STROKE_HOOK);
        assertTrue(change.isFinishing());
        assertNotEquals(first, prefs.getValue("GESTURE_PASS_WORD", ""));
    }

    @Test
    public void touchSettingsOpenPatternPinAndReset() {
        PasswordSettingActivity screen = settings("touch");
        // For the touch type the change row opens TouchLockActivity.
        click(screen, R.id.clChangeGesture);
        assertEquals(TouchLockActivity.class.getName(), next().getComponent().getClassName());
        click(screen, R.id.clPin);
        Intent pin = next();
        assertEquals(PinPasswordActivity.class.getName(), pin.getComponent().getClassName());
        // The PIN row opens the PIN screen without reset, while the reset row below opens it in
        // reset mode for touch.
        assertFalse(pin.getBooleanExtra(AppConstants.keyResetPassWord, false));
        click(screen, R.id.clResetPassword);
        Intent reset = next();
        assertEquals("touch", reset.getStringExtra(AppConstants.keyPassWordType));
        assertTrue(reset.getBooleanExtra(AppConstants.keyResetPassWord, false));
    }
}
