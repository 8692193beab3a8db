package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads (AdMob) AdListener.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
