/*
 * Shows a list of promoted apps taken from stored ad data, and lets the user open an app's store
 * page or the privacy policy. onCreate binds the views and installs an adapter that starts empty
 * with a please-wait message. It then passes this activity, which implements OnAdLoaded, to
 * loadAdData. When adLoad reports success, the saved JSON is parsed into adResponse and its first
 * category fills the list; on failure the empty view shows an error text. The privacy policy link
 * does nothing until adResponse has been parsed.
 */
package com.sg.synolia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.model.AdDataResponse;
import com.common.module.model.AdsOfThisCategory;
import com.common.module.view.CustomRecyclerView;
import com.google.gson.Gson;
import com.module.adapter.AdvertiseAdapter;
import com.sg.synolia.R;
import com.sg.synolia.callback.ServiceCallback;
import com.sg.synolia.util.DialogHelper;
import com.sg.synolia.util.FileHelper;
import com.sg.synolia.datalayers.serverad.OnAdLoaded;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementActivity extends BaseActivity implements OnAdLoaded {

    @BindView(R.id.rvAdvertise)
    CustomRecyclerView rvAdvertise;
    @BindView(R.id.rlAdsbyAdtorque)
    RelativeLayout rlAdsbyAdtorque;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    AdvertiseAdapter adapter;

    List<AdsOfThisCategory> adsList = new ArrayList<>();
    /**
     * Stays null until a successful adLoad, and openPrivacyPolicy relies on that to ignore clicks
     * before data arrives.
     */
    AdDataResponse adResponse;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setupRecyclerView();

        loadAds();
    }

    private void loadAds() {
        loadAdData(this);
    }

    private void setupRecyclerView() {
        // Each item click first asks for confirmation in a dialog, and only the dialog's click
        // opens the item's store URL.
        adapter = new AdvertiseAdapter(this,new ArrayList<AdsOfThisCategory>()){
            @Override
            public void onClickOfAdvItem(int position, AdsOfThisCategory adsOfThisCategory) {
                DialogHelper.showNavigatePlayStoreDialog(AdvertisementActivity.this, adsOfThisCategory, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(adsOfThisCategory.getPlayStoreUrl());
                    }
                });
            }
        };
        rvAdvertise.setAdapter(adapter);
        rvAdvertise.setEmptyView(llEmptyViewMain);
        // Until adLoad runs, the empty view shows the please-wait text.
        rvAdvertise.setEmptyData(getString(R.string.please_wait), true);
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW. A null or empty URL does nothing, and
     * any exception from startActivity, such as no matching app, is swallowed so the click simply
     * has no effect.
     */
    private void openUrl(final String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }


    @Override
    public void adLoad(boolean isLoaded) {
        // A null list view drops the result without touching the UI.
        if (isLoaded) {
            if (rvAdvertise != null) {


                // The ad data is read back from a local file rather than taken from the callback,
                // so this branch depends on that file holding JSON that matches AdDataResponse.
                String content = FileHelper.readDataFile(this);
                Gson gson = new Gson();
                adResponse = gson.fromJson(content, AdDataResponse.class);
                // Only the first category of the parsed response is shown; without any category,
                // the list is empty.
                adsList = adResponse.getData().isEmpty() ? new ArrayList<>() : adResponse.getData().get(0).getAdsOfThisCategory();
                // An empty list ends the wait with the no-apps text.
                if (adsList.size() > 0) {
                    refreshAdapter();
                } else {
                    rvAdvertise.setEmptyData(getString(R.string.lbl_no_apps), false);
                }
            }
        } else {
            if (rvAdvertise != null) {
                rvAdvertise.setEmptyView(llEmptyViewMain);
                rvAdvertise.setEmptyData("Store Error", false);
            }
        }
    }

    private void refreshAdapter() {
        adapter.updateList(adsList);
    }

    @OnClick({R.id.rlAdsbyAdtorque})
    public void onViewClicked() {
        openPrivacyPolicy();
    }

    private void openPrivacyPolicy() {
        if(adResponse == null) return;
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra("url", adResponse.getPrivacyUrl());
        startNewActivity(intent);
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        return null;
    }
}
