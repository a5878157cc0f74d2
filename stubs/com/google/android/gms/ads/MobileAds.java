// A stand-in for the Google Mobile Ads SDK's entry point. Ads are a service that is not rebuilt
// here: the stand-in serves no ad inventory, so every ad request is answered "no fill".
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** The SDK's error codes for a failed request. */
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_NO_FILL = 3;

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    /**
     * Asks the ad service for one ad and answers on the listener. Before initialize the request
     * fails with an internal error; after it, with no fill, since the stand-in holds no ads.
     */
    public static void loadAd(Context context, AdListener listener) {
        if (!initialized) {
            listener.onAdFailedToLoad(ERROR_CODE_INTERNAL_ERROR);
            return;
        }
        listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }
}
