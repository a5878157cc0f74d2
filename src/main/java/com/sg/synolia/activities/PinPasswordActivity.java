/*
 * Runs a four-digit PIN pad that checks the entry against the stored backup PIN and then either
 * hands control back to the lock screen that asked for it or lets the user set a new PIN. Digit
 * taps go through onClick into addDigit, which fills one dot per digit; the fourth digit copies
 * the entry into pin and, after a short timer, calls verifyPin. verifyPin uses the shared fields
 * pinLength, pin, confirmPin and isRecoveryStep as a small state machine: a match moves to the
 * new-PIN step, the first new entry is held in confirmPin, and a second equal entry is saved
 * through savePinAndFinish. readIntent must run before the message and the checks, because they
 * read lockType and isReturnResult.
 */
package com.sg.synolia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.callback.ServiceCallback;
import com.sg.synolia.util.AdsHelper;
import com.sg.synolia.util.DialogHelper;
import com.sg.synolia.util.AppConstants;

public class PinPasswordActivity extends BaseActivity implements View.OnClickListener, ServiceCallback {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;

    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;

    @BindView(R.id.ivPin1)
    AppCompatImageView ivPin1;

    @BindView(R.id.ivPin2)
    AppCompatImageView ivPin2;

    @BindView(R.id.ivPin3)
    AppCompatImageView ivPin3;

    @BindView(R.id.ivPin4)
    AppCompatImageView ivPin4;

    @BindView(R.id.tvDeleteAll)
    AppCompatTextView tvDeleteAll;

    @BindView(R.id.tvEight)
    AppCompatTextView tvEight;

    @BindView(R.id.tvFive)
    AppCompatTextView tvFive;

    @BindView(R.id.tvFour)
    AppCompatTextView tvFour;

    @BindView(R.id.tvNine)
    AppCompatTextView tvNine;

    @BindView(R.id.tvOne)
    AppCompatTextView tvOne;

    @BindView(R.id.tvPinMessage)
    AppCompatTextView tvPinMessage;

    @BindView(R.id.tvSeven)
    AppCompatTextView tvSeven;

    @BindView(R.id.tvSix)
    AppCompatTextView tvSix;

    @BindView(R.id.tvThree)
    AppCompatTextView tvThree;

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;

    @BindView(R.id.tvTwo)
    AppCompatTextView tvTwo;

    @BindView(R.id.tvZero)
    AppCompatTextView tvZero;

    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    /**
     * Number of filled dots, from 0 to 4; addDigit, deleteDigit and verifyPin all branch on it,
     * and 4 means an entry is complete.
     */
    private int pinLength;
    /**
     * Digits typed so far in the current entry; it is copied into pin only when the fourth digit
     * arrives.
     */
    private String enteredDigits = "";

    private String lockType;
    /**
     * Last complete four-digit entry; it is compared with the stored backup PIN and with
     * confirmPin.
     */
    private String pin = "";
    /**
     * First new PIN typed during the new-PIN step; it stays empty until that first entry and is
     * cleared only when delete is pressed with no dots filled.
     */
    private String confirmPin = "";
    /**
     * Set once the stored PIN has been matched, so that later entries that differ from it are
     * treated as a new PIN rather than as wrong guesses.
     */
    private boolean isRecoveryStep = false;
    /**
     * Last toast shown, kept so that showMessage and cancelToast can hide it before a new one
     * appears or the screen closes.
     */
    private Toast toast;
    private boolean isDefaultPasswordPending;

    private boolean isFromSettings;
    /**
     * Taken from the reset extra; when true, a correct PIN returns to the lock type that asked
     * instead of moving on to the new-PIN step.
     */
    private boolean isReturnResult = false;

    private AppPref appPref;


    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_pin_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    /**
     * readIntent runs first because the lockType check below reads the value it sets.
     */
    private void setupViews() {

        readIntent();

        tvToolbarTitle.setText(getString(R.string.pin_password));

        setClickListeners();

        appPref = AppPref.getInstance(this);
        // The default-password message is set first and then replaced by the current-password
        // message when the lock type is the PIN type, so the PIN type always shows the
        // current-password message.
        isDefaultPasswordPending = appPref.getValue("CHANGE_DEFAULT_PASS_WORD", true);

        if (isDefaultPasswordPending)
            tvPinMessage.setText(getString(R.string.default_password));

        if (lockType.equalsIgnoreCase(getString(R.string.pin_type)))
            tvPinMessage.setText(getString(R.string.current_password));

        setupAds();
    }

    private void setupAds() {
        AdsHelper.loadBannerAd(rlAds, this);
        AdsHelper.loadInterstitialAd(this);
    }

    /**
     * A View holds one click listener, so these calls replace any listener already set on the
     * digit views with this activity; the null check skips them when tvOne has not been bound.
     */
    private void setClickListeners() {
        if (tvOne != null) {
            tvOne.setOnClickListener(this);
            tvTwo.setOnClickListener(this);
            tvThree.setOnClickListener(this);
            tvFour.setOnClickListener(this);
            tvFive.setOnClickListener(this);
            tvSix.setOnClickListener(this);
            tvSeven.setOnClickListener(this);
            tvEight.setOnClickListener(this);
            tvNine.setOnClickListener(this);
            tvZero.setOnClickListener(this);
        }
    }

    /**
     * Only the three known type strings set lockType, compared without regard to case; any other
     * value or a missing extra leaves lockType null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String passCodeType = intent.getStringExtra(AppConstants.keyPassWordType);
            if (passCodeType != null) {
                if (passCodeType.equalsIgnoreCase(getString(R.string.gesture_type))) {
                    lockType = getString(R.string.gesture_type);
                } else if (passCodeType.equalsIgnoreCase(getString(R.string.touch_type))) {
                    lockType = getString(R.string.touch_type);
                } else if (passCodeType.equalsIgnoreCase(getString(R.string.pin_type))) {
                    lockType = getString(R.string.pin_type);
                    tvPinMessage.setText(getString(R.string.current_password));
                }
            }
            isFromSettings = intent.getBooleanExtra(AppConstants.keyIsMainScreen, false);
            isReturnResult = intent.getBooleanExtra(AppConstants.keyResetPassWord, false);
        }
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        return this;
    }

    /**
     * Runs only for a complete entry. A match with the stored backup PIN, or its built-in default
     * when none is stored, starts the new-PIN step; a non-matching entry during that step is
     * handled as a new PIN; any other entry is reported as incorrect and cleared.
     */
    private void verifyPin() {
        if (pinLength == 4) {
            if (pin.equals(appPref.getValue("BACKUP_PIN", "1234"))) {

                // With isReturnResult, gesture and touch types open their lock screen with the
                // reset flag, the PIN type returns RESULT_OK with the done flag, and in every case
                // this screen finishes.
                if (isReturnResult) {
                    if (lockType.equalsIgnoreCase(getString(R.string.gesture_type))) {
                        Intent intent = new Intent(PinPasswordActivity.this, GestureActivity.class);
                        intent.putExtra(AppConstants.keyResetPassWord, true);
                        startNewActivity(intent);
                    } else if (lockType.equalsIgnoreCase(getString(R.string.touch_type))) {
                        Intent intent = new Intent(PinPasswordActivity.this, TouchLockActivity.class);
                        intent.putExtra(AppConstants.keyResetPassWord, true);
                        intent.putExtra(AppConstants.keyImagePosition, appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", 0));
                        startNewActivity(intent);
                    } else if (lockType.equalsIgnoreCase(getString(R.string.pin_type))) {
                        Intent intent = new Intent();
                        intent.putExtra(AppConstants.keyIsPinDone, true);
                        setResult(RESULT_OK, intent);
                    }
                    cancelToast();
                    finish();
                }

                // The message already reads new_recovery_password only when the stored PIN is
                // matched a second time during the new-PIN step, so that case shows the
                // previous-password warning.
                if (!isReturnResult && tvPinMessage.getText().toString().equalsIgnoreCase(getString(R.string.new_recovery_password)))
                    showMessage(getString(R.string.previous_password_msg));

                tvPinMessage.setText(getString(R.string.new_recovery_password));
                // Resetting pinLength to 0 makes the next addDigit overwrite enteredDigits, so the
                // old digits need no separate clearing; pin keeps the matched value until the next
                // fourth digit replaces it.
                pinLength = 0;
                ivPin1.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                ivPin2.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                ivPin3.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                ivPin4.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                isRecoveryStep = true;
            } else if (!pin.equals(appPref.getValue("BACKUP_PIN", "1234")) && isRecoveryStep) {

                // Example: during the new-PIN step the user types 5678, and because confirmPin is
                // empty it becomes 5678 and pin is cleared. Typing 5678 again makes pin equal
                // confirmPin, so the PIN is saved. Typing 5679 instead shows the mismatch message
                // and keeps 5678 in confirmPin.
                if (confirmPin.equals(pin)) {
                    // The emoji dialog appears only the first time a new PIN is confirmed; its
                    // flag is set at once, and either of the dialog's callbacks later calls
                    // savePinAndFinish.
                    if (!appPref.getValue("IS_EMOJI_OPTION_SELECTION_SHOWN", false)) {
                        // Show Emoji Option Selection Dialog on Successful pin confirmation
                        DialogHelper.showDisplayEmojiDialog(this,
                                this::onAnimationEnabled,
                                this::onOptionSkipped);
                        appPref.setValue("IS_EMOJI_OPTION_SELECTION_SHOWN", true);
                    } else {
                        // Directly save and finish
                        savePinAndFinish();
                    }
                } else if (!confirmPin.equals(pin)) {
                    if (confirmPin.equals("")) {
                        confirmPin = pin;
                        pin = "";
                        ivPin1.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                        ivPin2.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                        ivPin3.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                        ivPin4.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                        pinLength = 0;
                        tvPinMessage.setText(getString(R.string.reenter_password));
                    } else {
                        ivPin1.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                        ivPin3.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                        ivPin2.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                        ivPin4.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                        pinLength = 0;
                        // confirmPin is kept, so the next entry is compared with the same first
                        // new PIN.
                        pin = "";
                        showMessage(getString(R.string.password_not_match));
                    }
                }
            } else {
                ivPin1.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                ivPin2.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                ivPin3.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                ivPin4.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                pinLength = 0;
                pin = "";
                showMessage(getString(R.string.incorrect_password));
            }
        }
    }

    /**
     * Both dialog callbacks end in savePinAndFinish; this one also turns on the animation
     * preference before saving.
     */
    private void onAnimationEnabled(View view) {
        appPref.setValue("IS_ANIMATION_ENABLE", true);
        savePinAndFinish();
    }

    private void onOptionSkipped(View view) {
        savePinAndFinish();
    }

    /**
     * Writes the confirmed pin both as the backup PIN and as the pass code, clears the
     * default-password flag, and closes through onBackPressed so that its toast and ad handling
     * also run.
     */
    private void savePinAndFinish() {
        appPref.setValue("CHANGE_DEFAULT_PASS_WORD", false);
        appPref.setValue("BACKUP_PIN", pin);
        appPref.setValue("PREF_PASS_CODE", pin);
        setResult(RESULT_OK);
        onBackPressed();
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Cancels any toast still showing, so quick repeated errors replace the message instead of
     * queuing.
     */
    private void showMessage(String message) {
        cancelToast();
        toast = Toast.makeText(PinPasswordActivity.this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onServiceStarted() {
        AdsHelper.loadInterstitialAd(this);
    }

    /**
     * When ads have not been removed, the shared enabled flag is recomputed before closing. For
     * example, it goes from true to false when an interstitial is ready, and from true to true
     * when none is ready; a false value always becomes true.
     */
    @Override
    public void onBackPressed() {
        cancelToast();
        AppPref appPref = AppPref.getInstance(this);
        if (!appPref.getValue("REMOVE_ADS_KEY", false)) {
            AppConstants.enabled = !(AppConstants.enabled && AdsHelper.isInterstitialReady(this));
        }
        super.onBackPressed();
    }

    @Override
    @OnClick({R.id.ivBack, R.id.ivDelete, R.id.tvDeleteAll, R.id.tvEight, R.id.tvFive,
            R.id.tvFour, R.id.tvNine, R.id.tvOne, R.id.tvSeven, R.id.tvSix, R.id.tvThree, R.id.tvTwo,
            R.id.tvZero})
    public void onClick(View view) {
        // ivBack closes the screen, ivDelete removes one digit, and tvDeleteAll clears the digits
        // and the dots but leaves pin and confirmPin as they are.
        switch (view.getId()) {
            case R.id.tvOne:
                addDigit(tvOne);
                break;
            case R.id.tvTwo:
                addDigit(tvTwo);
                break;
            case R.id.tvThree:
                addDigit(tvThree);
                break;
            case R.id.tvFour:
                addDigit(tvFour);
                break;
            case R.id.tvFive:
                addDigit(tvFive);
                break;
            case R.id.tvSix:
                addDigit(tvSix);
                break;
            case R.id.tvSeven:
                addDigit(tvSeven);
                break;
            case R.id.tvEight:
                addDigit(tvEight);
                break;
            case R.id.tvNine:
                addDigit(tvNine);
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivDelete:
                deleteDigit();
                break;
            case R.id.tvZero:
                addDigit(tvZero);
                break;
            case R.id.tvDeleteAll:
                enteredDigits = "";
                pinLength = 0;
                ivPin1.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                ivPin2.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                ivPin3.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                ivPin4.setBackground(getResources().getDrawable(R.drawable.ic_black_pin));
                break;
            default:
                break;

        }
    }

    /**
     * Removes the last digit and empties its dot. With no dots filled it instead clears pin and
     * confirmPin, which restarts the two-entry confirmation of a new PIN.
     */
    private void deleteDigit() {
        switch (pinLength) {
            case 0:
                pinLength = 0;
                enteredDigits = "";
                pin = "";
                confirmPin = "";
                break;
            case 1:
                pinLength--;
                enteredDigits = enteredDigits.substring(0,
                        enteredDigits.length() - 1);
                ivPin1.setBackgroundResource(R.drawable.ic_black_pin);
                break;
            case 2:
                pinLength--;
                enteredDigits = enteredDigits.substring(0,
                        enteredDigits.length() - 1);
                ivPin2.setBackgroundResource(R.drawable.ic_black_pin);
                break;
            case 3:
                pinLength--;
                enteredDigits = enteredDigits.substring(0,
                        enteredDigits.length() - 1);
                ivPin3.setBackgroundResource(R.drawable.ic_black_pin);
                break;
            case 4:
                pinLength--;
                enteredDigits = enteredDigits.substring(0,
                        enteredDigits.length() - 1);
                ivPin4.setBackgroundResource(R.drawable.ic_black_pin);
                break;
            default:
                break;
        }
    }

    /**
     * Appends the tapped key's text and fills the next dot. When four dots are already filled, the
     * default case ignores the tap, so extra taps during the verify delay are dropped.
     */
    private void addDigit(AppCompatTextView view) {
        switch (pinLength) {
            case 0:
                pinLength++;
                // The first digit replaces enteredDigits instead of appending, which discards the
                // digits left over from the previous entry.
                enteredDigits = view.getText().toString();
                ivPin1.setBackground(getResources().getDrawable(R.drawable.ic_enter_pin));
                break;
            case 1:
                pinLength++;
                enteredDigits = enteredDigits.concat(view.getText().toString());
                ivPin2.setBackground(getResources().getDrawable(R.drawable.ic_enter_pin));
                break;
            case 2:
                pinLength++;
                enteredDigits = enteredDigits.concat(view.getText().toString());
                ivPin3.setBackground(getResources().getDrawable(R.drawable.ic_enter_pin));
                break;
            case 3:
                pinLength++;
                enteredDigits = enteredDigits.concat(view.getText().toString());
                pin = enteredDigits;
                ivPin4.setBackground(getResources().getDrawable(R.drawable.ic_enter_pin));
                break;
            default:
                break;
        }

        if (pinLength == 4) {
            // verifyPin runs once, about 500 ms after the fourth digit, so the fourth filled dot
            // can be seen before verifyPin may clear all four; the ticks do nothing.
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
}
