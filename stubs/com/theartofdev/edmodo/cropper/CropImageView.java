package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for the image cropper library's CropImageView, a small working replacement: only the
 * option values the app passes to CropImage.activity(). CropImageActivity shows no crop view, so
 * no view class is needed here.
 */
public class CropImageView {

    public enum Guidelines {
        ON
    }

    public enum CropShape {
        RECTANGLE
    }
}
