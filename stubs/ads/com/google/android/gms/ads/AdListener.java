package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener. No ad is ever shown, so it is never called.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
