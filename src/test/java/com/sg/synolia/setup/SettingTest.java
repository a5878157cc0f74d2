/*
 * Drives SettingActivity as a user reaches it, from MainActivity's ivEnd icon, and checks what
 * each control writes to AppPref. setUp wipes earlier state and stores IS_FROM_FIRST_TIME as true
 * before any screen opens. The single-tap-lock tests set the overlay answer with ShadowSettings
 * before opening the screen. They then follow the dialogs either to the service being started or
 * stopped, or to the overlay settings request and its returned result.
 */
package com.sg.synolia.setup;

import static com.sg.synolia.setup.SetupSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.activities.MainActivity;
import com.sg.synolia.activities.SettingActivity;
import com.sg.synolia.service.TapToLockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** J11: SettingActivity, opened from the home screen's settings icon. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private AppPref prefs;

    @Before
    public void setUp() throws Exception {
        reset();
        prefs = AppPref.getInstance(RuntimeEnvironment.getApplication());
        prefs.setValue("IS_FROM_FIRST_TIME", true);
    }

    /**
     * Robolectric only records an intent passed to startActivity, so the intent the icon click
     * started is taken with next() and built by hand; if the click started nothing, next() gives
     * null.
     */
    private SettingActivity openFromHome() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.ivEnd);
        return start(SettingActivity.class, next());
    }

    @Test
    public void optionsTheLockScreensReadAreStored() {
        SettingActivity screen = openFromHome();
        click(screen, R.id.swShowSwitchIcon);
        click(screen, R.id.swInvisibleGesture);
        click(screen, R.id.swShowNotificationBar);
        click(screen, R.id.swAnimNone);
        ((EditText) screen.findViewById(R.id.etDrawToUnlockText)).setText("Swipe a Z");
        // Each default is the opposite of the expected value, so an absent key fails too:
        // getValue("SHOW_SWITCH_ICON", true) gives true if nothing was stored.
        assertFalse(prefs.getValue("SHOW_SWITCH_ICON", true));
        assertTrue(prefs.getValue("INVISIBLE_GESTURE", false));
        assertFalse(prefs.getValue("SHOW_NOTIFICATION_BAR", true));
        assertFalse(prefs.getValue("ANIM_NONE", true));
        assertEquals("Swipe a Z", prefs.getValue("DRAW_TO_UNLOCK_TEXT", ""));

        click(screen, R.id.swAnimation);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShowEmoji).performClick();
        assertTrue(prefs.getValue("IS_ANIMATION_ENABLE", false));
        // The second click opens the dialog again; this time tvDismiss is chosen, and
        // IS_ANIMATION_ENABLE must end false.
        click(screen, R.id.swAnimation);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDismiss).performClick();
        assertFalse(prefs.getValue("IS_ANIMATION_ENABLE", true));
    }

    @Test
    public void singleTapLockAsksThenStartsAndStopsItsService() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingActivity screen = openFromHome();
        click(screen, R.id.swSingleTapLock);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAllow).performClick();
        assertTrue(prefs.getValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", false));
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(TapToLockScreenService.class.getName(), started.getComponent().getClassName());

        // Turning the switch off needs no dialog: the key clears and the same service is stopped.
        click(screen, R.id.swSingleTapLock);
        assertFalse(prefs.getValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", true));
        assertEquals(TapToLockScreenService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void singleTapLockWithoutOverlayPermissionGoesThroughTheOverlayScreen() {
        ShadowSettings.setCanDrawOverlays(false);
        SettingActivity screen = openFromHome();
        click(screen, R.id.swSingleTapLock);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAllow).performClick();
        Dialog overlay = ShadowDialog.getLatestDialog();
        overlay.findViewById(R.id.tvAllow).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertNull(shadowOf(screen).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // The result code is RESULT_CANCELED, yet the key is set and a service is started, so the
        // screen goes by the overlay permission granted just above, not by the code.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(prefs.getValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", false));
        assertNotNull(shadowOf(screen).getNextStartedService());
    }
}
