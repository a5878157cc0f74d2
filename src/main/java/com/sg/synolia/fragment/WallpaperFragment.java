/*
 * Shows one tab of wallpaper choices, where the tab index picks the image, dotted or video set
 * from WallpaperResources. Each entry becomes an ImageModel holding its index and a selected flag.
 * The flag is set only on the entry whose index matches the saved choice for the current password
 * type, and only when the matching gallery flag is false. Tapping an item opens
 * BackgroundPreviewActivity with the item and tab index.
 */
package com.sg.synolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.module.storage.AppPref;
import com.common.module.view.CustomRecyclerView;
import com.sg.synolia.R;
import com.sg.synolia.activities.BackgroundPreviewActivity;
import com.sg.synolia.adapter.SetWallpaperAdapter;
import com.sg.synolia.util.AppConstants;
import com.sg.synolia.util.WallpaperResources;
import com.sg.synolia.datalayers.model.ImageModel;

import java.util.ArrayList;

public class WallpaperFragment extends Fragment {

    @BindView(R.id.rvWallpaper)
    CustomRecyclerView rvWallpaper;


    private AppPref appPref;

    private int position;

    /**
     * Compared case-insensitively with the gesture_type string to choose between the gesture and
     * tap preference keys. Any other value uses the tap keys.
     */
    private String passwordType;
    /**
     * Reused across reloads, and each loader clears it first so entries from an earlier tab are
     * not kept.
     */
    private ArrayList<ImageModel> wallpapers = new ArrayList<>();

    private WallpaperResources wallpaperResources;

    /**
     * position is the tab index (0 to 2), and passwordType decides which saved choice is
     * highlighted. Both travel in the Bundle so they survive recreation of the fragment.
     */
    public static WallpaperFragment newInstance(int position, String passwordType) {
        WallpaperFragment wallpaperFragment = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_POSITION", position);
        args.putString("PASSWORD_TYPE", passwordType);

        wallpaperFragment.setArguments(args);
        return wallpaperFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("ARG_POSITION", 0);
            passwordType = getArguments().getString("PASSWORD_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallpaper_item, container, false);

        // Binding must come before initPrefs, because populateWallpapers ends by setting the
        // adapter on rvWallpaper.
        ButterKnife.bind(this, v);

        initPrefs();

        return v;
    }

    private void initPrefs() {
        appPref = AppPref.getInstance(getActivity());
        populateWallpapers(position);
    }


    /**
     * Any position other than 0, 1 or 2 loads nothing, so the adapter is set with the list
     * unchanged, which is empty on first use.
     */
    public void populateWallpapers(int position) {
        switch (position) {
            case 0:
                loadWallpaperSet();
                break;
            case 1:
                loadDottedSet();
                break;
            case 2:
                loadVideoSet();
                break;
        }

        setupAdapter(wallpapers, position);
    }

    private void loadVideoSet() {
        wallpapers.clear();
        wallpaperResources = new WallpaperResources();
        int selectedWallpaper;
        // The saved index defaults to 0. When the gallery flag is also unset, this highlights the
        // first entry.
        if (passwordType.equalsIgnoreCase(getString(R.string.gesture_type)))
            selectedWallpaper = appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_GESTURE_PASSWORD", 0);
        else
            selectedWallpaper = appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", 0);

        try {
            for (int i = 0; i < wallpaperResources.videoIds.length; i++) {
                ImageModel imageModel = new ImageModel();
                imageModel.setPosition(i);
                // For example, a saved index of 2 with the gallery flag false selects item 2 only.
                // If the flag is true, no item is selected.
                if (selectedWallpaper == i) {
                    if (passwordType.equalsIgnoreCase(getString(R.string.gesture_type)))
                        imageModel.setSelect(!appPref.getValue("IS_FROM_GALLERY_GESTURE", false));
                    else
                        imageModel.setSelect(!appPref.getValue("IS_FROM_GALLERY_TOUCH", false));
                } else
                    imageModel.setSelect(false);


                wallpapers.add(imageModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAdapter(ArrayList<ImageModel> arrayList, int position) {

        // The adapter calls onItemSelected with the tapped item's index and this tab's position.
        SetWallpaperAdapter adapter = new SetWallpaperAdapter(arrayList, getActivity(), position) {
            @Override
            protected void onItemSelected(int position, int tabPosition) {
                openPreview(position, tabPosition);
            }
        };
        rvWallpaper.setAdapter(adapter);
    }

    /**
     * keyIsGalleryImage is false because the index refers to a WallpaperResources set, and
     * TAB_POSITION tells the preview which set that is.
     */
    private void openPreview(int position, int tabPosition) {
        Intent intent = new Intent(getActivity(), BackgroundPreviewActivity.class);
        intent.putExtra(AppConstants.keyIsGalleryImage, false);
        intent.putExtra("TAB_POSITION", tabPosition);
        intent.putExtra(AppConstants.keyPassWordType, passwordType);
        intent.putExtra(AppConstants.keyImagePosition, position);
        startActivity(intent);
    }

    /**
     * Follows the same steps as loadVideoSet, sized by dottedIds. The saved index key is shared by
     * all three sets, so the same index is highlighted on every tab.
     */
    private void loadDottedSet() {
        wallpapers.clear();
        wallpaperResources = new WallpaperResources();
        int selectedWallpaper;
        if (passwordType.equalsIgnoreCase(getString(R.string.gesture_type)))
            selectedWallpaper = appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_GESTURE_PASSWORD", 0);
        else
            selectedWallpaper = appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", 0);

        try {
            for (int i = 0; i < wallpaperResources.dottedIds.length; i++) {
                ImageModel imageModel = new ImageModel();
                imageModel.setPosition(i);
                if (selectedWallpaper == i) {
                    if (passwordType.equalsIgnoreCase(getString(R.string.gesture_type)))
                        imageModel.setSelect(!appPref.getValue("IS_FROM_GALLERY_GESTURE", false));
                    else
                        imageModel.setSelect(!appPref.getValue("IS_FROM_GALLERY_TOUCH", false));
                } else
                    imageModel.setSelect(false);

                wallpapers.add(imageModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as the other loaders, sized by wallpaperIds for tab 0.
     */
    private void loadWallpaperSet() {
        wallpapers.clear();
        wallpaperResources = new WallpaperResources();
        int selectedWallpaper;
        if (passwordType.equalsIgnoreCase(getString(R.string.gesture_type)))
            selectedWallpaper = appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_GESTURE_PASSWORD", 0);
        else
            selectedWallpaper = appPref.getValue("TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD", 0);

        try {
            for (int i = 0; i < wallpaperResources.wallpaperIds.length; i++) {
                ImageModel imageModel = new ImageModel();
                imageModel.setPosition(i);
                if (selectedWallpaper == i) {
                    if (passwordType.equalsIgnoreCase(getString(R.string.gesture_type)))
                        imageModel.setSelect(!appPref.getValue("IS_FROM_GALLERY_GESTURE", false));
                    else
                        imageModel.setSelect(!appPref.getValue("IS_FROM_GALLERY_TOUCH", false));
                } else
                    imageModel.setSelect(false);

                wallpapers.add(imageModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
