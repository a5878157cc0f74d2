// A stand-in for the Google Mobile Ads SDK's AdListener: the answer to one ad request. The ad
// service is not rebuilt here (see MobileAds).
package com.google.android.gms.ads;

/**
 * Unlike the SDK's listener, this one has only load and failure callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
