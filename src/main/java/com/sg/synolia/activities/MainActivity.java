/*
 * Runs the home screen of a lock app: it builds the toolbar and drawer, loads ads and GIFs, checks
 * the store version, schedules a notification job and shows info on first launch. Choosing the
 * touch or gesture feature passes an overlay check, then a runtime permission check (request 16),
 * then either PIN verification (18) when a default password exists or the setup screen (10 for
 * touch, 12 for gesture). onActivityResult chains these steps. selectedFeature is the shared state
 * that says which feature to resume after each detour. The REMOVE_ADS_KEY preference switches
 * between the two layouts, llMain and mainAdsFree, in both onResume and onServiceStarted.
 */
package com.sg.synolia.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.storage.AppPref;
import com.google.android.material.navigation.NavigationView;
import com.module.utils.Utils;
import com.sg.synolia.R;
import com.sg.synolia.update.VersionChecker;
import com.sg.synolia.callback.ScreenCallback;
import com.sg.synolia.callback.ServiceCallback;
import com.sg.synolia.datalayers.serverad.OnAdLoaded;
import com.sg.synolia.notification.workmanager.NotificationWorkStart;
import com.sg.synolia.service.TapToLockScreenService;
import com.sg.synolia.util.AdsHelper;
import com.sg.synolia.util.AppConstants;
import com.sg.synolia.util.AppUtils;
import com.sg.synolia.util.DialogHelper;
import com.sg.synolia.util.PermissionDialogs;
import com.sg.synolia.util.helper.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, ServiceCallback, ScreenCallback, OnAdLoaded {

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.flNativeAd)
    FrameLayout flNativeAd;
    @BindView(R.id.navView)
    NavigationView navView;
    @BindView(R.id.gifIvTouchIcon)
    GifImageView gifIvTouchIcon;
    @BindView(R.id.gifIvGestureICon)
    GifImageView gifIvGestureICon;

    @BindView(R.id.gifIvTouchIconAdsFree)
    GifImageView gifIvTouchIconAdsFree;
    @BindView(R.id.gifIvGestureIConAdsFree)
    GifImageView gifIvGestureIConAdsFree;

    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;
    @BindView(R.id.ivInfo)
    AppCompatImageView ivInfo;
    @BindView(R.id.ivEnd)
    AppCompatImageView ivEnd;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.mainAdsFree)
    ConstraintLayout mainAdsFree;
    @BindView(R.id.gifIvLockViewAdsFree)
    AppCompatImageView gifIvLockViewAdsFree;
    @BindView(R.id.gifIvLock)
    AppCompatImageView gifIvLock;

    private AppPref prefs;
    /**
     * True when the launching intent carries a comeFromDemo extra, whatever its value; adLoad
     * reads it to avoid bouncing back to DemoActivity.
     */
    boolean comeFromDemo = false;
    /**
     * Empty until a feature card or the tap-lock path sets it; it is compared case-insensitively
     * when a permission or PIN flow returns, and an empty value matches no feature.
     */
    private String selectedFeature = "";
    /**
     * Requested together under code 16. The checks treat the feature as allowed only when all
     * three are held.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_main_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initialize() {
        comeFromDemo = getIntent().hasExtra("comeFromDemo");
        prefs = AppPref.getInstance(this);

        // Either condition alone hides the consent item: it is hidden when ads were removed or
        // when the user is not flagged as EEA.
        if (prefs.getValue("REMOVE_ADS_KEY", false)) {
            hideMenuItem(R.id.nav_user_consent);
        }
        if (!prefs.getValue("EEA_USER", false)) {
            hideMenuItem(R.id.nav_user_consent);
        }

        setupToolbar();
        scheduleNotificationWork();
        setupDrawer();
        checkPlayStoreVersion();
        initAds();
        loadGifs();

        // The info screen opens on every start until IS_FROM_FIRST_TIME becomes true.
        if (!AppPref.getInstance(this).getValue("IS_FROM_FIRST_TIME", false)) {
            showInfoOnFirstLaunch();
        }
    }

    private void showInfoOnFirstLaunch() {
        startNewActivity(new Intent(this, InfoActivity.class));
    }

    private void scheduleNotificationWork() {
        // Each call enqueues a new one-time request, so every creation of this activity schedules
        // another notification job, delayed by the minutes AppUtils reports until its next slot.
        long minutes = AppUtils.minutesUntilNextTimeSlot();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(NotificationWorkStart.class).setInitialDelay(minutes, TimeUnit.MINUTES).build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest);
    }

    private void loadGifs() {
        // All four drawables are built in one try, so an IOException on an early GIF leaves the
        // later views without an image.
        try {
            gifIvTouchIcon.setImageDrawable(new GifDrawable(getResources(), R.drawable.touch_view_gif));
            gifIvGestureICon.setImageDrawable(new GifDrawable(getResources(), R.drawable.gesture_view_gif));

            gifIvTouchIconAdsFree.setImageDrawable(new GifDrawable(getResources(), R.drawable.touch_view_gif));
            gifIvGestureIConAdsFree.setImageDrawable(new GifDrawable(getResources(), R.drawable.gesture_view_gif));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setupDrawer() {
        // syncState must follow the listener so the toggle icon matches the drawer's current open
        // or closed state.
        ActionBarDrawerToggle drawer_toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawer_toggle);
        drawer_toggle.syncState();
        navView.setNavigationItemSelectedListener(this);
    }

    private void setupToolbar() {
        ivInApp.setVisibility(View.VISIBLE);
        ivEnd.setVisibility(View.VISIBLE);
        ivInfo.setVisibility(View.VISIBLE);
        ivEnd.setImageDrawable(getResources().getDrawable(R.drawable.ic_settings));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Each feature has a normal card and an ads-free card. Only one layout is visible at a time,
     * so both ids lead to the same action.
     */
    @OnClick({R.id.clTouchAdsFree, R.id.clGesture, R.id.clGestureAdsFree, R.id.clTouch, R.id.ivInApp, R.id.ivEnd, R.id.ivInfo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clGesture:
            case R.id.clGestureAdsFree:
                selectedFeature = getString(R.string.gesture);
                // The flag is set before the check so that results coming back from the overlay or
                // permission screens know which feature to resume.
                checkGesturePermission();
                break;
            case R.id.clTouch:
            case R.id.clTouchAdsFree:
                selectedFeature = getString(R.string.touch);
                checkTouchPermission();
                break;

            case R.id.ivInApp:
                showBuyAdFreeDialog();
                break;

            case R.id.ivInfo:
                openInfoActivity();
                break;

            case R.id.ivEnd:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    private void openInfoActivity() {
        startActivity(new Intent(this, InfoActivity.class));
    }

    private void checkGesturePermission() {
        if (PermissionDialogs.canDrawOverlays(getApplicationContext())) {
            // With a default gesture password already set, missing permissions are not requested
            // from here; only the other branch asks for them under code 16.
            if (prefs.getValue("SET_DEFAULT_GESTURE_PASS_WORD", false)) {
                if (PermissionDialogs.hasPermissions(this, permissions))
                    startGestureSetup();
            } else {
                if (PermissionDialogs.hasPermissions(this, permissions)) {
                    startGestureSetup();
                } else {
                    PermissionDialogs.requestPermissions(this, permissions, 16);
                }
            }
        } else {
            showOverlayPermissionDialog();
        }
    }

    private void startGestureSetup() {
        // Either default password sends the user to PIN verification first (18) before gesture
        // setup, and handlePasswordResult continues from there; with no default password,
        // GestureActivity opens directly (12).
        if (prefs.getValue("SET_DEFAULT_GESTURE_PASS_WORD", false) || prefs.getValue("SET_DEFAULT_TOUCH_PASS_WORD", false)) {
            final Intent intent = new Intent(this, PinPasswordActivity.class);
            intent.putExtra(AppConstants.keyIsMainScreen, true);
            intent.putExtra(AppConstants.keyResetPassWord, true);
            intent.putExtra(AppConstants.keyPassWordType, getString(R.string.pin_type));
            startActivityForResult(intent, 18);
        } else {
            startActivityForResult(new Intent(this, GestureActivity.class), 12);
        }
    }


    private void startTouchSetup() {
        // Same gate as gesture setup: either default password requires a PIN first (18); otherwise
        // TouchLockActivity opens as the main-screen flow (10).
        if (prefs.getValue("SET_DEFAULT_GESTURE_PASS_WORD", false) || prefs.getValue("SET_DEFAULT_TOUCH_PASS_WORD", false)) {
            Intent intent = new Intent(this, PinPasswordActivity.class);
            intent.putExtra(AppConstants.keyIsMainScreen, true);
            intent.putExtra(AppConstants.keyResetPassWord, true);
            intent.putExtra(AppConstants.keyPassWordType, getString(R.string.pin_type));
            startActivityForResult(intent, 18);
        } else {
            Intent intent = new Intent(this, TouchLockActivity.class);
            intent.putExtra(AppConstants.keyIsMainScreen, true);
            startActivityForResult(intent, 10);
        }
    }


    private void checkTouchPermission() {
        if (PermissionDialogs.canDrawOverlays(getApplicationContext())) {
            // Mirrors checkGesturePermission but keys on the touch default-password flag; with
            // that flag set and permissions missing, nothing happens.
            if (prefs.getValue("SET_DEFAULT_TOUCH_PASS_WORD", false)) {
                if (PermissionDialogs.hasPermissions(this, permissions))
                    startTouchSetup();
            } else {
                if (PermissionDialogs.hasPermissions(this, permissions)) {
                    startTouchSetup();
                } else {
                    PermissionDialogs.requestPermissions(this, permissions, 16);
                }
            }
        } else {
            showOverlayPermissionDialog();
        }
    }

    private void startTapToLockService() {
        // Reached in this class only from the overlay result (14). Without the overlay permission
        // it records single_tap so the next overlay result starts the service.
        if (PermissionDialogs.canDrawOverlays(getApplicationContext())) {
            startService(new Intent(this, TapToLockScreenService.class));
        } else {
            selectedFeature = getString(R.string.single_tap);
            showOverlayPermissionDialog();
        }
    }

    private void showOverlayPermissionDialog() {
        // Declining turns the single-tap lock preference off; accepting opens the system overlay
        // screen, whose result returns under code 14.
        PermissionDialogs.showOverlayDialog(this, this::disableTapLock, this::onOverlayPermissionRequested);
    }

    private void disableTapLock(View view) {
        prefs.setValue("SINGLE_TAP_LOCK_SCREEN_ENABLE", false);
    }

    private void onOverlayPermissionRequested(View view) {
        startOverlayPermissionIntent(14);
    }

    public void startOverlayPermissionIntent(final int requestCode) {
        // The overlay settings action exists only from Android M; on older versions nothing starts
        // and no result comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            myIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(myIntent, requestCode);
        }
    }

    private void showBuyAdFreeDialog() {
        // The purchase dialog is offered only when online; otherwise a connection dialog is shown
        // instead.
        if (AppUtils.isInternetConnected(this)) {
            Utils.showDialogBuyAdFree(this, this::onBuyAdFreeConfirmed);
        } else {
            DialogHelper.showInternetConnectionDialog(this);
        }
    }

    private void onBuyAdFreeConfirmed(View view) {
        showBuyAdFreePendingDialog();
    }

    @Override
    protected void onResume() {
        // Rechecked on every resume so that consent or purchase changes made on other screens
        // update the ad slot and the layout.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdsHelper.loadNativeAd(flNativeAd, true, this);
        } else {
            flNativeAd.setVisibility(View.GONE);
        }

        // A removed-ads user sees mainAdsFree and both drawer entries tied to ads are hidden;
        // otherwise the ad-supported llMain shows.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            ivInApp.setVisibility(View.GONE);
            hideMenuItem(R.id.nav_user_consent);
            hideMenuItem(R.id.nav_buy_adfree_version);
            mainAdsFree.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.GONE);
        } else {
            mainAdsFree.setVisibility(View.GONE);
            llMain.setVisibility(View.VISIBLE);
        }

        // Applied after the ads check, so a build not flagged as from the Play Store hides the
        // purchase icon and menu item even when ads are still on.
        if (!prefs.getValue("IS_FROM_PLAY_STORE", false)) {
            ivInApp.setVisibility(View.GONE);
            hideMenuItem(R.id.nav_buy_adfree_version);
        }
        // super.onResume runs only after the views are updated.
        super.onResume();
    }

    private void initAds() {
        requestAds();
    }

    private void requestAds() {
        loadAdData(this);
    }

    private void checkPlayStoreVersion() {
        VersionChecker versionChecker = new VersionChecker(this);
        // If the package lookup fails, pinfo stays null and is still passed to checkVersion.
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionChecker.checkVersion(pinfo, this::onPlayStoreInfoReceived);
    }

    private void onPlayStoreInfoReceived(PackageInfo info, String latestUpdate, String mobileUpdateDate, boolean isPublish) {
        LogHelper.logInfo("playStoreVersion", latestUpdate);
        LogHelper.logInfo("playStoreDate", mobileUpdateDate);
        LogHelper.logInfo("isPublish", "" + isPublish);
        // The update dialog appears only when the checker reports isPublish; the version and date
        // are only logged.
        if (isPublish) {
            DialogHelper.showAppUpdateAvailableDialog(this, latestUpdate, this::onUpdateConfirmed);
        }
    }

    private void onUpdateConfirmed(View view) {
        AppUtils.openPlayStore(this);
        // The activity finishes after opening the store, so returning from the store does not land
        // back on this screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home action calls the base back handling directly, so it skips the
            // ExitActivity flow in onBackPressed; the item is then still passed to super.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never simply leaves: it closes the drawer and opens ExitActivity instead.
        drawerLayout.closeDrawer(GravityCompat.START);
        startNewActivity(new Intent(this, ExitActivity.class));
    }

    @Override
    public void onServiceStarted() {
        // Repeats onResume's ad and layout choice, guarded for a not-yet-bound ad container, and
        // also shows the pending-purchase dialog while IS_PURCHASE_PENDING is set.
        if (flNativeAd != null) {
            if (AppPref.getInstance(MainActivity.this).getValue("ADS_CONSENT_SET_KEY", false)) {
                AdsHelper.loadNativeAd(flNativeAd, true, this);
            } else {
                flNativeAd.setVisibility(View.GONE);
            }
        }
        if (AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false)) {
            ivInApp.setVisibility(View.GONE);
            hideMenuItem(R.id.nav_user_consent);
            hideMenuItem(R.id.nav_buy_adfree_version);
            llMain.setVisibility(View.GONE);
            mainAdsFree.setVisibility(View.VISIBLE);
        } else {
            llMain.setVisibility(View.VISIBLE);
            mainAdsFree.setVisibility(View.GONE);
        }
        if (prefs.getValue("IS_PURCHASE_PENDING", false)) {
            DialogHelper.showBuyAdFreePendingDialog(this);
        }
    }

    @Override
    public void adLoad(boolean isAdsLoad) {
        // isAdsLoad is ignored. Unless this screen came from the demo, a true isStatusChanged flag
        // replaces it with DemoActivity.
        if (!comeFromDemo) {
            if (AppPref.getInstance(this).getValue("isStatusChanged", false)) {
                startActivity(new Intent(MainActivity.this, DemoActivity.class));
                MainActivity.this.finish();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The settings menu entry only logs an event; the settings screen itself opens from
            // ivEnd.
            case R.id.appSetting:
                logEvent("Setting click");
                break;

            case R.id.nav_privacy_policy:
                if (AppUtils.isInternetConnected(this)) {
                    // Without consent the data is fetched first, and the policy page then opens
                    // from onScreenUnlocked.
                    if (AppConstants.consent == null) {
                        fetchPrivacyPolicyData(this);
                    } else {
                        final Intent intent = new Intent(this, PrivacyPolicyActivity.class);
                        intent.putExtra("url", AppConstants.consent.getData().getAccount().getUrlPp());
                        startActivity(intent);
                    }
                } else {
                    DialogHelper.showInternetConnectionDialog(this);
                }
                break;

            case R.id.nav_check_update:
                DialogHelper.showUpdateCheckDialog(this);
                break;

            case R.id.nav_rate_app:
                Utils.showRateAppDialog(this, this::openRateApp);
                break;

            case R.id.nav_share_app:
                AppUtils.shareApp(this, getString(R.string.share_app_msg));
                break;

            case R.id.nav_buy_adfree_version:
                showBuyAdFreeDialog();
                break;

            case R.id.nav_license:
                openLicense();
                break;

            case R.id.nav_user_consent:
                onUserConsentClicked();
                break;

            case R.id.nav_more_apps:
                startNewActivity(new Intent(this, AdvertisementActivity.class));
                break;
        }
        // Every item closes the drawer, and returning true marks the item as handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void openRateApp(View view) {
        AppUtils.openPlayStore(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After touch setup: a missing CHANGE_DEFAULT_PASS_WORD defaults to true and opens PIN
            // entry for touch (11); a stored false shows the change-password dialog instead.
            case 10:
                if (prefs.getValue("ENABLE_TOUCH", false)) {
                    if (prefs.getValue("CHANGE_DEFAULT_PASS_WORD", true)) {
                        Intent intent = new Intent(MainActivity.this, PinPasswordActivity.class);
                        intent.putExtra(AppConstants.keyPassWordType, getString(R.string.touch_type));
                        startActivityForResult(intent, 11);
                    } else {
                        showChangePasswordDialog();
                    }
                }
                break;
            case 11:
                if (prefs.getValue("ENABLE_TOUCH", false)) {
                    Intent intn = new Intent(MainActivity.this, PasswordSettingActivity.class);
                    intn.putExtra(AppConstants.keyPassWordType, getString(R.string.touch_type));
                    startNewActivity(intn);
                }
                break;

            case 12:
                // The same key is read with two defaults. If it is stored true, password settings
                // open. If it is absent, the first read gives false and the second gives true, so
                // PIN entry for gesture opens (13). If it is stored false, the dialog is shown.
                if (prefs.getValue("ENABLE_GESTURE", false)) {
                    if (prefs.getValue("CHANGE_DEFAULT_PASS_WORD", false)) {
                        Intent intent = new Intent(this, PasswordSettingActivity.class);
                        intent.putExtra(AppConstants.keyPassWordType, getString(R.string.gesture_type));
                        startNewActivity(intent);
                    } else if (prefs.getValue("CHANGE_DEFAULT_PASS_WORD", true)) {
                        Intent intent = new Intent(this, PinPasswordActivity.class);
                        intent.putExtra(AppConstants.keyPassWordType, getString(R.string.gesture_type));
                        startActivityForResult(intent, 13);
                    } else {
                        showChangePasswordDialog();
                    }
                }
                break;

            case 13:
                if (prefs.getValue("ENABLE_GESTURE", false)) {
                    Intent intent = new Intent(this, PasswordSettingActivity.class);
                    intent.putExtra(AppConstants.keyPassWordType, getString(R.string.gesture_type));
                    startNewActivity(intent);
                }
                break;

            case 14:
                // Resumes the saved feature once the overlay permission is present; the feature's
                // own check then asks for any missing runtime permissions (16). Without the
                // overlay permission the dialog is shown again.
                if (PermissionDialogs.canDrawOverlays(getApplicationContext())) {
                    if (selectedFeature.equalsIgnoreCase(getString(R.string.touch))) {
                        checkTouchPermission();
                    } else if (selectedFeature.equalsIgnoreCase(getString(R.string.gesture))) {
                        checkGesturePermission();
                    } else if (selectedFeature.equalsIgnoreCase(getString(R.string.single_tap))) {
                        startTapToLockService();
                    }
                } else {
                    showOverlayPermissionDialog();
                }
                break;

            case 18:
                // data is read only for RESULT_OK, and handlePasswordResult runs only when the PIN
                // screen reports keyIsPinDone as true.
                if (resultCode == RESULT_OK) {
                    boolean isPinVerified = data.getBooleanExtra(AppConstants.keyIsPinDone, false);
                    if (isPinVerified)
                        handlePasswordResult();
                }
                break;
            case 16:
                // Code 16 also comes back here when the user returns from the app settings screen
                // opened by retryPermissionRequest, so the feature check runs again with the
                // permissions as they now are.
                if (selectedFeature.equalsIgnoreCase(getString(R.string.gesture_type))) {
                    checkGesturePermission();
                } else {
                    checkTouchPermission();
                }
                break;
        }
    }

    private void handlePasswordResult() {
        // Matches selectedFeature against touch_type and gesture_type; a value matching neither
        // leads to no action.
        if (selectedFeature.equalsIgnoreCase(getString(R.string.touch_type))) {
            if (PermissionDialogs.canDrawOverlays(getApplicationContext())) {
                // With a default password for the feature, verification leads to its password
                // settings; without one, it continues into lock setup after the overlay and
                // permission checks.
                if (prefs.getValue("SET_DEFAULT_TOUCH_PASS_WORD", false)) {
                    final Intent intent = new Intent(this, PasswordSettingActivity.class);
                    intent.putExtra(AppConstants.keyPassWordType, getString(R.string.touch_type));
                    startNewActivity(intent);
                } else {
                    if (PermissionDialogs.hasPermissions(this, permissions)) {
                        Intent intent = new Intent(this, TouchLockActivity.class);
                        intent.putExtra(AppConstants.keyIsMainScreen, true);
                        startActivityForResult(intent, 10);
                    } else {
                        PermissionDialogs.requestPermissions(this, permissions, 16);
                    }
                }
            } else {
                showOverlayPermissionDialog();
            }
        } else if (selectedFeature.equalsIgnoreCase(getString(R.string.gesture_type))) {
            if (PermissionDialogs.canDrawOverlays(getApplicationContext())) {
                if (prefs.getValue("SET_DEFAULT_GESTURE_PASS_WORD", false)) {
                    final Intent intent = new Intent(this, PasswordSettingActivity.class);
                    intent.putExtra(AppConstants.keyPassWordType, getString(R.string.gesture_type));
                    startNewActivity(intent);
                } else {
                    if (PermissionDialogs.hasPermissions(this, permissions)) {
                        startActivityForResult(new Intent(this, GestureActivity.class), 12);
                    } else {
                        PermissionDialogs.requestPermissions(this, permissions, 16);
                    }
                }
            } else {
                showOverlayPermissionDialog();
            }
        }
    }

    private void showChangePasswordDialog() {
        // Both dialog actions route by which lock is enabled; see the two handlers below.
        DialogHelper.showPinPasswordDialog(this, this::onSettingsClicked, this::onChangePinClicked);
    }

    private void onSettingsClicked(View view) {
        // Gesture takes precedence when both are enabled; with neither enabled the button does
        // nothing.
        if (prefs.getValue("ENABLE_GESTURE", false)) {
            Intent intnav = new Intent(this, PasswordSettingActivity.class);
            intnav.putExtra(AppConstants.keyPassWordType, getString(R.string.gesture_type));
            startNewActivity(intnav);
        } else if (prefs.getValue("ENABLE_TOUCH", false)) {
            Intent intnav = new Intent(this, PasswordSettingActivity.class);
            intnav.putExtra(AppConstants.keyPassWordType, getString(R.string.touch_type));
            startNewActivity(intnav);
        }
    }

    private void onChangePinClicked(View view) {
        // Touch wins here (11); in every other case, even when gesture is not enabled, the gesture
        // PIN flow (13) starts.
        if (prefs.getValue("ENABLE_TOUCH", false)) {
            Intent intent = new Intent(this, PinPasswordActivity.class);
            intent.putExtra(AppConstants.keyPassWordType, getString(R.string.touch_type));
            startActivityForResult(intent, 11);
        } else {
            Intent intent = new Intent(MainActivity.this, PinPasswordActivity.class);
            intent.putExtra(AppConstants.keyPassWordType, getString(R.string.gesture_type));
            startActivityForResult(intent, 13);
        }
    }

    private void hideMenuItem(int menuId) {
        // Only hides the item, so calling it repeatedly for the same id, as onResume does, has no
        // further effect.
        navView.getMenu().findItem(menuId).setVisible(false);
    }

    private void openLicense() {
        startNewActivity(new Intent(this, LicenseDetailActivity.class));
    }

    private void onUserConsentClicked() {
        if (AppUtils.isInternetConnected(this)) {
            // Users who removed ads get no action. Otherwise consent data is fetched first when it
            // is not yet loaded, or the dialog is shown with the cached data.
            if (!prefs.getValue("REMOVE_ADS_KEY", false)) {
                if (AppConstants.consent == null) {
                    fetchConsentData(this);
                } else {
                    showConsentDialog(true, this, AppConstants.consent);
                }
            }
        } else {
            DialogHelper.showInternetConnectionDialog(this);
        }
    }

    @Override
    public void onScreenUnlocked() {
        final Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        // Requires consent to be loaded already.
        intent.putExtra("url", AppConstants.consent.getData().getAccount().getUrlPp());
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Overlay access is not a runtime permission, so code 14 is handled in
            // onActivityResult and ignored here.
            case 14:
                break;
            case 16:
                // Counts grants against results: with 3 requested and 2 granted, 2 ≠ 3 and the
                // rationale is shown. An empty result, as when the request is cancelled, gives 0 =
                // 0 but fails the length check, so nothing happens.
                final List<String> granted = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permissions[i]);
                    }
                }
                if (granted.size() == grantResults.length) {
                    if (grantResults.length > 0) {
                        if (selectedFeature.equalsIgnoreCase(getString(R.string.gesture_type))) {
                            checkGesturePermission();
                        } else {
                            checkTouchPermission();
                        }
                    }
                } else {
                    showStoragePermissionRationale(requestCode, getString(R.string.storage_permission_for_gesture), getString(R.string.phone_state_permission_msg));
                }
                break;
        }
    }

    private void showStoragePermissionRationale(int requestCode, String first_msg, String second_msg) {
        PermissionDialogs.dismissPermissionDialog();
        // The positive action retries with the same request code; the negative one uses doNothing
        // and only closes the dialog.
        PermissionDialogs.showPermissionDialog(this, first_msg, second_msg, view -> retryPermissionRequest(requestCode, view), MainActivity::doNothing);
    }

    private void retryPermissionRequest(int REQUEST_CODE, View view) {
        // Permanently denied permissions can only be granted from the app settings screen
        if (!PermissionDialogs.shouldShowRationale(MainActivity.this, permissions)) {
            // The code passed here is 16, so the return from app settings is handled by
            // onActivityResult case 16.
            AppUtils.openAppSettings(MainActivity.this, REQUEST_CODE);
        } else {
            PermissionDialogs.requestPermissions(MainActivity.this, permissions, REQUEST_CODE);
        }
    }

    private static void doNothing(View view) {
        // Do nothing
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        return this;
    }
}
