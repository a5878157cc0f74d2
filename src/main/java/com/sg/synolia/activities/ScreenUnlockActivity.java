/*
 * Shows a full-screen lock overlay that the user unlocks either by drawing a stored gesture or by
 * typing a four-digit backup PIN. onCreate runs setup, which inflates the layout into a separate
 * WindowManager overlay window, binds its views, and then reads preferences to style the gesture
 * pad, wallpaper and messages. Gesture strokes go from GestureTracker to verifyGesture, and digit
 * taps go through addPinDigit to verifyPin. Both paths end by removing the overlay view and
 * finishing the activity, either directly or after an animation. A shared Handler times the
 * feedback animations, and the unlocking flag blocks new strokes while a successful unlock is
 * still animating.
 */
package com.sg.synolia.activities;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.util.AppUtils;
import com.sg.synolia.util.GestureStore;
import com.sg.synolia.util.WallpaperResources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ScreenUnlockActivity extends AppCompatActivity implements GestureOverlayView.OnGesturePerformedListener, View.OnClickListener {
    private RelativeLayout animationLayout;
    private AppPref appPref;
    /**
     * PIN that verifyPin compares the typed digits against, read from the BACKUP_PIN preference.
     */
    private String backupPin;
    private AppCompatImageView backgroundImage;
    private ConstraintLayout gestureLayout;
    private ConstraintLayout pinLayout;
    private AppCompatTextView dateText;
    private AppCompatTextView pinMessage;
    private AppCompatTextView timeText;
    private AppCompatTextView oneButton;
    private AppCompatTextView twoButton;
    private AppCompatTextView threeButton;
    private AppCompatTextView fourButton;
    private AppCompatTextView fiveButton;
    private AppCompatTextView sixButton;
    private AppCompatTextView sevenButton;
    private AppCompatTextView eightButton;
    private AppCompatTextView nineButton;
    private AppCompatTextView zeroButton;
    private AppCompatTextView deleteAllButton;
    private AppCompatImageView deleteIcon;
    private AppCompatImageView gestureIcon;
    private AppCompatImageView keyboardIcon;
    /**
     * Copy of pinInput taken only when the fourth digit arrives; it is the value verifyPin
     * actually checks.
     */
    private String enteredPin = "";
    private Animation enterInAnimation;
    private Animation enterOutAnimation;
    private WindowManager.LayoutParams windowLayoutParams;
    private GestureOverlayView gestureOverlay;
    /**
     * Last completed stroke; it is cleared when a new stroke starts and kept across instance-state
     * saves.
     */
    private Gesture gesture;

    /**
     * Number of digits typed so far, from 0 to 4; it also picks which dot addPinDigit fills and
     * deletePinDigit clears.
     */
    private int pinCount = 0;
    private AppCompatTextView drawToUnlockText;
    /**
     * Name of the stored gesture that counts as the correct one; it is compared with the top
     * prediction's name.
     */
    private String gesturePassword;
    private GestureLibrary gestureLibrary;

    /**
     * Created anew for each accepted stroke in GestureTracker, so callbacks left over from an
     * earlier attempt are dropped before the next check.
     */
    private Handler handler;
    /**
     * Stroke colour for the overlay, set by loadGestureColor before the overlay is styled.
     */
    private int gestureColor;
    /**
     * Chooses which hint text the PIN pad shows whenever its input is reset.
     */
    boolean isDefaultPassword;
    /**
     * Digits typed so far as a string, built by appending each button's label.
     */
    private String pinInput = "";
    /**
     * Consecutive wrong strokes; the fifth one switches the screen to the PIN pad and resets the
     * count to zero.
     */
    int wrongGestureCount;
    private AppCompatImageView pinDot1;
    private AppCompatImageView pinDot2;
    private AppCompatImageView pinDot3;
    private AppCompatImageView pinDot4;
    private WallpaperResources resourceHelper;
    private SimpleDateFormat dateFormatter, timeFormatter;
    private Vibrator vibrator;
    private VideoView videoView;
    private LottieAnimationView lottieView;
    private String timeString;
    private String dateString;
    private WindowManager windowManager;
    private ViewGroup rootView;
    /**
     * True while a successful gesture unlock animates, so onGestureEnded ignores any further
     * strokes.
     */
    private boolean unlocking;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No content view is set on the activity itself; everything visible lives in the overlay
        // window that setup adds.
        super.onCreate(savedInstanceState);
        appPref = AppPref.getInstance(this);
        resourceHelper = new WallpaperResources();
        setup();

    }

    /**
     * The order matters: bindWindow inflates and binds the views that initUnlockState then reads
     * and configures, so swapping these calls would leave the view fields null.
     */
    private void setup() {
        AppUtils.setFullScreen(this);
        loadAnimationResources();
        bindWindow();
        initVibrator();
        initUnlockState();

    }

    private void loadAnimationResources() {
        enterInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        enterOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
    }

    private void initVibrator() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Loads preferences and the gesture library, then fills in the clock, the gesture styling, the
     * listeners, the PIN hint, the background and the switch icons.
     */
    public void initUnlockState() {

        gesturePassword = appPref.getValue("GESTURE_PASS_WORD", "");
        backupPin = appPref.getValue("BACKUP_PIN", "1234");
        isDefaultPassword = appPref.getValue("CHANGE_DEFAULT_PASS_WORD", true);
        loadGestureColor();
        gestureLibrary = GestureStore.getGestureLibrary(this);
        // The library must be loaded before recognize can return predictions; verifyGesture loads
        // it again before every check.
        gestureLibrary.load();

        dateFormatter = new SimpleDateFormat("dd MMM,yyyy", Locale.US);
        // This formatter uses the device's default locale and a 12-hour clock, so 14:05 prints as
        // 02:05 PM.
        timeFormatter = new SimpleDateFormat("hh:mm a");

        // The date and time are formatted once here and are not refreshed while the screen stays
        // open.
        Calendar calendar = Calendar.getInstance();
        dateString = dateFormatter.format(calendar.getTime());
        timeString = timeFormatter.format(calendar.getTime());
        timeText.setText(timeString);
        dateText.setText(dateString);


        // GestureTracker does the real recognition when a stroke ends; the performed-listener
        // registered next has an empty body.
        gestureOverlay.addOnGestureListener(new GestureTracker());
        gestureOverlay.addOnGesturePerformedListener(this);

        boolean isGestureInvisible = appPref.getValue("INVISIBLE_GESTURE", false);
        // A transparent colour still records the stroke but draws nothing, so the gesture is
        // entered blind.
        if (isGestureInvisible) {
            gestureOverlay.setGestureColor(Color.TRANSPARENT);
            gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
        } else {
            gestureOverlay.setGestureColor(this.gestureColor);
            gestureOverlay.setUncertainGestureColor(this.gestureColor);
        }

        setClickListeners();
        if (isDefaultPassword) {
            pinMessage.setText(getString(R.string.default_password));
        } else {
            pinMessage.setText(getString(R.string.unlock_backup_password));
        }

        // A picture the user picked from the gallery takes precedence over the built-in wallpaper
        // sets.
        if (appPref.getValue("IS_FROM_GALLERY_GESTURE", false)) {
            Glide.with(this).load(appPref.getValue("GESTURE_IMAGE_URI", "")).into(backgroundImage);
        } else {
            // The tab selects the resource set (0 still wallpapers, 1 dotted images, 2 looping
            // videos), and the stored index picks an entry within that set, so it must be in range
            // for it.
            int previousTab = appPref.getValue("PREVIOUS_SELECTED_IMAGE_TAB_FOR_GESTURE_PASSWORD", 0);
            int backgroundIndex = appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_GESTURE_PASSWORD", 0);
            switch (previousTab) {
                case 0:
                    backgroundImage.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    Glide.with(this).load(resourceHelper.wallpaperIds[backgroundIndex])
                            .into(backgroundImage);
                    break;
                case 1:
                    backgroundImage.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    Glide.with(this).load(resourceHelper.dottedIds[backgroundIndex])
                            .into(backgroundImage);
                    break;
                case 2:
                    backgroundImage.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    // The video entry is turned into a raw resource name and looked up by name;
                    // getIdentifier returns 0 when no raw resource has that name.
                    String uri = String.valueOf(resourceHelper.videoIds[backgroundIndex]);
                    int resID = getResources().getIdentifier(uri, "raw", getPackageName());
                    String uriPath = "android.resource://" + getPackageName() + "/" + resID;
                    videoView.setVideoURI(Uri.parse(uriPath));
                    // Playback starts only once the media is prepared, and looping keeps the
                    // wallpaper playing until the screen closes.
                    videoView.setOnPreparedListener(mp -> {
                        mp.setLooping(true);
                        videoView.start();
                    });
                    break;
            }
        }
        boolean showSwitchIcon = appPref.getValue("SHOW_SWITCH_ICON", true);
        if (showSwitchIcon) {
            keyboardIcon.setVisibility(View.VISIBLE);
            gestureIcon.setVisibility(View.VISIBLE);
        } else {
            keyboardIcon.setBackground(null);
            gestureIcon.setBackground(null);
        }
        keyboardIcon.setOnClickListener(this::onKeyboardIconClick);
        gestureIcon.setOnClickListener(this::showGesturePad);
        drawToUnlockText.setText(appPref.getValue("DRAW_TO_UNLOCK_TEXT", getResources().getString(R.string.draw_to_unlock)));

    }

    /**
     * Plays the zoom-out on the animation view first and switches to the PIN pad 500 ms later, so
     * the switch waits for that animation.
     */
    private void onKeyboardIconClick(View v) {
        lottieView.startAnimation(enterOutAnimation);
        new Handler().postDelayed(this::showPinPad, 500);
    }

    private void showPinPad() {
        // Stops any feedback animation still running and hides its layer before the pad appears.
        lottieView.cancelAnimation();
        animationLayout.setVisibility(View.GONE);
        resetInput();
        gestureLayout.setVisibility(View.GONE);
        pinLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears any partly typed PIN before going back to the gesture pad, so returning later starts
     * from an empty entry.
     */
    private void showGesturePad(View v) {
        resetInput();
        gestureLayout.setVisibility(View.VISIBLE);
        pinLayout.setVisibility(View.GONE);
    }

    /**
     * All twelve PIN-pad controls share onClick, which dispatches on the view id.
     */
    private void setClickListeners() {
        zeroButton.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
    }

    private void loadGestureColor() {
        boolean isGestureColorEnabled = appPref.getValue("ENABLE_GESTURE_COLOR", false);
        if (isGestureColorEnabled) {
            // A red stroke is used when colouring is on but no colour has been saved.
            gestureColor = appPref.getValue("CHANGE_GESTURE_COLOR", Color.RED);
        } else {
            // Fully transparent white, so the stroke is invisible unless gesture colouring is
            // enabled.
            gestureColor = Color.argb(0, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));
        }

    }

    /**
     * The type passed to the constructor is replaced right below by the one that matches the
     * running API level.
     */
    public void bindWindow() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Full-screen overlay window that sits above the system lock screen
        windowLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, 0, 0, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        // From Android O on, third-party windows drawn over other apps must use
        // TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Inflated with no parent because the layout becomes the root of its own window, not part
        // of the activity's content.
        rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_screen_unlock, null);
        getWindow().setAttributes(windowLayoutParams);
        // The overlay is added before bindViews runs, and onDestroy and each unlock path remove it
        // again.
        windowManager.addView(rootView, windowLayoutParams);
        windowManager.updateViewLayout(rootView, windowLayoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // With the notification bar turned off, the activity window is made full screen as well.
        boolean showNotificationBar = appPref.getValue("SHOW_NOTIFICATION_BAR", true);
        if (!showNotificationBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        rootView.bringToFront();
        // Must come after inflation, since every lookup searches rootView.
        bindViews();
    }

    public void bindViews() {
        gestureOverlay = rootView.findViewById(R.id.gesturesOverlayUnlock);
        keyboardIcon = rootView.findViewById(R.id.ivKeyBoard);
        pinDot1 = rootView.findViewById(R.id.ivPin1);
        pinDot2 = rootView.findViewById(R.id.ivPin2);
        pinDot3 = rootView.findViewById(R.id.ivPin3);
        pinDot4 = rootView.findViewById(R.id.ivPin4);
        deleteIcon = rootView.findViewById(R.id.ivDelete);
        gestureIcon = rootView.findViewById(R.id.ivGesture);
        backgroundImage = rootView.findViewById(R.id.ivBackground);
        videoView = rootView.findViewById(R.id.vvWallpaper);
        lottieView = rootView.findViewById(R.id.lottieAnimationView);
        animationLayout = rootView.findViewById(R.id.rvAnimation);
        gestureLayout = rootView.findViewById(R.id.clGesture);
        oneButton = rootView.findViewById(R.id.tvOne);
        twoButton = rootView.findViewById(R.id.tvTwo);
        threeButton = rootView.findViewById(R.id.tvThree);
        fourButton = rootView.findViewById(R.id.tvFour);
        fiveButton = rootView.findViewById(R.id.tvFive);
        sixButton = rootView.findViewById(R.id.tvSix);
        sevenButton = rootView.findViewById(R.id.tvSeven);
        eightButton = rootView.findViewById(R.id.tvEight);
        nineButton = rootView.findViewById(R.id.tvNine);
        zeroButton = rootView.findViewById(R.id.tvZero);
        deleteAllButton = rootView.findViewById(R.id.tvDeleteAll);
        pinMessage = rootView.findViewById(R.id.tvPinMessage);
        dateText = rootView.findViewById(R.id.tvDate);
        timeText = rootView.findViewById(R.id.tvTime);
        drawToUnlockText = rootView.findViewById(R.id.tvDrawToUnlock);
        pinLayout = rootView.findViewById(R.id.clPin);
    }
    /**
     * Vibrates 80 ms and shakes a view. Type 11 (a gesture) shakes the background and plays a sad
     * animation that fades out later; any other value shakes the PIN pad only.
     */
    private void playFailureFeedback(int messageType) {
        vibrator.vibrate(80);
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);

        // 11 = wrong gesture, anything else = wrong PIN
        if (messageType == 11) {
            backgroundImage.startAnimation(shakeAnimation);
            playRandomAnimation(resourceHelper.getSadMessages());
            // This posts on the handler that GestureTracker created just before verifyGesture ran,
            // which is the only path that reaches type 11.
            scheduleWrongAnimation();
        } else {
            pinLayout.startAnimation(shakeAnimation);
        }
    }

    /**
     * Does nothing unless animations are enabled. The list must not be empty, because
     * Random.nextInt(0) throws.
     */
    private void playRandomAnimation(List<String> messageList) {
        boolean isAnimationEnabled = AppPref.getInstance(this).getValue("IS_ANIMATION_ENABLE", false);
        if (isAnimationEnabled) {
            animationLayout.setVisibility(View.VISIBLE);

            // A random entry plus ".json" names the Lottie asset, so each entry must match an
            // animation file in the assets.
            String randomMessage = messageList.get(new Random().nextInt(messageList.size())).concat(".json");

            lottieView.startAnimation(enterInAnimation);
            lottieView.setAnimation(randomMessage);
            lottieView.playAnimation();
        }
    }

    /**
     * The sad animation plays for 500 ms, then fades out over 200 ms and is hidden.
     */
    private void scheduleWrongAnimation() {
        handler.postDelayed(this::fadeOutWrongAnimation, 500);
    }

    private void fadeOutWrongAnimation() {
        lottieView.startAnimation(enterOutAnimation);
        new Handler().postDelayed(this::hideWrongAnimation, 200);
    }

    private void hideWrongAnimation() {
        lottieView.cancelAnimation();
        animationLayout.setVisibility(View.GONE);
        // Dropping every pending callback here also cancels anything else still queued on the
        // shared handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only a finished stroke exists to save; a null gesture is left out and restores as null.
        if (gesture != null) savedInstanceState.putParcelable("gesture", gesture);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        gesture = savedInstanceState.getParcelable("gesture");
        if (gesture != null) {
            final GestureOverlayView gestureView = rootView.findViewById(R.id.gesturesOverlayUnlock);
            // Posted so the stroke is put back only after the overlay has been laid out.
            gestureView.post(() -> gestureView.setGesture(gesture));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOne:
                addPinDigit(oneButton);

                break;
            case R.id.tvTwo:

                addPinDigit(twoButton);
                break;
            case R.id.tvThree:

                addPinDigit(threeButton);
                break;

            case R.id.tvFour:

                addPinDigit(fourButton);
                break;
            case R.id.tvFive:

                addPinDigit(fiveButton);
                break;
            case R.id.tvSix:

                addPinDigit(sixButton);
                break;
            case R.id.tvSeven:

                addPinDigit(sevenButton);
                break;

            case R.id.tvEight:

                addPinDigit(eightButton);
                break;
            case R.id.tvNine:

                addPinDigit(nineButton);
                break;
            case R.id.tvZero:

                addPinDigit(zeroButton);
                break;

            // Clears all digits at once and puts back the hint that fits the password state.
            case R.id.tvDeleteAll:
                if (isDefaultPassword) {
                    pinMessage.setText(getString(R.string.default_password));
                } else {
                    pinMessage.setText(getString(R.string.unlock_backup_password));
                }
                pinCount = 0;
                pinInput = "";
                enteredPin = "";
                resetPinDots();
                break;

            case R.id.ivDelete:
                deletePinDigit();
                break;
        }
    }

    /**
     * Puts the empty-dot drawable back on all four indicators.
     */
    private void resetPinDots() {
        pinDot1.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
        pinDot2.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
        pinDot3.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
        pinDot4.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
    }

    /**
     * Same reset as delete-all: hint text, counter, both PIN strings and all four dots.
     */
    private void resetInput() {
        if (isDefaultPassword) {
            pinMessage.setText(getString(R.string.default_password));
        } else {
            pinMessage.setText(getString(R.string.unlock_backup_password));
        }
        pinCount = 0;
        pinInput = "";
        enteredPin = "";
        resetPinDots();
    }

    /**
     * Disables the pad for one second so a stray stroke cannot be checked while the failure
     * feedback plays.
     */
    private void onWrongGesture() {
        if (gestureOverlay != null) gestureOverlay.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(this::enableGestureOverlay, 1000);
        playFailureFeedback(11);
    }

    private void enableGestureOverlay() {
        if (gestureOverlay != null) gestureOverlay.setEnabled(true);
    }

    /**
     * Removes the last digit and clears the dot at the current count; at count 0 nothing happens.
     * enteredPin is left alone, since it is only set when a fourth digit arrives.
     */
    private void deletePinDigit() {
        switch (pinCount) {
            case 1:
                pinCount--;
                pinInput = pinInput.substring(0, pinInput.length() - 1);

                pinDot1.setBackgroundResource(R.drawable.ic_black_pin);
                break;
            case 2:
                pinCount--;
                pinInput = pinInput.substring(0, pinInput.length() - 1);
                pinDot2.setBackgroundResource(R.drawable.ic_black_pin);
                break;
            case 3:
                pinCount--;
                pinInput = pinInput.substring(0, pinInput.length() - 1);
                pinDot3.setBackgroundResource(R.drawable.ic_black_pin);
                break;
            case 4:
                pinCount--;
                pinInput = pinInput.substring(0, pinInput.length() - 1);
                pinDot4.setBackgroundResource(R.drawable.ic_black_pin);
                break;
        }
    }

    /**
     * Appends the tapped button's label and fills the next dot. For example, tapping 5, 0, 9 and 2
     * makes pinInput "5092", copies it to enteredPin, and schedules the check.
     */
    private void addPinDigit(AppCompatTextView button) {
        switch (pinCount) {
            case 0:
                pinCount++;
                // The first digit replaces pinInput instead of appending, which discards anything
                // left over from a failed attempt.
                pinInput = button.getText().toString();
                pinDot1.setBackground(getResources().getDrawable(R.drawable.ic_enter_pin));
                break;
            case 1:
                pinCount++;
                pinInput = pinInput.concat(button.getText().toString());

                pinDot2.setBackground(getResources().getDrawable(R.drawable.ic_enter_pin));
                break;
            case 2:
                pinCount++;
                pinInput = pinInput.concat(button.getText().toString());

                pinDot3.setBackground(getResources().getDrawable(R.drawable.ic_enter_pin));
                break;
            case 3:
                pinCount++;
                pinInput = pinInput.concat(button.getText().toString());

                enteredPin = pinInput;
                pinDot4.setBackground(getResources().getDrawable(R.drawable.ic_enter_pin));
                break;
        }
        // The check runs in onFinish after 500 ms; onTick does nothing.
        if (pinCount == 4) {
            // Short delay so the last dot is shown before checking
            new CountDownTimer(500, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    verifyPin();
                }
            }.start();
        }
    }

    /**
     * The comparison ignores case, which for digit strings gives the same result as equals.
     */
    private void verifyPin() {
        if (this.enteredPin.equalsIgnoreCase(backupPin)) {
            boolean animNone = appPref.getValue("ANIM_NONE", true);
            // When ANIM_NONE is true the overlay is removed at once; otherwise exitWithAnimation
            // removes it after its zoom-out.
            if (animNone) {
                try {
                    windowManager.removeView(rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            } else {
                exitWithAnimation();
            }
        } else {
            // A wrong PIN clears the counter and the typed digits so the next tap starts a new
            // entry, shows the error text and shakes the pad.
            this.pinCount = 0;
            this.pinInput = "";
            pinMessage.setText(getString(R.string.wrong_password));
            playFailureFeedback(12);
            gestureIcon.setVisibility(View.VISIBLE);
            resetPinDots();
        }
    }


    /**
     * Recognises the stroke against the stored library. The top prediction must score above 2.0
     * and carry the stored gesture's name; a weak score and a wrong name count the same as a
     * failed attempt.
     */
    public void verifyGesture(Gesture gesture) {
        gestureLibrary.load();
        // If recognize returns no predictions, the loop body never runs and the stroke has no
        // effect, not even on the wrong-attempt count.
        for (Prediction prediction : gestureLibrary.recognize(gesture)) {
            // Only predictions scoring above 2.0 count as a match
            if (prediction.score > 2.0d) {
                if (gesturePassword.equals(prediction.name)) {
                    boolean animNone = appPref.getValue("ANIM_NONE", true);
                    // ANIM_NONE only rules out the zoom-out exit here; the happy animation can
                    // still play if animations are enabled.
                    if (animNone) {
                        boolean isAnimationEnabled = AppPref.getInstance(this).getValue("IS_ANIMATION_ENABLE", false);
                        if (isAnimationEnabled) {
                            playRandomAnimation(resourceHelper.getHappyMessages());
                            keyboardIcon.setVisibility(View.GONE);
                            // Set before the delayed exit so strokes drawn during the celebration
                            // are ignored.
                            unlocking = true;
                            // The happy animation plays for 500 ms, then fades out over 200 ms
                            // before the overlay is removed.
                            handler.postDelayed(this::startExitAnimation, 500);
                        } else {
                            try {
                                windowManager.removeView(rootView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        }
                    } else {
                        exitWithAnimation();
                    }
                } else {
                    wrongGestureCount++;
                    drawToUnlockText.setText(getResources().getString(R.string.wrong_gesture_please_try_again));
                    // Example: wrong strokes one to four each disable the pad for a second; the
                    // fifth resets the count and forces the PIN pad.
                    if (wrongGestureCount == 5) {
                        wrongGestureCount = 0;
                        resetInput();
                        gestureLayout.setVisibility(View.GONE);
                        pinLayout.setVisibility(View.VISIBLE);
                    } else {
                        onWrongGesture();
                    }
                }
            } else {
                wrongGestureCount++;
                drawToUnlockText.setText(getResources().getString(R.string.wrong_gesture_please_try_again));
                if (wrongGestureCount == 5) {
                    wrongGestureCount = 0;
                    resetInput();
                    gestureLayout.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.VISIBLE);
                } else {
                    onWrongGesture();
                }
            }
            // Only the best prediction, which comes first, decides the stroke.
            break;
        }
    }

    /**
     * Fades out the happy animation and, 200 ms later, removes the overlay and finishes.
     */
    private void startExitAnimation() {
        lottieView.startAnimation(enterOutAnimation);
        new Handler().postDelayed(this::finishUnlock, 200);
    }

    private void finishUnlock() {
        lottieView.cancelAnimation();
        animationLayout.setVisibility(View.GONE);
        keyboardIcon.setVisibility(View.VISIBLE);
        // Drops any other pending work on the shared handler before the window is torn down.
        handler.removeCallbacksAndMessages(null);
        try {
            windowManager.removeView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared only after the overlay is gone, so no stroke can start a second check while the
        // exit runs.
        unlocking = false;
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Menu, home, back and volume-down presses are consumed so they cannot close or bypass the
        // lock screen; every other key keeps its default handling.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return super.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Release events for the same keys are consumed too, matching onKeyDown.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return super.onKeyUp(keyCode, keyEvent);
        }
    }

    
    /**
     * Removes the overlay and finishes only when the zoom-out ends, so the view stays attached for
     * the whole animation.
     */
    public void exitWithAnimation() {
        Animation zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    windowManager.removeView(rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        // A window's root view is never drawn by a parent, so its view animation would never run:
        // the layout on show (gesture or PIN pad) plays it.
        (gestureLayout.getVisibility() == View.VISIBLE ? gestureLayout : pinLayout).startAnimation(zoomOutAnimation);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Checking the parent avoids removing a view that an unlock path has already detached, which
     * would make removeView throw.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay window goes with the screen, unless an unlock has already removed it.
        if (rootView.getParent() != null) windowManager.removeView(rootView);
    }

    /**
     * Left empty; GestureTracker checks strokes as soon as they end.
     */
    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture performedGesture) {
    }

    /**
     * Decides when a stroke is checked. It clears the saved gesture at the start of a stroke and
     * captures it at the end for verifyGesture.
     */
    private class GestureTracker implements GestureOverlayView.OnGestureListener {
        @Override
        public void onGestureStarted(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
            ScreenUnlockActivity.this.gesture = null;
        }

        @Override
        public void onGesture(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
        }

        @Override
        public void onGestureEnded(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
            // While a successful unlock is animating, a finished stroke is neither stored nor
            // checked.
            if (!ScreenUnlockActivity.this.unlocking) {
                ScreenUnlockActivity.this.gesture = gestureOverlayView.getGesture();
                // Ignore strokes that are too short to be a real gesture
                if (ScreenUnlockActivity.this.gesture.getLength() < 120.0f) {
                    // Clears a stroke under 120 units without fading it, and leaves the
                    // wrong-attempt count unchanged.
                    gestureOverlayView.clear(false);
                    return;
                }
                // Replacing the handler cancels the earlier attempt's pending fade-out, so that
                // callback cannot hide feedback from this attempt.
                if (ScreenUnlockActivity.this.handler != null) {
                    ScreenUnlockActivity.this.handler.removeCallbacksAndMessages(null);
                    ScreenUnlockActivity.this.handler = null;
                }
                ScreenUnlockActivity.this.handler = new Handler(Looper.getMainLooper());
                ScreenUnlockActivity.this.verifyGesture(gestureOverlayView.getGesture());
            }
        }

        @Override
        public void onGestureCancelled(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
        }
    }
}
