/*
 * Shows a two-page intro in a ViewPager, with Previous, Next/Finish and Back controls and page
 * dots. The controls and dots are redrawn whenever a page is selected. Next on the last page, or
 * Back, leaves the screen. Opening it records IS_FROM_FIRST_TIME in preferences.
 */
package com.sg.synolia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.sg.synolia.R;
import com.sg.synolia.adapter.InfoPagerAdapter;
import com.sg.synolia.callback.ServiceCallback;
import com.sg.synolia.util.AppUtils;
import com.sg.synolia.datalayers.model.InfoModel;

import java.util.ArrayList;
import java.util.List;

public class InfoActivity extends BaseActivity {
    private InfoPagerAdapter pagerAdapter;
    /**
     * Mirrors the pager's selected position and is updated by the page-change listener.
     */
    private int currentPage;
    private List<InfoModel> infoModels = new ArrayList<>();
    @BindView(R.id.vpInfo)
    ViewPager vpInfo;
    @BindView(R.id.tvBack)
    AppCompatTextView tvBack;
    @BindView(R.id.tvNext)
    AppCompatTextView tvNext;
    @BindView(R.id.tvPrevious)
    AppCompatTextView tvPrevious;
    @BindView(R.id.llDots)
    LinearLayout llDots;
    @BindView(R.id.tlMain)
    Toolbar tlMain;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
    }

    private void setupContent() {
        setSupportActionBar(tlMain);
        AppPref.getInstance(this).setValue("IS_FROM_FIRST_TIME", true);
        // The list is filled before the adapter is created from it and before showPage reads the
        // adapter's count.
        addInfoModels();
        setupViewPager();
        currentPage = 0;
        // Draws the controls and dots for page 0 directly instead of waiting for a page change.
        showPage(currentPage);
    }

    private void setupViewPager() {
        pagerAdapter = new InfoPagerAdapter(getSupportFragmentManager(), infoModels) {};
        vpInfo.setAdapter(pagerAdapter);
        vpInfo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                showPage(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // ViewPager raises a limit below 1 to 1, so neighbouring pages are still kept alive.
        vpInfo.setOffscreenPageLimit(0);
    }

    private void addInfoModels() {
        // Each model pairs a JSON asset file name with the intro text for its page.
        infoModels.add(new InfoModel("tap_on_app.json", getString(R.string.tap_to_unlock_into_text)));
        infoModels.add(new InfoModel("draw_path.json", getString(R.string.gesture_into_text)));
    }

    private void showPage(int currentPage) {
        updateControls(currentPage);
        // The number of dots comes from the adapter, so it follows the size of infoModels.
        AppUtils.createPageDots(this, currentPage, pagerAdapter.getCount(), llDots);
    }

    private void updateControls(int currentPage) {
        if (currentPage == 0) {
            tvPrevious.setVisibility(View.GONE);
        } else {
            tvPrevious.setVisibility(View.VISIBLE);

        }
        // With two models, page 1 is the last: Next reads Finish, and Back turns INVISIBLE so it
        // keeps its space in the layout.
        if (currentPage == infoModels.size() - 1) {
            tvNext.setText(R.string.finish);
            tvBack.setVisibility(View.INVISIBLE);
        } else {
            tvNext.setText(getString(R.string.next));
            tvBack.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tvNext, R.id.tvBack, R.id.tvPrevious})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvNext:
                navigatePage(false, currentPage);
                break;
            case R.id.tvBack:
                onBackPressed();
                break;
            case R.id.tvPrevious:
                navigatePage(true, currentPage);
                break;
        }
    }

    /**
     * With two pages, Next on page 0 moves the pager to page 1, and Next on page 1 leaves the
     * screen; Previous does nothing on page 0.
     */
    private void navigatePage(boolean isPagePrevious, int currentPage) {
        if (!isPagePrevious) {
            if (currentPage < infoModels.size() - 1) {
                vpInfo.setCurrentItem(vpInfo.getCurrentItem() + 1, true);
            }
            if (currentPage == infoModels.size() - 1) {
                onBackPressed();
            }
        } else {
            if (currentPage > 0) {
                vpInfo.setCurrentItem(vpInfo.getCurrentItem() - 1, true);
            }
        }
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        // Returns null because this screen needs no service callback.
        return null;
    }
}
