/*
 * Follows MainActivity's Touch tile through its chain of screens and checks TouchLockActivity's
 * pattern rules directly. The chain as asserted is: a dialog, the overlay settings screen for
 * request 14 when overlays are off, a runtime request 16 for PERMISSIONS, TouchLockActivity for
 * request 10, PinPasswordActivity for request 11, and then PasswordSettingActivity with password
 * type "touch". Robolectric only records what is started, so the tests hand each result back with
 * receiveResult or onRequestPermissionsResult and build TouchLockActivity from the recorded
 * intent. A pattern is the ordered list of tapped points, stored in PREF_PATTERN as a JSON array
 * of "x:y" strings.
 */
package com.sg.synolia.setup;

import static com.sg.synolia.setup.SetupSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.activities.MainActivity;
import com.sg.synolia.activities.PasswordSettingActivity;
import com.sg.synolia.activities.PinPasswordActivity;
import com.sg.synolia.activities.TouchLockActivity;
import com.sg.synolia.util.AppConstants;
import com.sg.synolia.util.PermissionDialogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** J5: the home screen's Touch tile, its permission steps, and TouchLockActivity's rules. */
@RunWith(RobolectricTestRunner.class)
public class TouchLockSetupTest {

    /**
     * Three taps on the lock view, stored in this order, as the PREF_PATTERN string checked in the
     * first test shows.
     */
    private static final float[][] POINTS = {{60, 80}, {250, 120}, {150, 380}};
    private AppPref prefs;

    @Before
    public void setUp() throws Exception {
        reset();
        prefs = AppPref.getInstance(RuntimeEnvironment.getApplication());
        prefs.setValue("IS_FROM_FIRST_TIME", true);
    }

    @Test
    public void touchTileLeadsThroughPermissionsToStoredPatternPinAndSettings() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ShadowActivity home = shadowOf(main);
        click(main, R.id.clTouch);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAllow).performClick();
        ShadowActivity.IntentForResult overlay = home.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(14, overlay.requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        // With overlays now allowed, the OK result moves MainActivity on to the runtime request.
        home.receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertEquals(16, home.getLastRequestedPermission().requestCode);
        // Robolectric answers no permission request by itself: the grant is recorded, then the
        // result is delivered by hand, with 0 being PERMISSION_GRANTED for each entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        main.onRequestPermissionsResult(16, PERMISSIONS, new int[]{0, 0, 0});

        ShadowActivity.IntentForResult setup = home.getNextStartedActivityForResult();
        assertEquals(10, setup.requestCode);
        TouchLockActivity touch = start(TouchLockActivity.class, setup.intent);
        tapPoints(touch, POINTS);
        // The first submit takes the pattern, and the same taps with a second submit confirm it.
        // The button then reads lock_view_finish, and a third press finishes the activity.
        click(touch, R.id.btnSubmit);
        tapPoints(touch, POINTS);
        click(touch, R.id.btnSubmit);
        assertEquals(touch.getString(R.string.lock_view_finish), text(touch, R.id.btnSubmit));
        click(touch, R.id.btnSubmit);
        assertTrue(touch.isFinishing());
        // Floats in tap order: (60, 80) becomes "60.0:80.0".
        assertEquals("[\"60.0:80.0\",\"250.0:120.0\",\"150.0:380.0\"]", prefs.getValue("PREF_PATTERN", ""));
        assertTrue(prefs.getValue("ENABLE_TOUCH", false));

        // MainActivity goes on to the PIN step even though this result is RESULT_CANCELED.
        home.receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult pin = home.getNextStartedActivityForResult();
        assertEquals(PinPasswordActivity.class.getName(), pin.intent.getComponent().getClassName());
        assertEquals(11, pin.requestCode);
        home.receiveResult(pin.intent, Activity.RESULT_OK, null);
        // The last step is a plain startActivity, not one for a result, so it is read from the
        // started-activity queue.
        Intent settings = next();
        assertEquals(PasswordSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("touch", settings.getStringExtra(AppConstants.keyPassWordType));
    }

    @Test
    public void overlayDenyTurnsSingleTapLockOffAndResult14ResumesTheTouchSetup() {
        prefs.setValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", true);
        // These are granted up front, so once request 14 returns, MainActivity goes straight to
        // TouchLockActivity without request 16.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.clTouch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvDeny).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(prefs.getValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", true));
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        click(main, R.id.clTouch);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAllow).performClick();
        Intent overlay = shadowOf(main).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        // The result is again RESULT_CANCELED; the granted overlay permission is what lets the
        // setup go on.
        shadowOf(main).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertEquals(TouchLockActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void deniedPermissionShowsRationaleWhoseAllowAsksAgain() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.clTouch);
        // Only WRITE_EXTERNAL_STORAGE, index 1 of PERMISSIONS, is denied, and that one denial
        // brings up the storage rationale.
        main.onRequestPermissionsResult(16, PERMISSIONS, new int[]{0, PackageManager.PERMISSION_DENIED, 0});
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertEquals(main.getString(R.string.storage_permission_for_gesture), ((android.widget.TextView) rationale.findViewById(R.id.tvPermissionMsg)).getText().toString());
        rationale.findViewById(R.id.tvAllow).performClick();
        // App details settings reuse request code 16, so their return arrives under the runtime
        // request's code.
        ShadowActivity.IntentForResult appSettings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.intent.getAction());
        assertEquals(16, appSettings.requestCode);
    }

    @Test
    public void eachPermissionDialogsButtonClosesThatDialog() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        PermissionDialogs.showPermissionDialog(main, "first", "", v -> { }, v -> { });
        Dialog first = ShadowDialog.getLatestDialog();
        // The second dialog opens while the first is still up; each dialog's buttons must act on
        // their own dialog, not on the newest one.
        PermissionDialogs.showPermissionDialog(main, "second", "", v -> { }, v -> { });

        first.findViewById(R.id.tvSkip).performClick();

        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onePointIsRefusedAndAMismatchOffersRetry() {
        TouchLockActivity touch = start(TouchLockActivity.class, new Intent(RuntimeEnvironment.getApplication(), TouchLockActivity.class));
        tapPoints(touch, new float[][]{{60, 80}});
        click(touch, R.id.btnSubmit);
        // 2 is the minimum number of points the message names, so a one-point pattern is refused.
        assertEquals(String.format(touch.getString(R.string.lock_view_pattern_fail_min), 2), text(touch, R.id.tvMessage2));

        // The refused point stays on the view, so this tap makes the two-point pattern (60, 80),
        // (250, 120). That pattern is taken as the first entry, since the next submit is compared
        // against it.
        tapPoints(touch, new float[][]{{250, 120}});
        click(touch, R.id.btnSubmit);
        tapPoints(touch, new float[][]{{250, 400}, {60, 400}});
        click(touch, R.id.btnSubmit);
        assertEquals(touch.getString(R.string.lock_view_pattern_fail_diff_sub), text(touch, R.id.tvMessage));
        assertEquals(touch.getString(R.string.lock_view_retry), text(touch, R.id.btnSubmit));
        assertEquals("", prefs.getValue("PREF_PATTERN", ""));

        // The retry press starts over from the first entry, so POINTS must be given twice again.
        click(touch, R.id.btnSubmit);
        tapPoints(touch, POINTS);
        click(touch, R.id.btnSubmit);
        tapPoints(touch, POINTS);
        click(touch, R.id.btnSubmit);
        assertEquals(touch.getString(R.string.lock_view_pattern_success), text(touch, R.id.tvMessage));
    }

    @Test
    public void changingTheTouchPatternFirstNeedsTheCurrentOne() {
        prefs.setValue("ENABLE_TOUCH", true);
        // A two-point pattern set up as if already saved, in the same JSON form the setup writes.
        prefs.setValue("PREF_PATTERN", "[\"60.0:80.0\",\"250.0:120.0\"]");
        TouchLockActivity touch = start(TouchLockActivity.class, new Intent(RuntimeEnvironment.getApplication(), TouchLockActivity.class));
        // With a saved pattern, the first submit is checked against it; taps far from it give the
        // mismatch message.
        tapPoints(touch, new float[][]{{250, 400}, {60, 400}});
        click(touch, R.id.btnSubmit);
        assertEquals(touch.getString(R.string.lock_view_pattern_fail_diff_sub), text(touch, R.id.tvMessage));

        // Each tap is within 2 px of a saved point ((62, 78) against (60, 80)) and the check
        // passes, so matching allows some distance; setting_pattern then shows.
        tapPoints(touch, new float[][]{{62, 78}, {248, 121}});
        click(touch, R.id.btnSubmit);
        assertEquals(touch.getString(R.string.setting_pattern), text(touch, R.id.tvMessage));
    }
}
