/*
 * Exercises choosing a lock background, starting from the background row in
 * PasswordSettingActivity and going on to BackgroundImageActivity. There a tab and a tile open
 * BackgroundPreviewActivity, whose Done button writes the chosen tab and tile index to AppPref
 * under separate keys for the gesture and the tap lock. Robolectric does not follow started
 * intents, so each next screen is launched by hand from the intent next() returns. For the touch
 * lock Done goes through a confirm dialog, and if new points are wanted, through TouchLockActivity
 * as well. The gallery path runs the image cropper on a picked PNG.
 */
package com.sg.synolia.setup;

import static com.sg.synolia.setup.SetupSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.module.storage.AppPref;
import com.google.android.material.tabs.TabLayout;
import com.sg.synolia.R;
import com.sg.synolia.TestSupport;
import com.sg.synolia.activities.BackgroundImageActivity;
import com.sg.synolia.activities.BackgroundPreviewActivity;
import com.sg.synolia.activities.GestureActivity;
import com.sg.synolia.activities.PasswordSettingActivity;
import com.sg.synolia.activities.TouchLockActivity;
import com.sg.synolia.util.AppConstants;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J10: BackgroundImageActivity's tabs and tiles, BackgroundPreviewActivity's Done, Change and gallery. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private AppPref prefs;

    @Before
    public void setUp() throws Exception {
        reset();
        prefs = AppPref.getInstance(RuntimeEnvironment.getApplication());
    }

    private BackgroundImageActivity backgrounds(String type) {
        // The type extra picks which lock's settings open; clicking the background row then starts
        // BackgroundImageActivity, launched here from that intent.
        PasswordSettingActivity settings = start(PasswordSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class)
                .putExtra(AppConstants.keyPassWordType, type));
        click(settings, R.id.clBackground);
        return start(BackgroundImageActivity.class, next());
    }

    /** Taps a tab, then the tile at position in that tab's list; returns the preview it opens. */
    private ActivityController<BackgroundPreviewActivity> openTile(BackgroundImageActivity screen, int tab, int position) {
        ((TabLayout) screen.findViewById(R.id.tbWallpaperItem)).getTabAt(tab).view.performClick();
        // The tab is clicked before the list lookup so the pager shows that tab's fragment.
        idle();
        ViewPager pager = screen.findViewById(R.id.vpBackgroundImage);
        // Relies on getItem(tab) returning the fragment the pager shows, since getView() must not
        // be null here.
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rvWallpaper);
        // Scrolling first binds the holder at position, so tiles off screen, such as 10, still
        // have a view holder to click.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The controller is returned rather than the activity so a caller can drive the preview's
        // lifecycle to destroy.
        ActivityController<BackgroundPreviewActivity> preview = Robolectric.buildActivity(BackgroundPreviewActivity.class, next()).setup();
        idle();
        return preview;
    }

    @Test
    public void gestureVideoTileDoneStoresTheBackgroundTheGestureScreenShows() {
        // Tile 10 in tab 2 of the gesture backgrounds.
        BackgroundPreviewActivity preview = openTile(backgrounds("gesture"), 2, 10).get();
        assertFalse(text(preview, R.id.tvTime).isEmpty());
        assertEquals(preview.getString(R.string.set_gesture_bg_image_msg), text(preview, R.id.tvMessage));
        click(preview, R.id.btnDone);
        assertTrue(preview.isFinishing());
        // Done stores the tab and the tile position under the gesture keys.
        assertEquals(2, prefs.getValue("PREVIOUS_SELECTED_IMAGE_TAB_FOR_GESTURE_PASSWORD", 0));
        assertEquals(10, prefs.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_GESTURE_PASSWORD", 0));
        // The gesture screen must open afterwards without finishing at once.
        assertFalse(start(GestureActivity.class, new Intent(preview, GestureActivity.class)).isFinishing());
    }

    @Test
    public void touchChangeDialogStoresTheTileOrSetsNewPointsOnIt() throws Exception {
        BackgroundImageActivity screen = backgrounds("touch");
        BackgroundPreviewActivity preview = openTile(screen, 1, 3).get();
        click(preview, R.id.btnDone);
        Dialog change = ShadowDialog.getLatestDialog();
        assertEquals(preview.getString(R.string.change_touch_position_password_msg), ((android.widget.TextView) change.findViewById(R.id.tvMsg)).getText().toString());
        // For the touch lock Done asks about the points; tvDeny keeps the existing points and
        // stores tab 1, tile 3 right away.
        change.findViewById(R.id.tvDeny).performClick();
        assertEquals(1, prefs.getValue("PREVIOUS_SELECTED_IMAGE_TAB_FOR_TAP_PASSWORD", 0));
        assertEquals(3, prefs.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", 0));
        assertTrue(preview.isFinishing());

        ActivityController<BackgroundPreviewActivity> closed = openTile(screen, 2, 5);
        // The preview's clock thread is read by reflection so it can be checked to have ended once
        // the activity is destroyed.
        Thread clock = (Thread) TestSupport.getField(closed.get(), "clockThread");
        click(closed.get(), R.id.btnDone);
        // tvAllow goes on to TouchLockActivity to set new points; tab 2, tile 5 are checked after
        // those points are saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAllow).performClick();
        assertTrue(closed.get().isFinishing());
        closed.pause().stop().destroy();
        clock.join(2000);
        assertFalse("the preview's clock ends with it", clock.isAlive());
        TouchLockActivity touch = start(TouchLockActivity.class, next());
        float[][] points = {{100, 300}, {200, 100}};
        // The same two points are entered twice, then a third submit confirms them and turns the
        // touch lock on.
        tapPoints(touch, points);
        click(touch, R.id.btnSubmit);
        tapPoints(touch, points);
        click(touch, R.id.btnSubmit);
        click(touch, R.id.btnSubmit);
        assertEquals(2, prefs.getValue("PREVIOUS_SELECTED_IMAGE_TAB_FOR_TAP_PASSWORD", 0));
        assertEquals(5, prefs.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", 0));
        assertTrue(prefs.getValue("ENABLE_TOUCH", false));
    }

    @Test
    public void galleryImageIsCroppedAndUsedForTheGestureLock() throws Exception {
        BackgroundImageActivity screen = backgrounds("gesture");
        click(screen, R.id.ivGallery);
        BackgroundPreviewActivity preview = start(BackgroundPreviewActivity.class, next());
        ShadowActivity.IntentForResult crop = shadowOf(preview).getNextStartedActivityForResult();
        // The preview starts the cropper for a result at once, under the library's request code.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        // The cropper in turn asks for content with ACTION_GET_CONTENT, which is answered below
        // with a file.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picked = new File(preview.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 400 by 300 PNG written to the cache dir is returned as the picked content.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropped = shadowOf(cropper).getResultIntent();
        // The cropper's result goes back to the preview under the original crop intent, so it
        // matches that request.
        shadowOf(preview).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);
        click(preview, R.id.btnDone);
        // Done records that the gesture image came from the gallery and stores the cropped file's
        // URI, which must point at a non-empty file.
        assertTrue(prefs.getValue("IS_FROM_GALLERY_GESTURE", false));
        assertEquals(cropped.getData().toString(), prefs.getValue("GESTURE_IMAGE_URI", ""));
        assertTrue(new File(cropped.getData().getPath()).length() > 0);
    }
}
