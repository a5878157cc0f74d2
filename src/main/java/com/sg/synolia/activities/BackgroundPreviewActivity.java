/*
 * Previews a chosen lock-screen background with a live clock, and saves it as the gesture or touch
 * password background when the user confirms. init reads the intent, goes full screen, shows a
 * still image or a looping video depending on the tab, starts a one-second clock thread and loads
 * an interstitial. A gallery pick launches the cropper first, and its result supplies
 * customImageUri. Done stores the choice in AppPref: directly in gesture mode, or after a change
 * dialog in touch mode, whose other action hands off to TouchLockActivity. Both back and destroy
 * stop the clock thread.
 */
package com.sg.synolia.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.callback.ServiceCallback;
import com.sg.synolia.util.AdsHelper;
import com.sg.synolia.util.AppConstants;
import com.sg.synolia.util.AppUtils;
import com.sg.synolia.util.DialogHelper;
import com.sg.synolia.util.WallpaperResources;
import com.sg.synolia.datalayers.model.DateManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Background preview screen
 */
public class BackgroundPreviewActivity extends BaseActivity implements ServiceCallback {

    @BindView(R.id.ivBackground)
    AppCompatImageView ivBackground;
    @BindView(R.id.tvTime)
    AppCompatTextView tvTime;

    /**
     * Selects which resource set is shown: 0 for static wallpapers, 1 for dotted images, 2 for
     * videos. It is read from the TAB_POSITION extra, with a default of 0.
     */
    private int tabPosition;
    /**
     * Index into the resource array chosen by tabPosition. It is read from the intent only when
     * the image is not from the gallery, so it stays 0 for gallery picks.
     */
    private int selectedIndex;
    private String type;
    /**
     * Set only by a successful crop result, and saving skips the URI key while it is null.
     */
    private Uri customImageUri;
    private boolean isFromGallery = false;
    /**
     * Non-null while a clock thread is running, so startClockThread starts at most one at a time.
     */
    private Thread clockThread;
    private AppPref appPref;

    @BindView(R.id.vvWallpaper)
    VideoView vvWallpaper;
    WallpaperResources resources;

    @BindView(R.id.tvDate)
    AppCompatTextView tvDate;
    @BindView(R.id.tvMessage)
    AppCompatTextView tvMessage;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_background_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        appPref = AppPref.getInstance(this);
        readIntent();
        AppUtils.setFullScreen(this);
        setupWallpaper();

        startClockThread();
        AdsHelper.loadInterstitialAd(this);
    }

    private void setupWallpaper() {

        // Any exception, such as an index outside the chosen array, is printed and leaves the
        // views as they are.
        try {
            resources = new WallpaperResources();
            switch (tabPosition) {
                case 0:
                    vvWallpaper.setVisibility(View.GONE);
                    ivBackground.setVisibility(View.VISIBLE);
                    // For gallery picks the image view is left empty here, and onActivityResult
                    // fills it after cropping.
                    if (!isFromGallery) {
                        ivBackground.setImageResource(resources.wallpaperIds[selectedIndex]);
                    }

                    break;
                case 1:

                    vvWallpaper.setVisibility(View.GONE);
                    ivBackground.setVisibility(View.VISIBLE);

                    if (!isFromGallery) {
                        ivBackground.setImageResource(resources.dottedIds[selectedIndex]);
                    }
                    break;
                case 2:

                    vvWallpaper.setVisibility(View.VISIBLE);
                    ivBackground.setVisibility(View.GONE);

                    if (!isFromGallery) {

                        // The videoIds entry is converted to text and looked up as a resource name
                        // in the raw folder. The resulting id is then played through an
                        // android.resource URI.
                        String videoName = String.valueOf(resources.videoIds[selectedIndex]);
                        int res = getResources().getIdentifier(videoName, "raw", getPackageName());//give name of video
                        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + res);
                        vvWallpaper.setVideoURI(uri);
                        // The video can only start once it is prepared, so it is started from that
                        // callback.
                        vvWallpaper.setOnPreparedListener(BackgroundPreviewActivity.this::onVideoPrepared);
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onVideoPrepared(MediaPlayer mp) {
        // Looping makes the video repeat as a continuous background.
        mp.setLooping(true);
        vvWallpaper.start();
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        return this;
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromGallery = intent.getBooleanExtra(AppConstants.keyIsGalleryImage, false);
            tabPosition = intent.getIntExtra("TAB_POSITION", 0);
            // The cropper is started straight from readIntent, before the wallpaper views are set
            // up.
            if (isFromGallery) {
                startCropper();
            } else {
                selectedIndex = intent.getIntExtra(AppConstants.keyImagePosition, 0);
            }

            if (intent.getStringExtra(AppConstants.keyPassWordType).equalsIgnoreCase(getString(R.string.gesture_type))) {
                type = getString(R.string.gesture_type);
                tvMessage.setText(R.string.set_gesture_bg_image_msg);

            } else {
                type = getString(R.string.touch_type);

                // In touch mode the message depends on the tab: still and dotted images share one
                // text and videos get another, while other positions leave the message unchanged.
                switch (tabPosition){
                    case 0:
                    case 1://Dotted image
                        tvMessage.setText(R.string.set_touch_password_bg_image_msg);
                        break;
                    case 2:
                        tvMessage.setText(R.string.select_video_for_lock_screen);
                        break;

                }
            }
        }
    }

    private int getGreatestCommonFactor(int width, int height) {
        // Euclid's algorithm: when height is 0, width is the result. For example, (1920, 1080)
        // recurses through (1080, 840), (840, 240), (240, 120) and (120, 0), and returns 120.
        return (height == 0) ? width : getGreatestCommonFactor(height, width % height);
    }

    /**
     * Start image cropping according to the lock screen dimension.
     */
    public void startCropper() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int pixelHeight;
        int pixelWidth;
        int gcf;
        int height;
        int width;

        pixelWidth = metrics.widthPixels;
        pixelHeight = metrics.heightPixels;

        // Orders the two screen sides so the longer one is passed first, whatever the orientation;
        // the GCF is the same either way.
        if (pixelWidth < pixelHeight) {
            height = pixelHeight;
            width = pixelWidth;
        } else {
            height = pixelWidth;
            width = pixelHeight;
        }

        gcf = getGreatestCommonFactor(height, width);
        // Dividing each side by their GCF gives the smallest whole-number aspect ratio. A 1080 x
        // 1920 screen gives 9:16, so the crop box matches the screen's shape.
        int widthRatio = pixelWidth / gcf;
        int heightRatio = pixelHeight / gcf;

        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setCropMenuCropButtonTitle("OK")
                .setAspectRatio(widthRatio, heightRatio)
                .start(this);
    }

    private void startClockThread() {
        if (clockThread == null) {
            clockThread = new Thread() {
                @Override
                public void run() {
                    // Each pass of this one-second loop posts updateClock to the main thread,
                    // since only that thread may change the views.
                    while (!isInterrupted()) {
                        try {
                            new Handler(Looper.getMainLooper()).post(
                                    this::updateClock
                            );
                            Thread.sleep(1000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }

                private void updateClock() {
                    String[] dateTime = DateManager.getInstance(BackgroundPreviewActivity.this).get();
                    // The null checks skip the update once the bound views have been cleared.
                    if (tvTime != null && tvDate != null) {
                        tvTime.setText(dateTime[0]);
                        tvDate.setText(dateTime[1]);
                    }
                }
            };
            clockThread.start();
        }
    }

    private void stopClockThread() {
        // onBackPressed and onDestroy call this. Interrupting ends the loop, and clearing the field
        // allows a new thread to start.
        if (clockThread != null) {
            clockThread.interrupt();
            clockThread = null;
        }
    }

    @OnClick({R.id.btnCancel, R.id.btnDone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                onBackPressed();
                break;
            case R.id.btnDone:
                //get current tab select image and position
                if (type.equalsIgnoreCase(getString(R.string.gesture_type))) {

                    // Gallery picks store a flag and the cropped image URI. Built-in picks store
                    // the tab and index keys that BackgroundImageActivity reads back in gesture
                    // mode.
                    if (isFromGallery) {
                        appPref.setValue("IS_FROM_GALLERY_GESTURE", true);
                        if (customImageUri != null) {
                            appPref.setValue("GESTURE_IMAGE_URI", customImageUri.toString());
                        }
                    } else {
                        appPref.setValue("IS_FROM_GALLERY_GESTURE", false);

                        //Save and close activity
                        if (type.equals(getString(R.string.gesture_type))) {
                            appPref.setValue("PREVIOUS_SELECTED_IMAGE_TAB_FOR_GESTURE_PASSWORD", tabPosition);
                            appPref.setValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_GESTURE_PASSWORD", selectedIndex);
                        }
                    }

                    this.onBackPressed();
                } else {
                    showChangeDialog();
                }
                break;
        }
    }



    /**
     * Touch mode asks before changing: the first listener saves through onChangeConfirmed, and the
     * second continues to TouchLockActivity through launchTouchLock.
     */
    private void showChangeDialog() {
        DialogHelper.showTouchPasswordDialog(getString(R.string.change),
                getString(R.string.cancel),
                getString(R.string.change_touch_position_password_msg),
                this,
                this::onChangeConfirmed,
                this::launchTouchLock);
    }

    private void onChangeConfirmed(View v) {
        // Flags the change, then stores either the gallery flag and cropped URI, or the image
        // index, the tab and a cleared gallery flag under the tap-password keys.
        appPref.setValue("TOUCH_BACKGROUND_IMAGE_CHANGE", true);

        if (isFromGallery) {
            appPref.setValue("IS_FROM_GALLERY_TOUCH", true);
            if (customImageUri != null) {
                appPref.setValue("TOUCH_IMAGE_URI", customImageUri.toString());
            }
        } else {
            appPref.setValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", selectedIndex);

            appPref.setValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", selectedIndex);
            appPref.setValue("PREVIOUS_SELECTED_IMAGE_TAB_FOR_TAP_PASSWORD", tabPosition);
            appPref.setValue("IS_FROM_GALLERY_TOUCH", false);
        }
        this.onBackPressed();
    }

    /**
     * Writes only the TEMP gallery keys, passes tab, type and index to TouchLockActivity, and then
     * finishes, so going back from there does not return to this preview.
     */
    private void launchTouchLock(View v) {
        appPref.setValue("TOUCH_BACKGROUND_IMAGE_CHANGE", true);
        if (isFromGallery) {
            appPref.setValue("IS_FROM_GALLERY_TOUCH_TEMP", true);
            if (customImageUri != null) {
                appPref.setValue("TOUCH_IMAGE_URI_TEMP", customImageUri.toString());
            }
        } else {
            appPref.setValue("IS_FROM_GALLERY_TOUCH_TEMP", false);
        }
        Intent intent = new Intent(this, TouchLockActivity.class);
        intent.putExtra("TAB_POSITION", tabPosition);
        intent.putExtra(AppConstants.keyPassWordType, type);
        intent.putExtra(AppConstants.keyImagePosition, selectedIndex);
        this.startNewActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The clock thread is stopped before leaving so that it stops posting updates.
        stopClockThread();

        boolean buyProVersion = AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false);
        if (!buyProVersion) {
            // Same alternation as in BackgroundImageActivity: a false flag flips to true without
            // showing an ad, and a true flag tries the interstitial and keeps the negated result.
            AppConstants.enabled  = !AppConstants.enabled || !AdsHelper.showInterstitial(this)  ;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        stopClockThread();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Any result other than success, including cancel and the cropper's error code,
            // finishes the activity, since a gallery preview has no image without a crop.
            if (resultCode == RESULT_OK) {
                try {
                    customImageUri = result.getUri();
                    ivBackground.setImageURI(result.getUri());
                } catch (Exception e) {
                    this.finish();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                this.finish();

            } else {
                this.finish();
            }
        }
    }

    @Override
    public void onServiceStarted() {
        AdsHelper.loadInterstitialAd(this);

    }

}
