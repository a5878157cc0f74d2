/*
 * Mirrors a set of AppPref keys in switches and a text field: onCreate reads each stored value
 * with its default, then attaches listeners that write changes back. Two switches go through
 * dialogs instead of writing directly. The animation switch stores only what its dialog picks.
 * Single-tap lock stores true and starts TapToLockScreenService only after the user allows it and
 * the overlay permission is held. Every way of turning it off passes through
 * onSingleTapLockToggled, which stores false and stops the service.
 */
package com.sg.synolia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.callback.ServiceCallback;
import com.sg.synolia.service.TapToLockScreenService;
import com.sg.synolia.util.DialogHelper;
import com.sg.synolia.util.PermissionDialogs;

/**
 * The options the lock screens read: each control shows the stored value and writes AppPref on
 * change. Single-tap lock starts or stops TapToLockScreenService, asking for the overlay
 * permission (code 14) when it is missing.
 */
public class SettingActivity extends BaseActivity {

    private AppPref appPref;
    private SwitchCompat swShowSwitchIcon;
    private SwitchCompat swInvisibleGesture;
    private SwitchCompat swShowNotificationBar;
    private SwitchCompat swAnimNone;
    private SwitchCompat swAnimation;
    private SwitchCompat swSingleTapLock;
    private EditText etDrawToUnlockText;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate and before any listener is attached, because every listener
        // writes through it.
        appPref = AppPref.getInstance(this);

        swShowSwitchIcon = findViewById(R.id.swShowSwitchIcon);
        swInvisibleGesture = findViewById(R.id.swInvisibleGesture);
        swShowNotificationBar = findViewById(R.id.swShowNotificationBar);
        swAnimNone = findViewById(R.id.swAnimNone);
        swAnimation = findViewById(R.id.swAnimation);
        swSingleTapLock = findViewById(R.id.swSingleTapLock);
        etDrawToUnlockText = findViewById(R.id.etDrawToUnlockText);

        // Defaults are the ones the lock screens read with. The stored values are shown before the
        // listeners are attached, so showing them writes nothing.
        swShowSwitchIcon.setChecked(appPref.getValue("SHOW_SWITCH_ICON", true));
        swInvisibleGesture.setChecked(appPref.getValue("INVISIBLE_GESTURE", false));
        swShowNotificationBar.setChecked(appPref.getValue("SHOW_NOTIFICATION_BAR", true));
        swAnimNone.setChecked(appPref.getValue("ANIM_NONE", true));
        swAnimation.setChecked(appPref.getValue("IS_ANIMATION_ENABLE", false));
        swSingleTapLock.setChecked(appPref.getValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", false));
        // The default text comes from a string resource, so it is what shows until the user has
        // stored a text of their own.
        etDrawToUnlockText.setText(appPref.getValue("DRAW_TO_UNLOCK_TEXT", getString(R.string.draw_to_unlock)));

        swShowSwitchIcon.setOnCheckedChangeListener((buttonView, isChecked) -> appPref.setValue("SHOW_SWITCH_ICON", isChecked));
        swInvisibleGesture.setOnCheckedChangeListener((buttonView, isChecked) -> appPref.setValue("INVISIBLE_GESTURE", isChecked));
        swShowNotificationBar.setOnCheckedChangeListener((buttonView, isChecked) -> appPref.setValue("SHOW_NOTIFICATION_BAR", isChecked));
        swAnimNone.setOnCheckedChangeListener((buttonView, isChecked) -> appPref.setValue("ANIM_NONE", isChecked));
        // A click listener rather than a change listener: by the time it runs, the tap has already
        // flipped the switch, and the dialog's answer then sets it to the chosen state.
        swAnimation.setOnClickListener(this::showAnimationDialog);
        // The setChecked(false) calls elsewhere in this class also reach this listener.
        swSingleTapLock.setOnCheckedChangeListener(this::onSingleTapLockToggled);
        etDrawToUnlockText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is stored, including an empty text when the field is cleared.
                appPref.setValue("DRAW_TO_UNLOCK_TEXT", s.toString());
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so its choice always sets the switch: Show turns the
     * animation on, Dismiss turns it off.
     */
    private void showAnimationDialog(View view) {
        DialogHelper.showDisplayEmojiDialog(this, v -> setAnimationEnabled(true), v -> setAnimationEnabled(false));
    }

    private void setAnimationEnabled(boolean enabled) {
        appPref.setValue("IS_ANIMATION_ENABLE", enabled);
        // swAnimation has no change listener, so this setChecked writes nothing itself; the line
        // before stores the value.
        swAnimation.setChecked(enabled);
    }

    /**
     * Turning on asks first (Deny turns the switch back off); turning off stops the service.
     */
    private void onSingleTapLockToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Deny calls setChecked(false), which runs this method again with isChecked false, so
            // it also stores false and stops the service.
            DialogHelper.showSingleTapLockDialog(this, v -> swSingleTapLock.setChecked(false), this::onSingleTapLockAllowed);
        } else {
            // Also reached when a denied dialog or a missing permission turns the switch back off.
            appPref.setValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", false);
            stopService(new Intent(this, TapToLockScreenService.class));
        }
    }

    private void onSingleTapLockAllowed(View view) {
        // If the permission is already held, no settings screen opens and the lock starts at once.
        if (PermissionDialogs.canDrawOverlays(getApplicationContext())) {
            startSingleTapLock();
        } else {
            // Cancelling turns the switch back off; going to settings carries on in
            // onActivityResult with request code 14.
            PermissionDialogs.showOverlayDialog(this, v -> swSingleTapLock.setChecked(false), this::openOverlaySettings);
        }
    }

    private void startSingleTapLock() {
        appPref.setValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", true);
        startService(new Intent(this, TapToLockScreenService.class));
    }

    private void openOverlaySettings(View view) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package: URI opens the overlay page for this app instead of the list of all apps.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 14);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay settings screen gives no result of its own, so the permission is checked
        // again on return.
        if (requestCode == 14) {
            if (PermissionDialogs.canDrawOverlays(getApplicationContext())) {
                startSingleTapLock();
            } else {
                // Without the permission the switch goes back off, and through
                // onSingleTapLockToggled that also stores false.
                swSingleTapLock.setChecked(false);
            }
        }
    }
}
