/*
 * Lets the user confirm the stored tap pattern, then record a new one entered twice, and saves it
 * with the chosen background to AppPref. setup reads the intent and preferences, picks the
 * starting mode and installs the listeners. After that, every submit tap goes through onSubmit,
 * whose branch depends on settingMode and firstPattern. A correct old pattern switches to setting
 * mode through showSetPattern; a matching second entry is stored and the button is rebound to
 * onPatternSaved, while a mismatch rebinds it to onRetry, which restores onSubmit. LockSettingView
 * reports events through onLockMessage, which reacts only in setting mode.
 */
package com.sg.synolia.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.callback.ServiceCallback;
import com.sg.synolia.lockview.Coordinate;
import com.sg.synolia.lockview.LockSettingView;
import com.sg.synolia.util.AdsHelper;
import com.sg.synolia.util.AppConstants;
import com.sg.synolia.util.AppUtils;
import com.sg.synolia.util.WallpaperResources;

import java.util.ArrayList;

/**
 * Screen that checks the current tap pattern, then takes a new one twice. settingMode picks which
 * half of onSubmit runs. Returned from getServiceCallback, so onServiceStarted reaches it.
 */
public class TouchLockActivity extends BaseActivity implements ServiceCallback {
    @BindView(R.id.lockView)
    LockSettingView lockView;
    @BindView(R.id.btnSubmit)
    AppCompatButton btnSubmit;
    @BindView(R.id.ivBackground)
    AppCompatImageView ivBackground;
    @BindView(R.id.tvMessage)
    AppCompatTextView tvMessage;
    @BindView(R.id.tvMessage2)
    AppCompatTextView tvMessage2;
    @BindView(R.id.btnClear)
    AppCompatButton btnClear;
    @BindView(R.id.vvWallpaper)
    VideoView vvWallpaper;
    /**
     * True when the intent asks for a password reset; it changes the prompts and, in setup, starts
     * the screen directly in setting mode.
     */
    private boolean recoveryMode;
    /**
     * Holds the second entry while it is compared; it is created empty in the constructor so the
     * clear calls in onSubmit have a list to work on.
     */
    private ArrayList pattern;
    private String extraText;
    /**
     * False while the old pattern is being checked, true while a new one is being recorded;
     * onSubmit and onLockMessage branch on it.
     */
    private boolean settingMode;
    /**
     * Copy of the first entry of a new pattern; null means the next setting-mode submit records a
     * first entry rather than a confirmation.
     */
    private ArrayList<Coordinate> firstPattern;
    /**
     * Background position and tab (tabPosition below) come from the intent; tab 0 indexes
     * wallpaperIds, 1 dottedIds and 2 videoIds, and both values are written to preferences when
     * the pattern is saved.
     */
    private int backgroundIndex;
    private AppPref prefs;
    private WallpaperResources wallpaperResources;
    private int tabPosition;

    public TouchLockActivity() {
        pattern = new ArrayList();
        recoveryMode = false;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_touch_lock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup writes to the bound view fields, so it runs only after super.onCreate has
        // returned.
        setup();
    }

    private void setup() {
        // prefs and wallpaperResources must exist before readIntent, which reads preferences and,
        // through showBackground, draws nothing while wallpaperResources is still null.
        prefs = AppPref.getInstance(this);
        wallpaperResources = new WallpaperResources();

        readIntent();

        // Sets the prompts and the starting settingMode from the ENABLE_TOUCH and recovery flags.
        updateMessages();

        // updateMessages leaves settingMode false unless no touch lock is on yet. In recovery it is
        // switched on here, so the first submit skips checking the old pattern.
        if (recoveryMode) {
            settingMode = true;
        } else {
            updateMessages();
        }

        // Listeners are installed last, once the starting mode is known, since onLockMessage reads
        // settingMode.
        initControllers();

        AdsHelper.loadInterstitialAd(this);
    }

    private void updateMessages() {
        // No touch lock saved yet: outside recovery there is no old pattern to check, so
        // settingMode goes true and the first submit records a new pattern.
        if (!prefs.getValue("ENABLE_TOUCH", false)) {
            if (recoveryMode) {
                tvMessage.setText(getString(R.string.new_recovery_password));
                tvMessage2.setVisibility(View.GONE);
                btnSubmit.setText(getString(R.string.lock_view_text_ok));
                settingMode = false;
            } else {
                settingMode = true;
            }
            return;
        }

        // A lock exists: the prompt asks for the current pattern or for the new recovery password,
        // and settingMode stays false so onSubmit verifies first; only the non-recovery path
        // redraws the saved background.
        if (recoveryMode) {
            tvMessage.setText(getString(R.string.new_recovery_password));
        } else {
            tvMessage.setText(getString(R.string.current_touch_password));
            loadBackground();
        }
        tvMessage2.setVisibility(View.GONE);
        btnSubmit.setText(getString(R.string.lock_view_text_ok));
        settingMode = false;
    }

    private void loadBackground() {
        // Reads the tab and index stored by onPatternSaved; defaults of 0 select the first entry
        // of wallpaperIds, and a tab outside 0 to 2 leaves both views as they are.
        int tabSelected = prefs.getValue("PREVIOUS_SELECTED_IMAGE_TAB_FOR_TAP_PASSWORD", 0);
        int index = prefs.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", 0);
        switch (tabSelected) {
            case 0:
                ivBackground.setVisibility(View.VISIBLE);
                vvWallpaper.setVisibility(View.GONE);
                Glide.with(this).load(wallpaperResources.wallpaperIds[index]).into(ivBackground);
                break;
            case 1:
                ivBackground.setVisibility(View.VISIBLE);
                vvWallpaper.setVisibility(View.GONE);
                Glide.with(this).load(wallpaperResources.dottedIds[index]).into(ivBackground);
                break;
            case 2:
                ivBackground.setVisibility(View.GONE);
                vvWallpaper.setVisibility(View.VISIBLE);
                // Turns the videoIds entry into a name, looks up the raw resource of that name in
                // this package and builds an android.resource URI from its id.
                String uri = "android.resource://" + getPackageName() + "/" + getResources().getIdentifier(String.valueOf(wallpaperResources.videoIds[index]), "raw", getPackageName());
                vvWallpaper.setVideoURI(Uri.parse(uri));
                // Looping and playback start only once the video has been prepared.
                vvWallpaper.setOnPreparedListener(mp -> {
                    loopVideoOnLoad(mp);
                });
                break;
        }
    }

    private void loopVideoOnLoad(MediaPlayer mp) {
        mp.setLooping(true);
        vvWallpaper.start();
    }

    private void initControllers() {
        // Also run again from onRetry, which needs the submit listener put back after it was
        // replaced during a confirmation attempt.
        AppUtils.setFullScreen(this);
        setMessageListener();
        setSubmitListener();
    }

    private void setSubmitListener() {
        btnSubmit.setOnClickListener(v -> onSubmit(v));
    }

    private void onSubmit(View v) {
        // Clear is hidden on every submit; only onLockMessage shows it again.
        btnClear.setVisibility(View.GONE);
        if (!settingMode) {
            // Verification: the tapped coordinates are checked against PREF_PATTERN, parsed back
            // from the form serialize wrote; a hit moves to recording a new pattern, a miss clears
            // the entry for another try.
            if (lockView.getCoordArray() != null) {
                if (AppUtils.isPatternContained(this, lockView.getCoordArray(),
                        lockView.parse(AppPref.getInstance(this).getValue("PREF_PATTERN", "")))) {
                    showSetPattern();
                } else {
                    tvMessage.setText(getString(R.string.lock_view_pattern_fail_diff_sub));
                    pattern.clear();
                    lockView.reset();
                }
            } else {
                // No taps were entered, so the user is asked for the old password instead.
                showMessage(getString(R.string.set_old_password), true);
            }
        } else {
            // Second entry of a new pattern: it is compared with firstPattern, and on a match it
            // is serialized into PREF_PATTERN while the failure count and time are reset to 0 and
            // -1.
            if (firstPattern != null) {
                pattern.clear();
                pattern = lockView.getCoordArray();

                if (AppUtils.isPatternMatch(getApplicationContext(), firstPattern, pattern)) {
                    prefs.setValue("PREF_PATTERN", lockView.serialize(pattern));
                    prefs.setValue("PREF_FAIL_COUNT", 0);
                    prefs.setValue("PREF_FAIL_TIME", -1L);

                    // Shows the first entry and freezes the view, so the saved pattern stays on
                    // screen until the Finish tap runs onPatternSaved.
                    lockView.setCoordArray(firstPattern);
                    tvMessage.setText("");
                    lockView.setEnableTouch(false);

                    tvMessage.setText(getString(R.string.lock_view_pattern_success));
                    tvMessage2.setText(getString(R.string.lock_view_pattern_success_sub));

                    btnSubmit.setText(getString(R.string.lock_view_finish));
                    btnSubmit.setOnClickListener(view -> onPatternSaved(view));
                } else {
                    tvMessage.setText(getString(R.string.lock_view_pattern_fail_diff_sub));
                    tvMessage2.setText(getString(R.string.lock_view_pattern_fail_diff_han));

                    btnSubmit.setText(getString(R.string.lock_view_retry));
                    // Touch stays blocked until onRetry turns it back on; Clear was hidden at the
                    // top of this method, so the check passes and the button is switched to
                    // onRetry.
                    lockView.setEnableTouch(false);

                    if (btnClear.getVisibility() != View.VISIBLE) {
                        btnSubmit.setOnClickListener(view -> onRetry(view));
                    }
                }
            } else if (lockView.getCoordArraySize() < 2) {
                tvMessage.setText(getString(R.string.lock_view_pattern_2_4_pos_info));
                tvMessage2.setText(String.format(getString(R.string.lock_view_pattern_fail_min), 2));
            } else {
                // ArrayList.clone makes a shallow copy, so the entry survives lockView.reset while
                // the Coordinate objects themselves stay shared.
                firstPattern = (ArrayList) lockView.getCoordArray().clone();
                lockView.reset();

                tvMessage.setText(getString(R.string.lock_view_pattern_try));
                tvMessage2.setText(getString(R.string.setting_pattern_try_han));
            }
        }
    }

    private void onPatternSaved(View view) {
        // Turns the tap lock on and the gesture lock off, then stores the intent's tab and index;
        // saveBackgroundPrefs may write them again or switch to the gallery image.
        prefs.setValue("ENABLE_TOUCH", true);
        prefs.setValue("ENABLE_GESTURE", false);
        prefs.setValue("SET_DEFAULT_TOUCH_PASS_WORD", true);
        prefs.setValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", backgroundIndex);
        prefs.setValue("PREVIOUS_SELECTED_IMAGE_TAB_FOR_TAP_PASSWORD", tabPosition);
        saveBackgroundPrefs();
        finish();
    }

    private void onRetry(View view) {
        btnClear.setVisibility(View.GONE);
        // Returns to a blank first entry: with firstPattern null, the next submit counts as the
        // first of two entries.
        lockView.setEnableTouch(true);
        btnSubmit.setText(getString(R.string.set_up));
        tvMessage.setText("");
        tvMessage2.setText("");
        lockView.reset();
        firstPattern = null;
        // Puts onSubmit back on the submit button in place of onRetry.
        initControllers();
    }

    private void saveBackgroundPrefs() {
        // A gallery pick takes priority and its temporary URI becomes TOUCH_IMAGE_URI; otherwise,
        // outside recovery, the built-in tab and index are stored and the gallery flag cleared,
        // and in recovery without a gallery pick nothing here changes.
        if (prefs.getValue("IS_FROM_GALLERY_TOUCH_TEMP", false)) {
            prefs.setValue("IS_FROM_GALLERY_TOUCH", true);
            prefs.setValue("TOUCH_IMAGE_URI", prefs.getValue("TOUCH_IMAGE_URI_TEMP", ""));
        } else if (!recoveryMode) {
            prefs.setValue("PREVIOUS_SELECTED_IMAGE_TAB_FOR_TAP_PASSWORD", tabPosition);
            prefs.setValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", backgroundIndex);
            prefs.setValue("IS_FROM_GALLERY_TOUCH", false);
        }
    }

    private void showSetPattern() {
        // Clears the verified entry so the new pattern starts blank.
        if (lockView != null) {
            lockView.reset();
        }
        settingMode = true;
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage2.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        tvMessage.setText(getString(R.string.setting_pattern));
        btnSubmit.setText(getString(R.string.set_up));
        // TOUCH_BACKGROUND_IMAGE_CHANGE is a one-shot flag, cleared as soon as it is read; while
        // it is set, the new background is previewed from the temporary gallery URI if one was
        // picked, else from tabPosition and backgroundIndex.
        if (prefs.getValue("TOUCH_BACKGROUND_IMAGE_CHANGE", false)) {
            prefs.setValue("TOUCH_BACKGROUND_IMAGE_CHANGE", false);
            if (prefs.getValue("IS_FROM_GALLERY_TOUCH_TEMP", false)) {
                ivBackground.setVisibility(View.VISIBLE);
                vvWallpaper.setVisibility(View.GONE);
                Glide.with(this).load(prefs.getValue("TOUCH_IMAGE_URI_TEMP", "")).into(ivBackground);
            } else {
                switch (tabPosition) {
                    case 0:
                        ivBackground.setVisibility(View.VISIBLE);
                        vvWallpaper.setVisibility(View.GONE);
                        Glide.with(this).load(wallpaperResources.wallpaperIds[backgroundIndex]).into(ivBackground);
                        break;
                    case 1:
                        ivBackground.setVisibility(View.VISIBLE);
                        vvWallpaper.setVisibility(View.GONE);
                        Glide.with(this).load(wallpaperResources.dottedIds[backgroundIndex]).into(ivBackground);
                        break;
                    case 2:
                        ivBackground.setVisibility(View.GONE);
                        vvWallpaper.setVisibility(View.VISIBLE);
                        String uri = "android.resource://" + getPackageName() + "/" + getResources().getIdentifier(String.valueOf(wallpaperResources.videoIds[backgroundIndex]), "raw", getPackageName());
                        vvWallpaper.setVideoURI(Uri.parse(uri));
                        vvWallpaper.setOnPreparedListener(mp -> {
                            loopVideoOnChange(mp);
                        });
                        break;
                }
            }
        }
    }

    private void loopVideoOnChange(MediaPlayer mp) {
        mp.setLooping(true);
        vvWallpaper.start();
    }

    private void setMessageListener() {
        lockView.setOnMessageListener(this::onLockMessage);
    }

    private void onLockMessage(int lockMessage) {
        // Ignored while the old pattern is being checked. Code 3 clears both prompts and offers
        // Clear; code 1 shows the 4-position limit and, when Clear is showing, reinitialises the
        // view.
        if (this.settingMode) {
            if (lockMessage == 3) {
                tvMessage.setText("");
                tvMessage2.setText("");
                btnSubmit.setText(getString(R.string.lock_view_text_ok));
                btnClear.setVisibility(View.VISIBLE);
            } else if (lockMessage == 1) {
                if (btnClear.getVisibility() == View.VISIBLE) {
                    lockView.init();
                }
                tvMessage.setText(getString(R.string.lock_view_pattern_2_4_pos_info));
                tvMessage2.setText(String.format(getString(R.string.lock_view_pattern_fail_max), 4));
            }
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to index 0, tab 0 and no recovery.
            backgroundIndex = intent.getIntExtra(AppConstants.keyImagePosition, 0);
            tabPosition = intent.getIntExtra("TAB_POSITION", 0);
            recoveryMode = intent.getBooleanExtra(AppConstants.keyResetPassWord, false);
            extraText = intent.getStringExtra(AppConstants.keyPassWordType);
        }
        // A saved gallery image takes priority over the intent's tab and index.
        if (prefs.getValue("IS_FROM_GALLERY_TOUCH", false)) {
            Glide.with(this).load(prefs.getValue("TOUCH_IMAGE_URI", "")).into(ivBackground);
        } else {
            showBackground(backgroundIndex, tabPosition);
        }
    }

    private void showBackground(int position, int tab) {
        // Does nothing if the image view or wallpaperResources is not ready; otherwise it matches
        // loadBackground, using the given position and tab.
        if (ivBackground != null && wallpaperResources != null) {
            switch (tab) {
                case 0:
                    vvWallpaper.setVisibility(View.GONE);
                    ivBackground.setVisibility(View.VISIBLE);
                    Glide.with(this).load(wallpaperResources.wallpaperIds[position]).into(ivBackground);
                    break;
                case 1:
                    vvWallpaper.setVisibility(View.GONE);
                    ivBackground.setVisibility(View.VISIBLE);
                    Glide.with(this).load(wallpaperResources.dottedIds[position]).into(ivBackground);
                    break;
                case 2:
                    vvWallpaper.setVisibility(View.VISIBLE);
                    ivBackground.setVisibility(View.GONE);
                    String uri = "android.resource://" + getPackageName() + "/" + getResources().getIdentifier(String.valueOf(wallpaperResources.videoIds[position]), "raw", getPackageName());
                    vvWallpaper.setVideoURI(Uri.parse(uri));
                    vvWallpaper.setOnPreparedListener(mp -> {
                        loopVideoOnRestore(mp);
                    });
                    break;
            }

        }
    }

    private void loopVideoOnRestore(MediaPlayer mp) {
        mp.setLooping(true);
        vvWallpaper.start();

    }

    @Override
    protected void onResume() {
        // Forces the lock view to redraw when the screen comes back.
        if (lockView != null) {
            lockView.invalidate();
        }
        super.onResume();
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        return this;
    }

    @Override
    public void onServiceStarted() {
        // Loads the interstitial when the service reports that it started, in addition to the load
        // in setup.
        AdsHelper.loadInterstitialAd(this);
    }

    @OnClick(R.id.btnClear)
    public void onClick(View v) {
        // Clear drops the taps entered so far; it is reached through the binder's click listener.
        if (v.getId() == R.id.btnClear) {
            btnClear.setVisibility(View.GONE);
            if (lockView != null) {
                lockView.reset();
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean isPremium = AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false);
        if (!isPremium) {
            // For non-premium users: when enabled is true, showInterstitial runs, and enabled
            // becomes false if it returns true or stays true if it returns false; when enabled is
            // false the expression is true at once and no ad is tried, so after a shown ad the
            // next back press skips one.
            AppConstants.enabled = !AppConstants.enabled || !AdsHelper.showInterstitial(this);
        }
        super.onBackPressed();
    }
}
