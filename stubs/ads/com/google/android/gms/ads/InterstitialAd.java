package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's interstitial. No ad is ever served: loadAd loads nothing and
 * isLoaded() stays false, so every search and download runs at once and the listener is never
 * called.
 */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * Drops the ID, which the SDK's loadAd requires to be set first.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
