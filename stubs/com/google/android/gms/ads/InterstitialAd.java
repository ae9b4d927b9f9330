// Stand-in for Google Mobile Ads (not served here): no ad can be had, so every load answers
// onAdFailedToLoad with no fill on the main thread and isLoaded stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
        AdView.failToLoad(listener);
    }

    /**
     * Does nothing, unlike the SDK, which shows a loaded ad.
     */
    public void show() {
    }
}
