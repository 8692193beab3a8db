package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads (AdMob) RewardedVideoAdListener.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdOpened();

    void onRewarded(RewardItem reward);
}
