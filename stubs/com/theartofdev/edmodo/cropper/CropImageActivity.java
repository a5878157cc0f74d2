// Stand-in for the image cropper library's crop screen, a small working replacement with no
// layout: it asks the user to pick an image, crops the largest centred rectangle of the requested
// aspect ratio, writes it as a JPEG to the cache directory and returns RESULT_OK with the file's
// Uri as the result intent's data. A cancelled pick returns RESULT_CANCELED; an image that cannot
// be read or written returns CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    /**
     * The library's crop screen lets the user pick a source and adjust the crop window, but this
     * stub only opens a content picker and crops without any input.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                try {
                    Intent result = new Intent();
                    // The library returns its result as an extra read by
                    // CropImage.getActivityResult, but this stub puts the file's Uri in the
                    // intent's data.
                    result.setData(crop(data.getData()));
                    setResult(RESULT_OK, result);
                } catch (IOException e) {
                    setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
                }
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    private Uri crop(Uri source) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + source);
        }
        int ratioX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 1);
        int ratioY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 1);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth;
        int cropHeight;
        // Wider than the ratio: keep the full height. Otherwise keep the full width. For example,
        // 1000 x 1000 at 9:16 gives 562 x 1000.
        if ((long) width * ratioY > (long) height * ratioX) {
            cropHeight = height;
            cropWidth = (int) ((long) height * ratioX / ratioY);
        } else {
            cropWidth = width;
            cropHeight = (int) ((long) width * ratioY / ratioX);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);

        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return Uri.fromFile(file);
    }
}
