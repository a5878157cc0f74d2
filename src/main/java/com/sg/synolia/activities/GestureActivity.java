/*
 * Drives a gesture lock screen in three modes: creating a new gesture, changing the stored one, or
 * disabling it. The mode comes from the launching intent's extras. Each finished stroke on the
 * overlay reaches GestureListener.onGestureEnded. In create mode the first long-enough stroke goes
 * through saveGesture and is stored under a random name, and the next stroke goes through
 * checkGesture as the confirmation. In change or disable mode every stroke goes through
 * checkGesture and is compared against the stored password's entry. The fields gestureName,
 * savedPassword, gestureSaved and the mode flags carry this state between strokes, and a confirmed
 * match writes the lock flags to AppPref before the screen closes.
 */
package com.sg.synolia.activities;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.callback.ServiceCallback;
import com.sg.synolia.util.AdsHelper;
import com.sg.synolia.util.AppConstants;
import com.sg.synolia.util.AppUtils;
import com.sg.synolia.util.GestureStore;
import com.sg.synolia.util.WallpaperResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GestureActivity extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener, ServiceCallback {
    private GestureLibrary gestureLibrary;
    private Gesture lastGesture;
    /**
     * Library entry name of the candidate stroke stored by saveGesture; it stays empty until then,
     * and checkGesture falls back to savedPassword while it is empty.
     */
    private String gestureName = "";
    /**
     * Library entry name of the current lock gesture, read from GESTURE_PASS_WORD; it is empty
     * when no lock gesture has been stored.
     */
    private String savedPassword = "";
    private int randomId;
    /**
     * Used both for drawing on the overlay and for the 150x150 preview bitmap of the first stroke.
     */
    private int gestureColor;
    /**
     * Mode flags from the intent; a successful change check clears both, so later strokes take the
     * create path.
     */
    private boolean isForChange;
    private boolean isForDisable;
    private boolean isDefaultPasswordPending;
    /**
     * True while disable mode waits for the correct gesture, so that onBackPressed keeps
     * ENABLE_GESTURE set to true if the user leaves early.
     */
    private boolean disablePending;
    /**
     * True once the first stroke in create mode has been stored, so the next stroke is treated as
     * the confirmation; onDelete resets it.
     */
    private boolean gestureSaved;
    private WallpaperResources backgroundConfig;
    private AppPref appPref;

    @BindView(R.id.tvCreateGesture)
    AppCompatTextView tvCreateGesture;
    @BindView(R.id.tvWrongGesture)
    AppCompatTextView tvWrongGesture;
    @BindView(R.id.gestureOverLay)
    GestureOverlayView gestureOverLay;
    @BindView(R.id.tvDisplay)
    AppCompatTextView tvDisplay;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.clGesture)
    ConstraintLayout clGesture;
    @BindView(R.id.ivBackground)
    AppCompatImageView ivBackground;


    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_gesture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get the lock screen password
        appPref = AppPref.getInstance(this);
        savedPassword = appPref.getValue("GESTURE_PASS_WORD", "");
        // Falls back to Color.RED when no colour has been chosen.
        gestureColor = appPref.getValue("CHANGE_GESTURE_COLOR", Color.RED);
        backgroundConfig = new WallpaperResources();
        // Runs last because setupView reads both appPref and backgroundConfig.
        setupView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lastGesture != null) {
            // Keeps the drawn stroke across a configuration change, and onRestoreInstanceState
            // redraws it.
            outState.putParcelable(AppConstants.keyGesture, lastGesture);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        lastGesture = savedInstanceState.getParcelable(AppConstants.keyGesture);
        if (lastGesture != null) {
            final GestureOverlayView overlay = findViewById(R.id.gestureOverLay);
            // Posted to the overlay's queue, so setGesture runs after the restored view hierarchy
            // has been attached.
            overlay.post(() -> showSavedGesture(overlay));
        }
    }

    private void showSavedGesture(GestureOverlayView overlay) {
        overlay.setGesture(lastGesture);
    }

    /**
     * Empties the library but for the stored password's gesture, which the lock still matches
     * until the new one is confirmed, and stores the last stroke under a fresh random name. The
     * name is kept in gestureName, and checkGesture compares predictions against it.
     */
    public void saveGesture() {
        if (lastGesture != null) {
            // The password's gestures are copied out first because clearGestureLibrary removes
            // every entry, including the password.
            final ArrayList<Gesture> storedGestures = gestureLibrary.getGestures(savedPassword);
            clearGestureLibrary();
            if (storedGestures != null) {
                for (Gesture stored : storedGestures) gestureLibrary.addGesture(savedPassword, stored);
            }
            final Random random = new Random();
            // nextInt(85948) gives 0 to 85947; for example 412 produces the entry name
            // "gesture_sign412".
            randomId = random.nextInt(85948);
            gestureName = "gesture_sign" + randomId;
            gestureLibrary.addGesture(gestureName, lastGesture);
            // Written to storage here because checkGesture reloads the library before recognizing
            // the confirmation stroke.
            gestureLibrary.save();
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    private void setupView() {
        Intent intent = getIntent();
        // check for outside activity
        isForChange = intent.getBooleanExtra("IsForChange", false);
        isForDisable = intent.getBooleanExtra("IsForDisable", false);
        gestureLibrary = GestureStore.getGestureLibrary(this);
        // The library must be loaded before any stroke is recognized.
        gestureLibrary.load();
        // Stroke handling happens in GestureListener; the performed-listener callback below is
        // empty.
        gestureOverLay.addOnGestureListener(new GestureListener());
        gestureOverLay.addOnGesturePerformedListener(this);
        gestureOverLay.setGestureColor(gestureColor);
        // Setting the uncertain colour as well keeps the stroke the same colour while it is still
        // being drawn.
        gestureOverLay.setUncertainGestureColor(gestureColor);
        if (appPref.getValue("IS_FROM_GALLERY_GESTURE", false)) {
            Glide.with(this).load(appPref.getValue("GESTURE_IMAGE_URI", "")).into(ivBackground);
        } else {
            int tab = appPref.getValue("PREVIOUS_SELECTED_IMAGE_TAB_FOR_GESTURE_PASSWORD", 0);
            // Tab 1 selects the dotted set and tab 2 the video set; any other value, including the
            // default 0, selects the wallpapers.
            int[] backgroundIds = tab == 1 ? backgroundConfig.dottedIds : tab == 2 ? backgroundConfig.videoIds : backgroundConfig.wallpaperIds;
            Glide.with(this).load(backgroundIds[appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_GESTURE_PASSWORD", 0)]).into(ivBackground);
        }
        // Delete stays hidden until the current gesture has been confirmed by checkGesture.
        if (isForDisable || isForChange) {
            ivDelete.setVisibility(View.GONE);
            tvCreateGesture.setText(R.string.current_gesture);
            if (isForDisable) {
                disablePending = true;
            }
        } else {
            tvCreateGesture.setText(R.string.create_gesture);
        }
        AppUtils.setFullScreen(this);
    }

    /**
     * Receives each stroke's start and end on the overlay and routes finished strokes to saving or
     * checking by mode.
     */
    private class GestureListener implements GestureOverlayView.OnGestureListener {

        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {
        }

        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            // Cleared at the start so that an incomplete stroke never leaves an older gesture in
            // lastGesture.
            lastGesture = null;
        }

        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
            tvWrongGesture.setVisibility(View.GONE);
            lastGesture = overlay.getGesture();
            // strokes that are too short are discarded
            if (lastGesture.getLength() < 120.0F) {
                overlay.clear(false);
                // other wise check the gesture
            } else {
                if (isForChange || isForDisable) {
                    checkGesture(overlay.getGesture());
                } else {
                    if (!gestureSaved) {
                        // Set before saving so that the next stroke is treated as the
                        // confirmation.
                        gestureSaved = true;
                        saveGesture();
                        tvCreateGesture.setText(R.string.re_draw_gesture);
                        // Shows a 150x150 bitmap of the first stroke with no inset, drawn in the
                        // chosen colour.
                        tvDisplay.setBackground(new BitmapDrawable(getResources(),
                                overlay.getGesture().toBitmap(150, 150, 0, gestureColor)));
                    } else {
                        checkGesture(overlay.getGesture());
                    }
                }
            }
        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay,
                                       MotionEvent event) {
        }

    }

    @OnClick(R.id.ivDelete)
    public void onDelete() {
        // clear(false) removes the stroke without a fade animation.
        gestureOverLay.clear(false);
        tvDisplay.setBackground(null);
        // The previous candidate stays in the library until the next saveGesture clears it.
        gestureSaved = false;
        tvCreateGesture.setText(R.string.create_gesture);
        tvWrongGesture.setVisibility(View.GONE);
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
    }

    @Override
    public void onServiceStarted() {
        // Runs when the base activity reports its service has started, because this activity
        // returns itself from getServiceCallback.
        AdsHelper.loadInterstitialAd(this);
    }

    /**
     * this method check whether your gesture is match to saved gesture or not
     *
     * @param gesture gesture
     */
    public void checkGesture(Gesture gesture) {
        // Reloading picks up the candidate that saveGesture has just written to storage.
        gestureLibrary.load();
        final ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
        final Iterator<Prediction> predictionIterator = predictions.iterator();
        // Only the best prediction, which comes first, is handled. If the library is empty, the
        // list is empty and nothing happens: there is no match and no wrong-gesture feedback.
        while (predictionIterator.hasNext()) {
            final Prediction predictedPattern = predictionIterator.next();
            // Only a score above 2.0 counts as a match; for example 1.5 shows the wrong-gesture
            // feedback.
            if (predictedPattern.score > 2.0) {
                // In change or disable mode nothing has been saved this session, so the stroke is
                // compared against the stored password.
                if (gestureName.equals("")) {
                    gestureName = savedPassword;
                }
                // A confident match to any other entry falls through with no feedback.
                if (gestureName.equals(predictedPattern.name)) {
                    if (isForChange || isForDisable) {
                        // if it is for change gesture then show message and enable create gesture button
                        if (isForChange) {
                            if (savedPassword.equals(predictedPattern.name)) {
                                ivDelete.setVisibility(View.VISIBLE);
                                tvCreateGesture.setText(R.string.create_gesture);
                                tvWrongGesture.clearAnimation();
                                tvWrongGesture.setVisibility(View.GONE);
                                // With both flags cleared, the next long stroke in onGestureEnded
                                // is saved as the new candidate.
                                isForChange = false;
                                isForDisable = false;
                            } else {
                                tvWrongGesture.setVisibility(View.VISIBLE);
                                showWrongGesture();
                            }
                        }
                        // if it is for disable then clear the saved gesture and finish
                        if (isForDisable) {
                            if (savedPassword.equals(predictedPattern.name)) {
                                disablePending = false;
                                appPref.setValue("IS_FOR_DISABLE_GESTURE", true);
                                // Removes every entry, including the password gesture.
                                clearGestureLibrary();
                                appPref.setValue("ENABLE_TOUCH", false);
                                appPref.setValue("ENABLE_GESTURE", true);
                                appPref.setValue("SET_DEFAULT_GESTURE_PASS_WORD", true);
                                finish();
                            } else {
                                tvWrongGesture.setVisibility(View.VISIBLE);
                                showWrongGesture();
                                disablePending = true;
                            }
                        }
                    } else {
                        // other wise finish activity
                        isDefaultPasswordPending = appPref.getValue("CHANGE_DEFAULT_PASS_WORD", true);
                        if (isDefaultPasswordPending) {
                            appPref.setValue("ENABLE_TOUCH", false);
                            appPref.setValue("ENABLE_GESTURE", true);
                            appPref.setValue("IS_FOR_DISABLE_GESTURE", false);
                            // Stores the confirmed candidate's entry name, so the next launch
                            // reads it as savedPassword.
                            appPref.setValue("GESTURE_PASS_WORD", gestureName);
                            appPref.setValue("SET_DEFAULT_GESTURE_PASS_WORD", true);
                            finish();
                        } else {
                            appPref.setValue("IS_FOR_DISABLE_GESTURE", false);
                            appPref.setValue("ENABLE_GESTURE", true);
                            appPref.setValue("GESTURE_PASS_WORD", gestureName);
                            appPref.setValue("ENABLE_TOUCH", false);
                            appPref.setValue("SET_DEFAULT_GESTURE_PASS_WORD", true);
                            // Leaves through onBackPressed, which also updates the ad flag, rather
                            // than calling finish directly.
                            onBackPressed();
                        }
                    }
                }
            } else {
                tvWrongGesture.setVisibility(View.VISIBLE);
                showWrongGesture();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Only results for request code 17 are handled; all others are ignored.
        if (requestCode == 17) {
            if (resultCode == RESULT_OK) {
                // check for change or not
                appPref.setValue("IS_FOR_DISABLE_GESTURE", false);
                appPref.setValue("ENABLE_GESTURE", true);
                // Records the current candidate's name as the password.
                appPref.setValue("GESTURE_PASS_WORD", gestureName);
                finish();
            } else {
                onBackPressed();
            }
        }
    }

    public void clearGestureLibrary() {
        GestureLibrary gestureStore = GestureStore.getGestureLibrary(this);
        // Nothing is removed when load reports that no gestures could be read.
        if (gestureStore.load()) {
            try {
                // The names are copied into a list so that removing entries does not change the
                // collection being walked.
                final List<String> gestureEntries = new ArrayList<>(gestureStore.getGestureEntries());
                for (int index = 0; index < gestureEntries.size(); index++) {
                    gestureStore.removeEntry(gestureEntries.get(index));
                    gestureStore.save();
                }
            } catch (Exception e) {
                // Failures are only printed, and any entries not yet removed stay in the library.
                System.out.println(e.getMessage());
            }
        }
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Disable mode was entered but never confirmed, so gesture locking stays enabled.
        if (disablePending) {
            appPref.setValue("ENABLE_GESTURE", true);
        }
        if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            // The flag flips: if enabled is true and an interstitial is ready, it becomes false;
            // in every other case it becomes true. The update is skipped when REMOVE_ADS_KEY is
            // set.
            boolean isAdsOn = AppConstants.enabled && AdsHelper.isInterstitialReady(this);
            AppConstants.enabled = !isAdsOn;
        }
        super.onBackPressed();
    }

    private void showWrongGesture() {
        // Drawing is blocked for one second so that strokes made during the wrong-gesture feedback
        // are ignored.
        if (gestureOverLay != null)
            gestureOverLay.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(() -> enableGestureOverlay(), 1000L);
        shakeBackground();
    }

    private void enableGestureOverlay() {
        // The null check covers the delayed callback firing after the view fields have been
        // cleared.
        if (gestureOverLay != null)
            gestureOverLay.setEnabled(true);
    }

    private void shakeBackground() {
        final Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
        ivBackground.startAnimation(shakeAnim);
    }
}
