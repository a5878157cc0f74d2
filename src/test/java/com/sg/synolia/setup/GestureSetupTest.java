/*
 * Covers setting up a gesture lock from the home screen. MainActivity's gesture tile starts
 * GestureActivity for a result, and a gesture drawn the same way twice is saved. The returned
 * results then chain on to the PIN screen and finally PasswordSettingActivity. Request codes 12,
 * 13 and 18 tell which step MainActivity is waiting on, and each result is fed back by hand with
 * receiveResult.
 */
package com.sg.synolia.setup;

import static com.sg.synolia.setup.SetupSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.activities.GestureActivity;
import com.sg.synolia.activities.MainActivity;
import com.sg.synolia.activities.PasswordSettingActivity;
import com.sg.synolia.activities.PinPasswordActivity;
import com.sg.synolia.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** J6 and J7: the Gesture tile, GestureActivity's draw and redraw, and the verified re-entry. */
@RunWith(RobolectricTestRunner.class)
public class GestureSetupTest {

    private AppPref prefs;

    @Before
    public void setUp() throws Exception {
        reset();
        prefs = AppPref.getInstance(RuntimeEnvironment.getApplication());
        prefs.setValue("IS_FROM_FIRST_TIME", true);
        ShadowSettings.setCanDrawOverlays(true);
        // Both grants are made up front; the tests expect the tile click itself to start the next
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    private MainActivity home() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void gestureTileDrawAndRedrawStoresGestureThenPinThenSettings() {
        MainActivity main = home();
        ShadowActivity home = shadowOf(main);
        click(main, R.id.clGesture);
        ShadowActivity.IntentForResult setup = home.getNextStartedActivityForResult();
        // 12 is the request code for a first gesture setup.
        assertEquals(12, setup.requestCode);
        GestureActivity gesture = start(GestureActivity.class, setup.intent);
        draw(gesture, STROKE_Z);
        // After the first draw only the prompt changes; nothing is enabled yet.
        assertEquals(gesture.getString(R.string.re_draw_gesture), text(gesture, R.id.tvCreateGesture));
        assertFalse(prefs.getValue("ENABLE_GESTURE", false));
        draw(gesture, STROKE_Z);
        assertTrue(gesture.isFinishing());
        assertTrue(prefs.getValue("ENABLE_GESTURE", false));
        // The stored value is a name starting with gesture_sign, not the stroke's points.
        assertTrue(prefs.getValue("GESTURE_PASS_WORD", "").startsWith("gesture_sign"));
        assertEquals(Activity.RESULT_OK, shadowOf(gesture).getResultCode());

        // RESULT_OK for request 12 makes the home screen start the PIN screen under request 13,
        // for the gesture type.
        home.receiveResult(setup.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult pin = home.getNextStartedActivityForResult();
        assertEquals(13, pin.requestCode);
        assertEquals("gesture", pin.intent.getStringExtra(AppConstants.keyPassWordType));
        // RESULT_OK for 13 then opens the settings with a plain start, expecting no result.
        home.receiveResult(pin.intent, Activity.RESULT_OK, null);
        Intent settings = next();
        assertEquals(PasswordSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("gesture", settings.getStringExtra(AppConstants.keyPassWordType));
    }

    @Test
    public void aDifferentRedrawIsRefusedAndDeleteStartsOver() {
        GestureActivity gesture = start(GestureActivity.class, new Intent(RuntimeEnvironment.getApplication(), GestureActivity.class));
        draw(gesture, STROKE_Z);
        // A second stroke of another shape shows the wrong-gesture message and keeps the screen
        // open.
        draw(gesture, STROKE_HOOK);
        assertEquals(View.VISIBLE, gesture.findViewById(R.id.tvWrongGesture).getVisibility());
        assertFalse(gesture.isFinishing());
        assertFalse(prefs.getValue("ENABLE_GESTURE", false));

        // Delete drops the first draw, so the next two hooks start over and complete the setup.
        click(gesture, R.id.ivDelete);
        draw(gesture, STROKE_HOOK);
        draw(gesture, STROKE_HOOK);
        assertTrue(gesture.isFinishing());
    }

    @Test
    public void aShortStrokeIsIgnored() {
        GestureActivity gesture = start(GestureActivity.class, new Intent(RuntimeEnvironment.getApplication(), GestureActivity.class));
        // These three points span only about 60 px, and the stroke is expected to be ignored,
        // leaving the first prompt.
        draw(gesture, new float[][]{{50, 50}, {80, 55}, {110, 60}});
        assertEquals(gesture.getString(R.string.create_gesture), text(gesture, R.id.tvCreateGesture));
    }

    @Test
    public void withADefaultPasswordTheTileVerifiesThePinFirst() {
        // With a default gesture password flagged, the tile asks for the current PIN under request
        // 18 instead of a drawing.
        prefs.setValue("SET_DEFAULT_GESTURE_PASS_WORD", true);
        MainActivity main = home();
        click(main, R.id.clGesture);
        ShadowActivity.IntentForResult verify = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(18, verify.requestCode);
        PinPasswordActivity pinPad = start(PinPasswordActivity.class, verify.intent);
        assertEquals(pinPad.getString(R.string.current_password), text(pinPad, R.id.tvPinMessage));
        pin(pinPad, "1234");
        assertTrue(pinPad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pinPad).getResultCode());

        // The PIN screen's own result intent is passed on, and RESULT_OK for 18 opens the gesture
        // settings directly.
        shadowOf(main).receiveResult(verify.intent, Activity.RESULT_OK, shadowOf(pinPad).getResultIntent());
        Intent settings = next();
        assertEquals(PasswordSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("gesture", settings.getStringExtra(AppConstants.keyPassWordType));
    }
}
