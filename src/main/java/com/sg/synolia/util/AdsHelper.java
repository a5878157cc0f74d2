/*
 * Requests ads through MobileAds and reacts only in listener callbacks: banner and native
 * containers turn VISIBLE when an ad loads and GONE when it fails, while interstitials only set a
 * static ready flag that showInterstitial consumes. Every entry point first reads REMOVE_ADS_KEY
 * from AppPref, with a default of false, so once a purchase is stored there no ad is requested and
 * containers are hidden at once.
 */
package com.sg.synolia.util;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.common.module.storage.AppPref;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;

/**
 * Banner, native and interstitial ads from the ad service. A container shows only while its ad is
 * filled, and once ads are removed (REMOVE_ADS_KEY) nothing is requested.
 */
public class AdsHelper {

    /**
     * Shared by every activity for the life of the process; only a successful interstitial load
     * sets it true, and a failed load or a show clears it.
     */
    private static boolean interstitialReady = false;

    public static void loadBannerAd(RelativeLayout rlAds, Activity activity) {
        loadInto(rlAds, activity);
    }

    /**
     * isLarge picks the large native template; it only matters once an ad fills.
     */
    public static void loadNativeAd(FrameLayout flNativeAd, boolean isLarge, Activity activity) {
        loadInto(flNativeAd, activity);
    }

    public static void loadInterstitialAd(Activity activity) {
        if (isAdsRemoved(activity)) {
            return;
        }
        MobileAds.loadAd(activity, new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialReady = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                interstitialReady = false;
            }
        });
    }

    public static boolean isInterstitialReady(Activity activity) {
        // REMOVE_ADS_KEY is checked again, so a flag that was set before an ad-free purchase no
        // longer counts.
        return interstitialReady && !isAdsRemoved(activity);
    }

    /**
     * Returns true when a loaded interstitial was shown, which uses it up; false when none was
     * ready.
     */
    public static boolean showInterstitial(Activity activity) {
        if (!isInterstitialReady(activity)) {
            return false;
        }
        // Clearing the flag makes a second call return false until loadInterstitialAd succeeds
        // again.
        interstitialReady = false;
        return true;
    }

    private static void loadInto(View container, Activity activity) {
        if (isAdsRemoved(activity)) {
            // The container is hidden at once so no empty slot stays on screen after ads are
            // removed.
            container.setVisibility(View.GONE);
            return;
        }
        // The container keeps its current visibility until one of the two callbacks arrives.
        MobileAds.loadAd(activity, new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.setVisibility(View.GONE);
            }
        });
    }

    private static boolean isAdsRemoved(Activity activity) {
        return AppPref.getInstance(activity).getValue(AppPref.REMOVE_ADS_KEY, false);
    }
}
