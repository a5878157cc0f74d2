// Stand-in for the image cropper library's entry point, a small working replacement: starts
// CropImageActivity, which lets the user pick an image and crops its largest centred rectangle of
// the requested aspect ratio, and reads the cropped image's Uri back from the result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_ASPECT_RATIO_X = "CROP_IMAGE_EXTRA_ASPECT_RATIO_X";
    static final String EXTRA_ASPECT_RATIO_Y = "CROP_IMAGE_EXTRA_ASPECT_RATIO_Y";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /**
     * The result of CropImageActivity: null when there is no result intent (a cancelled pick).
     */
    public static ActivityResult getActivityResult(Intent data) {
        // The library reads the result from a parcelable extra; this stub takes the Uri from the
        // intent's data.
        return data != null ? new ActivityResult(data.getData()) : null;
    }

    public static final class ActivityBuilder {

        private int aspectRatioX = 1;
        private int aspectRatioY = 1;

        private ActivityBuilder() {
        }

        /**
         * CropImageActivity crops without showing a crop screen, so there are no guidelines to
         * draw.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /**
         * CropImageActivity always crops a rectangle.
         */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        /**
         * CropImageActivity shows no crop menu, so there is no button to title.
         */
        public ActivityBuilder setCropMenuCropButtonTitle(String title) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            return this;
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_ASPECT_RATIO_X, aspectRatioX);
            intent.putExtra(EXTRA_ASPECT_RATIO_Y, aspectRatioY);
            return intent;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
