package com.sg.synolia.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sg.synolia.R;
import com.sg.synolia.fragment.WallpaperFragment;

import java.util.ArrayList;

/**
 * One tab per entry of the tab_item string array. Every tab gets the same password type.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final String[] tabTitles;
    private final int tabCount;
    private final String passwordType;

    public TabPagerAdapter(FragmentManager fm, Context context, String passwordType) {
        super(fm);
        tabTitles = context.getResources().getStringArray(R.array.tab_item);
        // The tab count comes from the string array, so adding a title there adds a tab.
        tabCount = tabTitles.length;
        this.passwordType = passwordType;
        // One null slot per tab, filled the first time getItem takes that position.
        for (int i = 0; i < tabCount; i++) {
            fragments.add(null);
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments.get(position) == null) {
            // Created once per position and then reused. The position is also passed on to the
            // fragment.
            fragments.set(position, WallpaperFragment.newInstance(position, passwordType));
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
