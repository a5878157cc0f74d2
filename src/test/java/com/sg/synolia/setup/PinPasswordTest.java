/*
 * Steps through PinPasswordActivity's PIN pad. The current PIN comes first: 1234 on a fresh setup,
 * or the stored BACKUP_PIN once one is set. A new recovery PIN is then entered twice, and on a
 * match it is saved under both BACKUP_PIN and PREF_PASS_CODE. A one-time animation option dialog
 * may follow before the activity finishes with RESULT_OK. In reset mode the accepted PIN instead
 * opens the touch or gesture setup screen in recovery.
 */
package com.sg.synolia.setup;

import static com.sg.synolia.setup.SetupSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.activities.GestureActivity;
import com.sg.synolia.activities.PinPasswordActivity;
import com.sg.synolia.activities.TouchLockActivity;
import com.sg.synolia.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8: PinPasswordActivity's current PIN, new recovery PIN, animation option and reset mode. */
@RunWith(RobolectricTestRunner.class)
public class PinPasswordTest {

    private AppPref prefs;

    @Before
    public void setUp() throws Exception {
        reset();
        prefs = AppPref.getInstance(RuntimeEnvironment.getApplication());
    }

    private PinPasswordActivity pinPad(String type, boolean reset) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinPasswordActivity.class)
                .putExtra(AppConstants.keyPassWordType, type).putExtra(AppConstants.keyResetPassWord, reset);
        return start(PinPasswordActivity.class, intent);
    }

    @Test
    public void defaultPinThenNewPinTwiceStoresTheRecoveryPin() {
        PinPasswordActivity pad = pinPad("touch", false);
        // A fresh pad asks for the default password first.
        assertEquals(pad.getString(R.string.default_password), text(pad, R.id.tvPinMessage));
        pin(pad, "1234");
        assertEquals(pad.getString(R.string.new_recovery_password), text(pad, R.id.tvPinMessage));
        pin(pad, "5678");
        assertEquals(pad.getString(R.string.reenter_password), text(pad, R.id.tvPinMessage));
        pin(pad, "4321");
        // A mismatched re-entry only shows a toast.
        assertEquals(pad.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        // This check passes whether BACKUP_PIN is unset or 1234, so it only rules out 5678 or 4321
        // having been saved.
        assertEquals("1234", prefs.getValue("BACKUP_PIN", "1234"));
        pin(pad, "5678");

        // On the first completion the animation option dialog shows; tvShowEmoji turns the unlock
        // animation on.
        Dialog animation = ShadowDialog.getLatestDialog();
        assertTrue(animation.isShowing());
        animation.findViewById(R.id.tvShowEmoji).performClick();
        assertTrue(prefs.getValue("IS_ANIMATION_ENABLE", false));
        // The new PIN is written under both keys, and the change-default flag is cleared.
        assertEquals("5678", prefs.getValue("BACKUP_PIN", ""));
        assertEquals("5678", prefs.getValue("PREF_PASS_CODE", ""));
        assertFalse(prefs.getValue("CHANGE_DEFAULT_PASS_WORD", true));
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        assertTrue(pad.isFinishing());
    }

    @Test
    public void aWrongCurrentPinIsRefusedAndThePadClears() {
        PinPasswordActivity pad = pinPad("gesture", false);
        pin(pad, "0000");
        // A wrong current PIN shows a toast and returns the pad to its first prompt.
        assertEquals(pad.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertEquals(pad.getString(R.string.default_password), text(pad, R.id.tvPinMessage));
        pin(pad, "1234");
        assertEquals(pad.getString(R.string.new_recovery_password), text(pad, R.id.tvPinMessage));
    }

    @Test
    public void afterTheFirstTimeTheOptionDialogIsSkipped() {
        prefs.setValue("IS_EMOJI_OPTION_SELECTION_SHOWN", true);
        // With the option already shown and 5678 stored, 5678 is the current PIN and no dialog
        // follows the new one.
        prefs.setValue("BACKUP_PIN", "5678");
        PinPasswordActivity pad = pinPad("touch", false);
        pin(pad, "5678");
        pin(pad, "2468");
        pin(pad, "2468");
        // Null means no dialog was shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("2468", prefs.getValue("BACKUP_PIN", ""));
        assertTrue(pad.isFinishing());
    }

    @Test
    public void resetModeOpensTouchLockInRecoveryWhereNewPointsAreSetAtOnce() {
        prefs.setValue("ENABLE_TOUCH", true);
        // Old points are stored to show that recovery replaces them.
        prefs.setValue("PREF_PATTERN", "[\"60.0:80.0\",\"250.0:120.0\"]");
        PinPasswordActivity pad = pinPad("touch", true);
        pin(pad, "1234");
        // In reset mode the accepted PIN starts TouchLockActivity with the reset flag and finishes
        // the pad.
        Intent recovery = next();
        assertEquals(TouchLockActivity.class.getName(), recovery.getComponent().getClassName());
        assertTrue(recovery.getBooleanExtra(AppConstants.keyResetPassWord, false));
        assertTrue(pad.isFinishing());

        TouchLockActivity touch = start(TouchLockActivity.class, recovery);
        // Recovery opens straight on the new-points prompt, without asking for the old pattern.
        assertEquals(touch.getString(R.string.new_recovery_password), text(touch, R.id.tvMessage));
        float[][] points = {{100, 300}, {200, 100}};
        tapPoints(touch, points);
        click(touch, R.id.btnSubmit);
        tapPoints(touch, points);
        click(touch, R.id.btnSubmit);
        click(touch, R.id.btnSubmit);
        // Points are stored as JSON x:y strings in tap order, e.g. the tap at 100,300 becomes
        // "100.0:300.0".
        assertEquals("[\"100.0:300.0\",\"200.0:100.0\"]", prefs.getValue("PREF_PATTERN", ""));
        assertTrue(touch.isFinishing());
    }

    @Test
    public void resetModeOpensTheGestureScreen() {
        PinPasswordActivity pad = pinPad("gesture", true);
        pin(pad, "1234");
        Intent recovery = next();
        assertEquals(GestureActivity.class.getName(), recovery.getComponent().getClassName());
        GestureActivity gesture = start(GestureActivity.class, recovery);
        draw(gesture, STROKE_Z);
        draw(gesture, STROKE_Z);
        // The same stroke drawn twice in recovery enables the gesture lock.
        assertTrue(prefs.getValue("ENABLE_GESTURE", false));
    }
}
