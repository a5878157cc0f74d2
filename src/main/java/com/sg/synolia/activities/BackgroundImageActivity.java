/*
 * Lets the user browse background images in tabbed pages for a gesture or touch password, and
 * opens the preview screen for a gallery pick. onCreate reads the password type from the intent,
 * titles the toolbar, builds one tab per string in the tab_item array backed by a TabPagerAdapter,
 * and loads banner and interstitial ads. onResume refreshes selectedTab and initialTab from
 * preferences that BackgroundPreviewActivity writes, and a gallery flag there forces selectedTab
 * to -1. When a storage permission is refused, a dialog prompts again.
 */
package com.sg.synolia.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.google.android.material.tabs.TabLayout;
import com.sg.synolia.R;
import com.sg.synolia.adapter.TabPagerAdapter;
import com.sg.synolia.callback.ServiceCallback;
import com.sg.synolia.datalayers.model.ImageModel;
import com.sg.synolia.fragment.WallpaperFragment;
import com.sg.synolia.util.AdsHelper;
import com.sg.synolia.util.AppConstants;
import com.sg.synolia.util.AppUtils;
import com.sg.synolia.util.PermissionDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * Background activity
 * Fragment contains the available background images.
 * When clicked the specific background, navigate to the preview activity
 * <p>
 * User also can select the  image from the gallery.
 */
public class BackgroundImageActivity extends BaseActivity implements ServiceCallback {
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.vpBackgroundImage)
    ViewPager vpBackgroundImage;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.tbWallpaperItem)
    TabLayout tbWallpaperItem;

    private WallpaperFragment currentFragment;
    private ArrayList<ImageModel> images = new ArrayList<>();

    private String type; //password type (gesture or touch)
    private int selectedTab; //selected background position
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private AppPref appPref;
    /**
     * Page shown first. setupTabs runs from onCreate before onResume assigns this field, so on
     * first creation it is 0.
     */
    private int initialTab;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_background_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        readIntentType();
        setToolbarTitle();
        setupTabs();
        setupAds();
    }

    private void setupAds() {
        AdsHelper.loadBannerAd(rlAds, this);
        AdsHelper.loadInterstitialAd(this);
    }

    private void readIntentType() {
        if (getIntent() != null) {
            // Any type other than the gesture string, compared case-insensitively, is treated as
            // touch.
            if (getIntent().getStringExtra(AppConstants.keyPassWordType).equalsIgnoreCase(getString(R.string.gesture_type))) {
                type = getString(R.string.gesture_type);
            } else {
                type = getString(R.string.touch_type);
            }
        }
    }

    private void setToolbarTitle() {
        tvToolbarTitle.setText(getString(R.string.background));
    }
  private void setupTabs() {
        appPref = AppPref.getInstance(this);
        for (String tabItem : getResources().getStringArray(R.array.tab_item)) {
            tbWallpaperItem.addTab(tbWallpaperItem.newTab().setText(tabItem));
        }

        final TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, type);
        vpBackgroundImage.setAdapter(pagerAdapter);
        vpBackgroundImage.setCurrentItem(initialTab);
        // Both directions are wired: page swipes move the tab indicator through this page-change
        // listener, and tab taps move the pager through the listener below.
        vpBackgroundImage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tbWallpaperItem));
        tbWallpaperItem.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                vpBackgroundImage.setCurrentItem(position);
                selectedTab = position;
                // Fetches the fragment for the tapped tab from the adapter, asks it to fill in
                // that tab's wallpapers, and records the position in selectedTab.
                currentFragment = (WallpaperFragment) pagerAdapter.getItem(position);
                currentFragment.populateWallpapers(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Even before any tab selection, currentFragment points at the initial page's fragment.
        currentFragment = (WallpaperFragment) pagerAdapter.getItem(initialTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appPref != null) {
            appPref = AppPref.getInstance(this);
        }
        // Gesture mode reads the gesture-password index and touch mode the tap-password keys that
        // BackgroundPreviewActivity writes when a change is confirmed.
        if (type.equalsIgnoreCase(getString(R.string.gesture_type))) {
            selectedTab = appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_GESTURE_PASSWORD", 0);
        } else {

            selectedTab = appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", 0);
            // Only touch mode restores the previously chosen tab; gesture mode leaves initialTab
            // as it was.
            initialTab =appPref.getValue("PREVIOUS_SELECTED_IMAGE_TAB_FOR_TAP_PASSWORD", 0);
        }

        // The touch gallery flag is checked in both modes and overrides either index with -1.
        if (appPref.getValue("IS_FROM_GALLERY_TOUCH", false)) {
            selectedTab = -1;
        }

    }

    @OnClick({R.id.ivBack, R.id.ivGallery})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivGallery:
                openBackgroundPreview(true);
                break;
        }
    }

    /**
     * Passes the password type and gallery flag. The image position is added only for non-gallery
     * previews, which matches the preview screen reading it only in that case.
     */
    private void openBackgroundPreview(boolean isGalleryImage) {
        Intent intent = new Intent(this, BackgroundPreviewActivity.class);
        intent.putExtra(AppConstants.keyIsGalleryImage, isGalleryImage);
        intent.putExtra(AppConstants.keyPassWordType, type);

        if (!isGalleryImage) {
            intent.putExtra(AppConstants.keyImagePosition, selectedTab);
        }
        startNewActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 16 is handled. A result counts as complete only when every entry in
        // grantResults is granted; otherwise the permission dialog is shown again with the same
        // code.
        if (requestCode == 16) {
            List<String> temp = new ArrayList<>();
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    temp.add(permissions[index]);
                }
            }

            if (temp.size() == grantResults.length) {
                // all permissions granted, nothing more to do here
            } else {
                showStoragePermissionDialog(requestCode, getString(R.string.storage_permission_msg), "");
            }
        }


    }

    /**
     * Closes any open permission dialog before showing a new one. The positive action retries the
     * request and the negative one does nothing.
     */
    private void showStoragePermissionDialog(final int requestID, String message, String title) {
        PermissionDialogs.dismissPermissionDialog();
        PermissionDialogs.showPermissionDialog(this,
                message,
                title,
                view -> requestStoragePermission(requestID, view),
                BackgroundImageActivity::ignoreClick);
    }

    private static void ignoreClick(View v) {

    }

    private void requestStoragePermission(int requestID, View view) {
        if (!PermissionDialogs.hasPermissions(this, permissions)) {
            AppUtils.openAppSettings(this, requestID);
        } else {
            PermissionDialogs.requestPermissions(this, permissions, requestID);
        }
    }

    /**
     * Called through the ServiceCallback that getServiceCallback hands out, and reloads both the
     * interstitial and the banner.
     */
    @Override
    public void onServiceStarted() {
        AdsHelper.loadInterstitialAd(this);
        AdsHelper.loadBannerAd(rlAds, this);
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        return this;
    }


    @Override
    public void onBackPressed() {
        // A true REMOVE_ADS_KEY skips the interstitial logic entirely.
        boolean buyProVersion = AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false);
        if (!buyProVersion) {
            // AppConstants.enabled alternates ad attempts. When it is false it becomes true
            // without calling showInterstitial. When it is true the interstitial is tried and
            // enabled becomes the negation of the call's result, so a true result leaves it false
            // and the next back press skips the ad.
            AppConstants.enabled = !AppConstants.enabled || !AdsHelper.showInterstitial(this);
        }

        super.onBackPressed();
    }
}
