/*
 * Drives a lock screen that unlocks through a pattern view or a four-digit PIN pad, and escalates
 * delays after repeated wrong entries. Pattern results arrive in handleResult; failures go through
 * checkAttempt, which raises a persisted fail count and uses AppConstants.failWaitSeconds to
 * choose an immediate retry, a timed lockout or a forced reset. At most one of two background
 * threads runs at a time: a clock thread or a countdown thread. Both post their UI work to the
 * main looper, and each one stops the other when it starts. A successful pattern or PIN clears the
 * fail state and calls the FinishListener, which must be set before any input arrives.
 */
package com.sg.synolia.lockview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.util.AppConstants;
import com.sg.synolia.util.WallpaperResources;
import com.sg.synolia.util.helper.LogHelper;
import com.sg.synolia.datalayers.model.DateManager;
import com.sg.synolia.datalayers.model.PhoneState;

import java.util.Calendar;
import java.util.Random;

/**
 * Handles clicks on the PIN pad itself. Pattern, reset and keyboard clicks are routed through
 * method references set up in initViews.
 */
public class LockScreenLayout extends ConstraintLayout implements View.OnClickListener {
    private final Context context;
    private WallpaperResources backgroundSets;
    private TextView dateText;
    private TextView delayText;
    private TextView delayText2;
    private TextView timeText;
    private TextView passwordMessage;
    private ImageView background;
    private VideoView videoWallpaper;
    private Button resetButton;
    private ConstraintLayout touchPasswordLayout;
    private ConstraintLayout pinLayout;
    private LottieAnimationView lottieAnimation;
    private RelativeLayout animationLayout;
    private AppCompatImageView keyboardButton;
    private LockView lockView;
    /**
     * Non-null while a countdown thread is running. startCountdown relies on this to start only
     * one, and stopCountdown sets it back to null.
     */
    private Thread countdownThread;
    /**
     * Non-null while the clock thread is running, which keeps startClock from starting a second
     * ticker.
     */
    private Thread clockThread;
    private Animation zoomInAnimation;
    private Animation zoomOutAnimation;
    /**
     * Main-looper handler created in handleResult. scheduleFadeOut and finishPinAnimation use it,
     * so those paths depend on a pattern result having been handled first.
     */
    private Handler handler;
    /**
     * Called with no null check on every successful unlock, so it must be set before the user can
     * enter a pattern or a PIN.
     */
    private FinishListener finishListener;
    /**
     * Selects which prompt the delete-all key restores to pinMessage.
     */
    boolean defaultPassword;
    /**
     * Number of PIN digits entered so far, from 0 to 4. It selects the dot to fill or clear, and
     * reaching 4 triggers verification.
     */
    private int pinLength = 0;

    /**
     * Digits typed so far, in order. Each keypad text is appended when a dot fills, and the last
     * character is dropped on delete.
     */
    private String pinEntered = "";
    /**
     * Copy of pinEntered taken when the fourth digit lands. verifyPin compares this value, not
     * pinEntered.
     */
    private String confirmedPin = "";

    private AppCompatImageView pin1, pin2, pin3, pin4, deleteButton;
    private AppCompatTextView pinMessage,oneText, twoText, threeText, fourText, fiveText, sixText, sevenText, eightText, nineText, zeroText, deleteAllText;

    /**
     * Within this class it is only ever set to false. While false, onFinishInflate refreshes the
     * lock state and checkAttempt can take its plain wrong-password branch.
     */
    private boolean failed;

    public LockScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        failed = false;
    }

    /**
     * Views exist only after inflation, so lookups and listeners are wired here before the lock
     * state decides between the clock and a countdown.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();

        if(failed){
            checkAttempt();
        }else refreshLockState();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Binds every child view, attaches the keypad listeners and picks the background from
     * preferences. A gallery image URI wins; otherwise the saved tab chooses a static wallpaper, a
     * dotted image or a looping raw video.
     */
    private void initViews() {
        zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        zoomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
        backgroundSets = new WallpaperResources();
        timeText = findViewById(R.id.tvTime);
        dateText = findViewById(R.id.tvDate);
        delayText = findViewById(R.id.tvDelay);
        delayText2 = findViewById(R.id.tvDelay2);
        passwordMessage = findViewById(R.id.tvPassWordMessage);
        lockView = findViewById(R.id.lockView);
        background = findViewById(R.id.ivBackground);
        videoWallpaper = findViewById(R.id.vvWallpaper);
        lottieAnimation = findViewById(R.id.lottieAnimationView);
        animationLayout = findViewById(R.id.rvAnimation);
        resetButton = findViewById(R.id.btnReset);
        pinLayout = findViewById(R.id.clPin);
        touchPasswordLayout = findViewById(R.id.clTouchPassword);
        keyboardButton = findViewById(R.id.ivKeyBoard);

        pin1 = findViewById(R.id.ivPin1);
        pin2 = findViewById(R.id.ivPin2);
        pin3 = findViewById(R.id.ivPin3);
        pin4 = findViewById(R.id.ivPin4);
        deleteButton = findViewById(R.id.ivDelete);

        oneText = findViewById(R.id.tvOne);
        twoText = findViewById(R.id.tvTwo);
        threeText = findViewById(R.id.tvThree);
        fourText = findViewById(R.id.tvFour);
        fiveText = findViewById(R.id.tvFive);
        sixText = findViewById(R.id.tvSix);
        sevenText = findViewById(R.id.tvSeven);
        eightText = findViewById(R.id.tvEight);
        nineText = findViewById(R.id.tvNine);
        zeroText = findViewById(R.id.tvZero);
        deleteAllText = findViewById(R.id.tvDeleteAll);

        pinMessage = findViewById(R.id.tvPinMessage);

        int tabValue;

        zeroText.setOnClickListener(this);
        oneText.setOnClickListener(this);
        twoText.setOnClickListener(this);
        threeText.setOnClickListener(this);
        fourText.setOnClickListener(this);
        fiveText.setOnClickListener(this);
        sixText.setOnClickListener(this);
        sevenText.setOnClickListener(this);
        eightText.setOnClickListener(this);
        nineText.setOnClickListener(this);
        deleteAllText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        if (AppPref.getInstance(context).getValue("IS_FROM_GALLERY_TOUCH", false)) {
            Glide.with(this).load(AppPref.getInstance(context).getValue("TOUCH_IMAGE_URI", "")).into(background);
        } else {
            tabValue = AppPref.getInstance(context).getValue("PREVIOUS_SELECTED_IMAGE_TAB_FOR_TAP_PASSWORD", 0);
            // Used as an index into the chosen resource array, so it must lie within that array's
            // bounds.
            int selectedIndex = AppPref.getInstance(context).getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", 0);

            switch (tabValue) {
                case 0:
                    background.setBackgroundResource(backgroundSets.wallpaperIds[selectedIndex]);
                    break;

                case 1:
                    background.setBackgroundResource(backgroundSets.dottedIds[selectedIndex]);
                    break;

                case 2:
                    // Set up the VideoView with the video resource ID
                    String videoName = String.valueOf(backgroundSets.videoIds[selectedIndex]);
                    // The videoIds entry is turned into a string and resolved as a raw resource
                    // name. The resulting numeric id forms the android.resource URI that the
                    // VideoView plays.
                    int videoResId = context.getResources().getIdentifier(videoName, "raw", context.getPackageName());
                    String videoPath = "android.resource://" + context.getPackageName() + "/" + videoResId;
                    videoWallpaper.setVideoURI(Uri.parse(videoPath));
                    // Playback starts only once the media is prepared, where looping is also
                    // switched on.
                    videoWallpaper.setOnPreparedListener(this::startVideo);
                    break;

                default:
                    break;
            }
        }
        // The pattern view reports each attempt as a boolean to handleResult.
        lockView.setOnPatternListener(this::handleResult);
        resetButton.setOnClickListener(this::onResetClicked);
        keyboardButton.setOnClickListener(this::onKeyboardClicked);

    }

    /**
     * Sets looping on the prepared MediaPlayer so the wallpaper video repeats until the view goes
     * away.
     */
    private void startVideo(MediaPlayer mp) {
        mp.setLooping(true);
        videoWallpaper.start();
    }

    /**
     * Central handler for a pattern attempt. It halts both tickers, then either runs the unlock
     * path or records a failure through checkAttempt.
     */
    private void handleResult(boolean result) {
        // Stored in the field because the failure path later reuses it in scheduleFadeOut and
        // finishPinAnimation.
        handler = new Handler(Looper.getMainLooper());

        // Stop the timers when the pattern is being processed
        stopClock();
        // If a countdown was running, stopCountdown also calls refreshLockState, which may start
        // the clock or a countdown again right after stopClock.
        stopCountdown();

        if (result) {
            if (AppPref.getInstance(context).getValue("IS_ANIMATION_ENABLE", false)) {
                animationLayout.setVisibility(View.VISIBLE);
                Random random = new Random();
                // Picks a random entry from the happy list. The chosen name plus ".json" is loaded
                // as the Lottie asset below.
                String happyMessage = backgroundSets.getHappyMessages().get(random.nextInt(backgroundSets.getHappyMessages().size()));
                lottieAnimation.startAnimation(zoomInAnimation);
                lottieAnimation.setAnimation(happyMessage.concat(".json"));
                lottieAnimation.playAnimation();
                keyboardButton.setVisibility(View.GONE);
                // The sequence is zoom in, play for 500 ms, zoom out, then 200 ms later hide the
                // layer and call finishListener.
                handler.postDelayed(this::fadeOutAnimation, 500); // Show the animation for half a second then fade it out
                // The fail count resets on success in both branches, so the next wrong attempt
                // starts the wait table from 1.
                AppPref.getInstance(context).setValue("PREF_FAIL_COUNT", 0);
            } else {
                finishListener.onFinish();
                AppPref.getInstance(context).setValue("PREF_FAIL_COUNT", 0);
            }

        } else checkAttempt();
    }

    /**
     * Starts the zoom-out and defers teardown by 200 ms so the animation can play before the layer
     * is hidden.
     */
    private void fadeOutAnimation() {
        lottieAnimation.startAnimation(zoomOutAnimation);
        new Handler().postDelayed(this::finishAnimation, 200); // Delay for the fade-out animation duration
    }

    /**
     * Ends the unlock animation, restores the keyboard button and only then reports the unlock to
     * the listener.
     */
    private void finishAnimation() {
        lottieAnimation.cancelAnimation();
        animationLayout.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.VISIBLE);
        finishListener.onFinish();
    }

    /**
     * Switches from the pattern panel to the PIN pad. It is reached once the wait table demands a
     * reset and shows this button.
     */
    private void onResetClicked(View v) {
        pinLayout.setVisibility(View.VISIBLE);
        touchPasswordLayout.setVisibility(View.GONE);
    }

    private void onKeyboardClicked(View v) {
        pinLayout.setVisibility(View.VISIBLE);
        touchPasswordLayout.setVisibility(View.GONE);
    }

    /**
     * Must be called before input arrives, because unlock paths invoke the listener directly.
     */
    public void setOnFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    public interface FinishListener {
        void onFinish();
    }

    /**
     * Reads, increments and stores PREF_FAIL_COUNT, then returns the new value. For example, a
     * stored 2 becomes 3, and 3 is the key checkAttempt looks up.
     */
    private int incrementFailCount() {
        int count = AppPref.getInstance(context).getValue("PREF_FAIL_COUNT", 0);
        count++;
        AppPref.getInstance(context).setValue("PREF_FAIL_COUNT", count);
        return count;
    }

    /**
     * Rebuilds the visible state from stored values without counting a new failure. A reset
     * requirement hides the clock and locks the pattern, an unexpired fail time locks it behind a
     * countdown, and otherwise the clock runs with touch enabled.
     */
    public void refreshLockState() {
        int attempt = AppPref.getInstance(context).getValue("PREF_FAIL_COUNT", 0);
        // The current fail count is the lookup key, so every count that can be stored must have an
        // entry in failWaitSeconds.
        int wait = AppConstants.failWaitSeconds.get(attempt);

        long saveTime = AppPref.getInstance(context).getValue("PREF_FAIL_TIME", 0L);
        long now = Calendar.getInstance().getTimeInMillis();

        background.setVisibility(View.VISIBLE);

        boolean isScreenOn = PhoneState.getInstance().isScreenOn();

        // A wait of -1 marks the forced-reset level, which leaves only the reset button as a way
        // forward.
        if (wait == -1) {
            resetButton.setVisibility(View.VISIBLE);
            keyboardButton.setVisibility(View.GONE);
            lockView.setEnableTouch(false);
            // When the screen is off, neither ticker is started, but touch is still set so the
            // state is correct once the screen turns on.
            hideClock();
        } else if (now < saveTime) {
            // Start countdown if in the countdown period
            if (isScreenOn) startCountdown();
            lockView.setEnableTouch(false);
        } else {
            // Start clock if it's not in the countdown period
            if (isScreenOn) startClock();
            lockView.setEnableTouch(true);
        }
    }

    /**
     * Records one more failure and acts on its wait value. -1 forces the PIN reset, a positive
     * value starts a timed lockout, and 0 allows a retry after a short wrong-password message.
     */
    public void checkAttempt() {
        int attempt = incrementFailCount();
        int wait = AppConstants.failWaitSeconds.get(attempt);

        // Disable touch during wrong attempt handling
        lockView.setEnableTouch(false);

        // At the reset level the message reads the attempt number from the format string, and the
        // pattern stays disabled until the PIN is entered.
        if (wait == -1) {
            stopClock();
            delayText.setText(String.format(context.getString(R.string.lock_pattern_fail_reset_1), attempt));
            delayText2.setText(context.getString(R.string.lock_pattern_fail_reset_2));
            resetButton.setVisibility(View.VISIBLE);
            keyboardButton.setVisibility(View.GONE);
            lockView.setEnableTouch(false);
            hideClock();

            passwordMessage.setVisibility(View.VISIBLE);
            delayText.setVisibility(View.VISIBLE);
        } else if (wait > 0) {
            // The lockout end is stored as an absolute time in milliseconds, so it survives
            // recreation. For example, a wait of 30 seconds at 12:00:00 is stored as 12:00:30, and
            // refreshLockState keeps the countdown until then.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, wait);
            AppPref.getInstance(context).setValue("PREF_FAIL_TIME", calendar.getTimeInMillis());

            startCountdown();
        } else if (!this.failed && AppConstants.failWaitSeconds.get(attempt) == 0) {
            passwordMessage.setText(context.getString(R.string.wrong_password));
            lockView.setEnableTouch(true);
            scheduleWrongPasswordReset();
        }
    }

    /**
     * The shake and optional sad animation run now, while the reset back to the normal state is
     * queued on the main looper for 2 seconds.
     */
    private void scheduleWrongPasswordReset() {
        new Handler(Looper.getMainLooper()).postDelayed(this::resetAfterFail, 2000);
        shakeView(11);
    }

    /**
     * Runs after the wrong-password pause. It re-reads the lock state and then makes sure the
     * clock is ticking.
     */
    private void resetAfterFail() {
        lockView.setEnableTouch(true);
        failed = false;
        refreshLockState();
        startClock();
    }


    /**
     * Starts a one-second ticker that posts time and date updates to the main thread. Any
     * countdown is stopped first so the two never run together.
     */
    public void startClock() {
        if (clockThread == null) {
            stopCountdown();
            clockThread = new Thread() {
                @Override
                public void run() {
                    while (!isInterrupted()) {
                        try {
                            // View updates are posted to the main looper because this loop runs on
                            // a background thread.
                            new Handler(Looper.getMainLooper()).post(this::updateClock);
                            Thread.sleep(1000); // Update every second
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }

                // DateManager returns the formatted time at index 0 and the date at index 1.
                private void updateClock() {
                    String[] timeDate = DateManager.getInstance(context).get();
                    timeText.setText(timeDate[0]);
                    dateText.setText(timeDate[1]);
                }
            };
            clockThread.start();
        }
    }

    /**
     * Interrupting ends the loop either through the isInterrupted check or through the
     * InterruptedException from sleep, which the catch turns into a break.
     */
    public void stopClock() {
        if (clockThread != null) {
            clockThread.interrupt();
            clockThread = null;
        }
    }

    /**
     * Starts a one-second ticker that reads the stored fail time each pass and posts the remaining
     * time to the screen. The pattern is disabled and the clock stopped so the lockout cannot be
     * bypassed.
     */
    public void startCountdown() {
        if (countdownThread == null) {
            lockView.setEnableTouch(false);
            stopClock();
            countdownThread = new Thread() {
                @Override
                public void run() {
                    while (!isInterrupted()) {
                        try {
                            long saveTime = AppPref.getInstance(context).getValue("PREF_FAIL_TIME", 0L);
                            // A negative fail time is what verifyPin stores after a correct PIN,
                            // so the countdown ends without waiting for the clock.
                            if (saveTime < 0) {
                                new Handler(Looper.getMainLooper()).post(this::stopCountdownThread);
                            } else {
                                long now = Calendar.getInstance().getTimeInMillis();
                                // Once the stored time passes, stopCountdown runs on the main
                                // thread, and its refreshLockState normally switches back to the
                                // clock.
                                if (now > saveTime) {
                                    new Handler(Looper.getMainLooper()).post(this::endCountdown);
                                } else {
                                    int attempt = AppPref.getInstance(context).getValue("PREF_FAIL_COUNT", 0);
                                    // Whole seconds, rounded down. For example, 61500 ms left
                                    // gives 61, shown as "1 minute 1 second".
                                    long timeLeft = (saveTime - now) / 1000; // Time in seconds

                                    String timeRemaining = formatRemaining(timeLeft);

                                    // attempt and timeRemaining are effectively final locals, so
                                    // the lambda can capture them and post them to the UI thread.
                                    new Handler(Looper.getMainLooper()).post(() -> updateCountdown(attempt, timeRemaining));
                                }
                            }

                            Thread.sleep(1000); // Update every second
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }

                // Both helpers defer to stopCountdown, which clears the thread field and
                // re-evaluates the lock state.
                private void stopCountdownThread() {
                    stopCountdown();
                }

                private void endCountdown() {
                    stopCountdown();
                }

                // Fills both delay lines with the attempt count and the remaining time, and keeps
                // the clock hidden during the lockout.
                private void updateCountdown(int attempt, String timeRemaining) {
                    delayText.setText(String.format(context.getString(R.string.lock_pattern_fail_sleep_1), attempt));
                    delayText2.setText(String.format(context.getString(R.string.lock_pattern_fail_sleep_2), attempt, timeRemaining));

                    hideClock();

                    // Matches the exact string formatRemaining produces for zero seconds, and
                    // switches the display back to time and date a tick before the countdown ends.
                    if (timeRemaining.equals("0 second")) {
                        LogHelper.logDebug("aaaa", "andar aavya");
                        delayText.setVisibility(View.GONE);
                        delayText2.setVisibility(View.GONE);
                        passwordMessage.setVisibility(View.GONE);
                        timeText.setVisibility(View.VISIBLE);
                        dateText.setVisibility(View.VISIBLE);
                    } else {
                        delayText.setVisibility(View.VISIBLE);
                        delayText2.setVisibility(View.VISIBLE);
                        passwordMessage.setVisibility(View.VISIBLE);
                    }
                }
            };
            countdownThread.start();
        }
    }

    /**
     * Besides stopping the thread, it calls refreshLockState, so callers must expect the clock or
     * another countdown to start as a side effect.
     */
    public void stopCountdown() {
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
            refreshLockState();
        }
    }

    /**
     * Formats a second count as minutes and seconds, with units written in the singular.
     */
    public String formatRemaining(long seconds) {
        // Only minutes and seconds within the current hour are shown
        long withinHour = seconds % 3600;
        // For example, 3725 seconds gives 3725 % 3600 = 125, so minutes = 2 and secs = 5,
        // returning "2 minute 5 second".
        int minutes = (int) (withinHour / 60);
        int secs = (int) (withinHour % 60);

        // Under a minute only seconds are shown, so 0 gives "0 second", the value updateCountdown
        // checks for. An exact 120 gives "2 minute".
        if (minutes == 0) {
            return secs + " second";
        }
        if (secs == 0) {
            return minutes + " minute";
        }
        return minutes + " minute " + secs + " second";
    }

    /**
     * Type 11 shakes the background for a wrong pattern and may show a sad animation. Any other
     * type shakes the PIN pad.
     */
    private void shakeView(int failureType) {
        // Animation
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_anim);

        if (failureType == 11) {
            background.startAnimation(shake);

            if (AppPref.getInstance(context).getValue("IS_ANIMATION_ENABLE", false)) {
                animationLayout.setVisibility(View.VISIBLE);
                Random random = new Random();
                String sadMessage = backgroundSets.getSadMessages().get(random.nextInt(backgroundSets.getHappyMessages().size()));
                lottieAnimation.startAnimation(zoomInAnimation);
                lottieAnimation.setAnimation(sadMessage.concat(".json"));
                lottieAnimation.playAnimation();
            }

            // The fade-out is scheduled even when animations are disabled. It then only cancels
            // and hides an already idle Lottie layer.
            scheduleFadeOut();
        } else {
            pinLayout.startAnimation(shake);
        }
    }

    /**
     * Uses the handler field set in handleResult, so the pattern path must have created it before
     * this point.
     */
    private void scheduleFadeOut() {
        handler.postDelayed(this::fadeOutPinAnimation, 500);
    }

    /**
     * Mirrors fadeOutAnimation, but the follow-up tears down without unlocking.
     */
    private void fadeOutPinAnimation() {
        lottieAnimation.startAnimation(zoomOutAnimation);
        new Handler().postDelayed(this::finishPinAnimation, 200); // Delay for the fade-out animation duration
    }

    private void finishPinAnimation() {
        lottieAnimation.cancelAnimation();
        animationLayout.setVisibility(View.GONE);
        // Passing null removes every pending callback and message on the shared handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns from the PIN pad to the pattern panel, reversing onResetClicked.
     */
    public void hideLockScreen() {
        pinLayout.setVisibility(View.GONE);
        touchPasswordLayout.setVisibility(View.VISIBLE);
    }

    public void hideClock() {
        timeText.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);
    }

    /**
     * Digit keys pass their own text view, so the digit added is whatever text that key shows.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDelete:
                deletePin();
                break;
            case R.id.tvEight:
                enterDigit(eightText);
                break;
            case R.id.tvFive:
                enterDigit(fiveText);
                break;
            case R.id.tvFour:
                enterDigit(fourText);
                break;
            case R.id.tvNine:
                enterDigit(nineText);
                break;
            case R.id.tvOne:
                enterDigit(oneText);
                break;
            case R.id.tvSeven:
                enterDigit(sevenText);
                break;
            case R.id.tvSix:
                enterDigit(sixText);
                break;
            case R.id.tvThree:
                enterDigit(threeText);
                break;
            case R.id.tvTwo:
                enterDigit(twoText);
                break;
            case R.id.tvZero:
                enterDigit(zeroText);
                break;
            // Clears every PIN buffer, including confirmedPin, resets all four dots and restores
            // the prompt chosen by defaultPassword.
            case R.id.tvDeleteAll:
                if (defaultPassword) {
                    pinMessage.setText(context.getString(R.string.default_password));
                } else pinMessage.setText(context.getString(R.string.unlock_backup_password));

                pinLength = 0;
                pinEntered = "";
                confirmedPin = "";

                pin1.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                pin2.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                pin3.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                pin4.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                break;
        }
    }

    /**
     * Removes the last digit and empties its dot. At length 0 nothing happens, so pinEntered never
     * shrinks past empty.
     */
    private void deletePin() {
        switch (pinLength) {
            case 1:
                pin1.setBackgroundResource(R.drawable.ic_black_pin);
                pinLength--;
                pinEntered = pinEntered.substring(0, pinEntered.length() - 1);
                break;
            case 2:
                pin2.setBackgroundResource(R.drawable.ic_black_pin);
                pinLength--;
                pinEntered = pinEntered.substring(0, pinEntered.length() - 1);
                break;
            case 3:
                pin3.setBackgroundResource(R.drawable.ic_black_pin);
                pinLength--;
                pinEntered = pinEntered.substring(0, pinEntered.length() - 1);
                break;
            case 4:
                pin4.setBackgroundResource(R.drawable.ic_black_pin);
                pinLength--;
                pinEntered = pinEntered.substring(0, pinEntered.length() - 1);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the next dot and appends the key's text. Keys pressed after the fourth digit are
     * ignored by the default case.
     */
    private void enterDigit(AppCompatTextView textView) {
        switch (pinLength) {
            case 0:
                pin1.setBackground(getResources().getDrawable(R.drawable.ic_enter_pin));
                pinLength++;
                pinEntered = textView.getText().toString();
                break;
            case 1:
                pin2.setBackground(getResources().getDrawable(R.drawable.ic_enter_pin));
                pinLength++;
                pinEntered = pinEntered.concat(textView.getText().toString());
                break;
            case 2:
                pin3.setBackground(getResources().getDrawable(R.drawable.ic_enter_pin));
                pinLength++;
                pinEntered = pinEntered.concat(textView.getText().toString());
                break;
            case 3:
                pin4.setBackground(getResources().getDrawable(R.drawable.ic_enter_pin));
                pinLength++;
                pinEntered = pinEntered.concat(textView.getText().toString());
                // Only a complete four-digit entry is copied for verification.
                confirmedPin = pinEntered;
                break;
            default:
                break;
        }
        // Verification runs 500 ms later through a CountDownTimer's onFinish, so the fourth dot is
        // visible before the result is shown.
        if (pinLength == 4) {
            CountDownTimer timer = new CountDownTimer(500, 100) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    verifyPin();
                }
            };
            timer.start();
        }
    }

    /**
     * Accepts the entry if it equals either the stored backup PIN or the main pass code.
     */
    private void verifyPin() {
        String backup = AppPref.getInstance(context).getValue("BACKUP_PIN", "");
        String master = AppPref.getInstance(context).getValue("PREF_PASS_CODE", "");

        if (confirmedPin.equals(backup) || confirmedPin.equals(master)) {
            // Storing -1 as the fail time makes the countdown loop stop itself and makes
            // refreshLockState treat the lockout as over.
            AppPref.getInstance(context).setValue("PREF_FAIL_TIME", -1L);
            AppPref.getInstance(context).setValue("PREF_FAIL_COUNT", 0);
            // stopCountdown restarts the clock, so the clock is stopped after it.
            stopCountdown();
            stopClock();
            finishListener.onFinish();

        } else {
            // Only the length and entered digits are cleared. confirmedPin keeps its value until
            // the next fourth digit overwrites it.
            pinLength = 0;
            pinEntered = "";
            pinMessage.setText(context.getString(R.string.wrong_password));
            shakeView(12);
            pin1.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
            pin2.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
            pin3.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
            pin4.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
        }
    }
}
