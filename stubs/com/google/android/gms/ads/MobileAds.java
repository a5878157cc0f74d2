// A stand-in for the Google Mobile Ads SDK's entry point. Ads are a service that is not rebuilt
// here: the stand-in serves no ad inventory, so every ad request is answered "no fill".
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** The SDK's error code for a request that no ad fills. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Does nothing here, whereas the SDK starts its initialisation.
     */
    public static void initialize(Context context) {
    }

    /**
     * Asks the ad service for one ad and answers on the listener: no fill, since the stand-in
     * holds no ads.
     */
    public static void loadAd(Context context, AdListener listener) {
        listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }
}
