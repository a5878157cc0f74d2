/*
 * Supplies one intro page per InfoModel to a ViewPager, creating each IntroFragment on the first
 * getItem call for its position and caching it so later calls return the same instance; each
 * fragment gets its index and the whole list, and titles read Page 0, Page 1 and so on.
 */
package com.sg.synolia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sg.synolia.datalayers.model.InfoModel;
import com.sg.synolia.fragment.IntroFragment;

import java.util.ArrayList;
import java.util.List;

public class InfoPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final List<InfoModel> infos;

    protected InfoPagerAdapter(FragmentManager fm, List<InfoModel> infos) {
        super(fm);
        this.infos = infos;
        // Pre-fills one null slot per entry, so set(i) in getItem works without resizing the list.
        for (int i = 0; i < infos.size(); i++) {
            fragments.add(null);
        }
    }

    @Override
    public Fragment getItem(int i) {
        if (fragments.get(i) == null) {
            fragments.set(i, IntroFragment.newInstance(i, infos));
        }
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        // The slot list was sized at construction, so infos must not grow later or getItem would
        // index past it.
        return infos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }
}
