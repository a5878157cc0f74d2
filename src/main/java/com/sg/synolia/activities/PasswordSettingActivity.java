/*
 * Shows the settings for one lock type, touch or gesture, chosen by a string extra of the
 * launching intent. init reads that type first, because the titles, the visible rows and the
 * switch restore all compare against it. The switches are then restored from AppPref and from
 * whether TouchLockScreenService is running, and they get their listeners only after that.
 * Toggling the lock switch starts or stops the service and writes ENABLE_TOUCH and ENABLE_GESTURE
 * so that at most one of them is true. Row clicks open the PIN, reset, background, gesture and
 * touch screens, and each receives the type or the stored background position as extras.
 */
package com.sg.synolia.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.sg.synolia.R;
import com.sg.synolia.callback.ServiceCallback;
import com.sg.synolia.util.AdsHelper;
import com.sg.synolia.util.AppConstants;
import com.sg.synolia.util.AppUtils;
import com.sg.synolia.service.TouchLockScreenService;

/**
 * Settings screen for the touch or gesture lock.
 *
 * <p>Enables or disables the lock service and opens the screens for the PIN,
 * the lock password, the background image and the gesture color.</p>
 */
public class PasswordSettingActivity extends BaseActivity implements ServiceCallback {
    /**
     * Preference store. It is assigned in init before setupListeners, which reads it.
     */
    private AppPref appPref;
    /**
     * Starting color of the picker. It is set once in init to the red resource color and is not
     * changed when a color is picked.
     */
    private int color;
    /**
     * Lock type string from the intent. Most methods here read it to choose between the gesture
     * branch and the touch branch.
     */
    private String type;
    /**
     * The last toast shown, kept so the next one can cancel it before appearing.
     */
    private Toast toast;

    /**
     * Provides the layout resource for this screen.
     */
    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_password_setting;
    }

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.clBackground)
    ConstraintLayout clBackground;
    @BindView(R.id.clChangeGesture)
    ConstraintLayout clChangeGesture;
    @BindView(R.id.clColor)
    ConstraintLayout clColor;
    @BindView(R.id.clPin)
    ConstraintLayout clPin;
    @BindView(R.id.clResetPassword)
    ConstraintLayout clResetPassword;
    @BindView(R.id.tvChangePassword)
    AppCompatTextView tvChangePassword;
    @BindView(R.id.swLock)
    SwitchCompat swLock;
    @BindView(R.id.swLockGestureShow)
    SwitchCompat swLockGestureShow;
    @BindView(R.id.tvResetPassword)
    AppCompatTextView tvResetPassword;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.clSwitchGestureShow)
    ConstraintLayout clSwitchGestureShow;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        init();
    }

    /**
     * Initializes the screen state and dependencies.
     */
    private void init() {
        // This must run first, because updateTitles, updateLayoutVisibility and
        // restoreSwitchStates all call type.equalsIgnoreCase.
        readIntentType();
        updateTitles();
        updateLayoutVisibility();
        color = getResources().getColor(R.color.red);
        appPref = AppPref.getInstance(this);
        // This comes after appPref is assigned, since restoreSwitchStates reads it.
        setupListeners();
        // Stores the resource id of the transparent color, not a resolved color value, each time
        // the screen is created.
        appPref.setValue("TRANSPARENT_GESTURE_COLOR", R.color.transparent);
        loadAds();
    }

    /**
     * Loads the ads of this screen.
     */
    private void loadAds() {
        AdsHelper.loadBannerAd(rlAds, this);
        AdsHelper.loadInterstitialAd(this);
    }

    /**
     * Restores the switch states and registers their listeners.
     */
    private void setupListeners() {
        restoreSwitchStates();
        // The listeners are registered after the restore, so the first setChecked calls in init do
        // not run the toggle handlers.
        swLock.setOnCheckedChangeListener(this::onTouchLockToggled);
        swLockGestureShow.setOnCheckedChangeListener(this::onGestureShowToggled);
    }

    /**
     * Starts or stops the lock service and stores which lock type is enabled.
     */
    private void onTouchLockToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The running check avoids sending a second start intent to a service that is already
            // running.
            if (!AppUtils.isServiceRunning(TouchLockScreenService.class, PasswordSettingActivity.this)) {
                Intent intent = new Intent(PasswordSettingActivity.this, TouchLockScreenService.class);
                intent.setAction("START_TOUCH_GESTURE_SERVICE");
                startService(intent);
            }
            // The flag for the current type is set and the other is cleared, so enabling one lock
            // type switches off the other.
            if (type.equalsIgnoreCase(getString(R.string.gesture))) {
                appPref.setValue("ENABLE_TOUCH", false);
                appPref.setValue("ENABLE_GESTURE", true);
            } else {
                appPref.setValue("ENABLE_TOUCH", true);
                appPref.setValue("ENABLE_GESTURE", false);
            }
        } else {
            // getInstance is reached only when the service reports that it is running.
            if (AppUtils.isServiceRunning(TouchLockScreenService.class, PasswordSettingActivity.this))
                TouchLockScreenService.getInstance().stopLockScreenService();
            // Turning the switch off clears both flags, whatever the type.
            appPref.setValue("ENABLE_TOUCH", false);
            appPref.setValue("ENABLE_GESTURE", false);
        }
    }

    /**
     * Stores whether the gesture is drawn visibly.
     */
    private void onGestureShowToggled(CompoundButton buttonView, boolean isChecked) {
        appPref.setValue("ENABLE_GESTURE_COLOR", isChecked);
    }

    /**
     * Sets the switches from the stored preferences and the running lock service.
     */
    private void restoreSwitchStates() {
        // The switch is only ever set to checked here, and only when the stored flag matches the
        // current type and the service is running; otherwise it keeps its state. When called from
        // onResume the listeners are already registered, so a change here runs onTouchLockToggled.
        if (appPref.getValue("ENABLE_TOUCH", false) && type.equalsIgnoreCase(getString(R.string.touch))) {
            if (AppUtils.isServiceRunning(TouchLockScreenService.class, PasswordSettingActivity.this))
                swLock.setChecked(true);
        }
        if (appPref.getValue("ENABLE_GESTURE", false) && type.equalsIgnoreCase(getString(R.string.gesture))) {
            if (AppUtils.isServiceRunning(TouchLockScreenService.class, PasswordSettingActivity.this))
                swLock.setChecked(true);
        }
        // The gesture visibility switch always follows the stored flag, which defaults to off.
        swLockGestureShow.setChecked(appPref.getValue("ENABLE_GESTURE_COLOR", false));
    }

    /**
     * Shows the options that belong to the current lock type.
     */
    private void updateLayoutVisibility() {
        // The gesture branch shows all five rows. The touch branch hides the color row and the
        // gesture visibility switch.
        if (type.equalsIgnoreCase(getString(R.string.gesture))) {
            clBackground.setVisibility(View.VISIBLE);
            clChangeGesture.setVisibility(View.VISIBLE);
            clColor.setVisibility(View.VISIBLE);
            clPin.setVisibility(View.VISIBLE);
            clSwitchGestureShow.setVisibility(View.VISIBLE);
        } else {
            // This runs after updateTitles in init, so for the touch type it replaces the
            // touch_lock title set there.
            tvToolbarTitle.setText(getString(R.string.touch));
            clBackground.setVisibility(View.VISIBLE);
            clChangeGesture.setVisibility(View.VISIBLE);
            clColor.setVisibility(View.GONE);
            clPin.setVisibility(View.VISIBLE);
            clSwitchGestureShow.setVisibility(View.GONE);
            tvChangePassword.setText(getString(R.string.change_touch_password));
        }
    }

    /**
     * Updates the toolbar title and switch text for the current lock type.
     */
    private void updateTitles() {
        if (type.equalsIgnoreCase(getString(R.string.gesture))) {
            tvToolbarTitle.setText(getString(R.string.gesture_lock));
            swLock.setText(getString(R.string.enable_gesture_lock));
        } else {
            tvToolbarTitle.setText(getString(R.string.touch_lock));
            swLock.setText(getString(R.string.enable_touch_lock));
        }
    }

    /**
     * Reads the lock type from the intent extras.
     */
    private void readIntentType() {
        if (getIntent() != null) {
            // Any extra value other than the gesture type string, compared without case, falls to
            // the touch type, and the reset row text follows the chosen type.
            if (getIntent().getStringExtra(AppConstants.keyPassWordType).equalsIgnoreCase(getString(R.string.gesture_type))) {
                type = getString(R.string.gesture_type);
                tvResetPassword.setText(getString(R.string.reset_gesture_password));
            } else {
                type = getString(R.string.touch_type);
                tvResetPassword.setText(getString(R.string.reset_touch_password));
            }
        }
    }

    /**
     * Leaves full screen and refreshes the switch states.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clears full screen each time the screen returns. The switches are restored again because
        // the service or the flags may have changed on another screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        restoreSwitchStates();
    }

    @OnClick({R.id.clBackground, R.id.clChangeGesture, R.id.clPin, R.id.clColor, R.id.clResetPassword, R.id.ivBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clPin:
                openPinPassword();
                break;
            case R.id.clChangeGesture:
                // For the gesture type, changing needs a stored gesture; if GESTURE_PASS_WORD is
                // empty, a short centered toast is shown instead. The touch type always opens the
                // touch lock screen.
                if (type.equalsIgnoreCase(getString(R.string.gesture_type))) {
                    if (appPref.getValue("GESTURE_PASS_WORD", "").equals("")) {
                        // Cancelling the previous toast keeps repeated taps from queuing several
                        // messages.
                        if (toast != null) toast.cancel();
                        toast = Toast.makeText(this, R.string.reset_gesture_password_msg, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else openChangeGesture();
                } else openTouchLock();
                break;
            case R.id.clBackground:
                openBackground();
                break;
            case R.id.clColor:
                showColorPicker();
                break;
            case R.id.clResetPassword:
                openResetPassword();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Opens the reset flow for the selected lock type.
     */
    private void openResetPassword() {
        Intent intent = new Intent(PasswordSettingActivity.this, PinPasswordActivity.class);
        intent.putExtra(AppConstants.keyPassWordType, type);
        // The reset flag set to true separates this flow from openPinPassword, which sends only
        // the type.
        intent.putExtra(AppConstants.keyResetPassWord, true);
        startNewActivity(intent);
    }

    /**
     * Opens the gesture screen to change the gesture.
     */
    private void openChangeGesture() {
        Intent intent = new Intent(PasswordSettingActivity.this, GestureActivity.class);
        // These flags tell GestureActivity to change the gesture, not to disable it.
        intent.putExtra("IsForChange", true);
        intent.putExtra("IsForDisable", false);
        startNewActivity(intent);
    }

    /**
     * Navigates to the PIN setup screen.
     */
    private void openPinPassword() {
        Intent intent = new Intent(PasswordSettingActivity.this, PinPasswordActivity.class);
        intent.putExtra(AppConstants.keyPassWordType, type);
        startNewActivity(intent);
    }

    /**
     * Opens the background picker for the lock screen.
     */
    private void openBackground() {
        Intent intent = new Intent(PasswordSettingActivity.this, BackgroundImageActivity.class);
        intent.putExtra(AppConstants.keyPassWordType, type);
        // Passes the stored background position, or 0 when none is stored.
        intent.putExtra(AppConstants.keyImagePosition, appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", 0));
        startNewActivity(intent);
    }

    /**
     * Opens the touch lock screen with the stored background.
     */
    private void openTouchLock() {
        Intent intent = new Intent(PasswordSettingActivity.this, TouchLockActivity.class);
        intent.putExtra(AppConstants.keyImagePosition, appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", 0));
        // Opens the touch lock with the reset flag false and the same stored background position,
        // which defaults to 0.
        intent.putExtra(AppConstants.keyResetPassWord, false);
        startNewActivity(intent);
    }


    /**
     * Shows the gesture color picker.
     */
    private void showColorPicker() {
        // The picker starts at the color field and shows a flower wheel with density 12. OK saves
        // the pick; Cancel does nothing.
        ColorPickerDialogBuilder
                .with(this)
                .initialColor(color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(getResources().getString(R.string.ok), this::onColorSelected)
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> onColorCancelled(dialog, which))
                .build()
                .show();
    }

    /** Nothing to do when the color picker is cancelled. */
    private static void onColorCancelled(DialogInterface dialog, int which) {
    }

    /** Saves the color picked in the dialog. */
    private void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] values) {
        saveGestureColor(selectedColor);
    }

    /**
     * Persists the selected gesture color.
     */
    private void saveGestureColor(int selectedColor) {
        // Writes the raw color int under CHANGE_GESTURE_COLOR; the color field stays as it is, so
        // the picker reopens at red.
        appPref.setValue("CHANGE_GESTURE_COLOR", selectedColor);
    }

    /**
     * Loads the ads of this screen again.
     */
    @Override
    public void onServiceStarted() {
        // Loads the interstitial and the banner again, in the opposite order to loadAds.
        AdsHelper.loadInterstitialAd(this);
        AdsHelper.loadBannerAd(rlAds, this);
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        // Supplies this activity as its ServiceCallback.
        return this;
    }

    /**
     * Updates the ad flag unless ads were removed, then goes back.
     */
    @Override
    public void onBackPressed() {
        AppPref appPref = AppPref.getInstance(this);
        // When ads are removed, the flag is left alone and the back press goes ahead directly.
        if (!appPref.getValue("REMOVE_ADS_KEY", false)) {
            // Alternates ad attempts. If enabled is false, it becomes true and showInterstitial is
            // not called. If enabled is true, showInterstitial is called: a true result sets
            // enabled to false, and a false result leaves it true, so the next back press tries
            // again.
            AppConstants.enabled = !AppConstants.enabled || !AdsHelper.showInterstitial(this);
        }
        super.onBackPressed();
    }
}
