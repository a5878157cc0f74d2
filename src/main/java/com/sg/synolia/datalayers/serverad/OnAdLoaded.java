/*
 * Callback that reports whether an ad finished loading, through the flag passed to adLoad.
 */
package com.sg.synolia.datalayers.serverad;

public interface OnAdLoaded {
    void adLoad(boolean isAd);
}
