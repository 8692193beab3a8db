package com.lorratec.ad.admob;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.AdRewardedVideo;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rewarded video unit over AdMob's RewardedVideoAd, which shows in AdMob's activity.
 */
public class AdRewardedVideoAdmob extends AdRewardedVideo {
    private static final Logger log = LoggerFactory.getLogger("AdRewardedVideoAdmob");

    private RewardedVideoAd mAd;

    @Override
    public void load(Context context, Map<String, Object> params, AdListener<AdRewardedVideo> delegate) {
        mUnit = AdUtil.getUnit(params);
        final TimeoutHelper<AdRewardedVideo> helper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(params);
        final AdListeners<AdRewardedVideo> listener = new AdListeners<AdRewardedVideo>(helper, logger, delegate);
        helper.init(this, AdUtil.getUnitTimeout(params), listener, log);
        if (!AdUtil.checkAdmobLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(params);
        // AdMob hands out one instance, so setting its listener replaces that of any earlier unit.
        RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(context);
        ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                listener.onLoaded(AdRewardedVideoAdmob.this);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                log.debug("onRewardedVideoAdFailedToLoad:" + errorCode);
                // Any load error becomes code 1, with AdMob's code as the error object.
                listener.onFailed(AdRewardedVideoAdmob.this, 1, "error code:" + errorCode, errorCode);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                listener.onShown(AdRewardedVideoAdmob.this);
            }

            @Override
            public void onRewarded(RewardItem reward) {
                // AdMob's reward becomes the SDK's own with type and amount kept; type "coins" and
                // amount 10 stay "coins" and 10.
                listener.onRewarded(AdRewardedVideoAdmob.this, new AdListener.Reward(reward.getType(), reward.getAmount()));
            }
        });
        log.debug("loadAd adId:" + adId);
        // The ad id goes with the load call here, not set on the ad beforehand.
        ad.loadAd(adId, AdBannerAdmob.buildAdRequest(params));
        listener.onLoad(this);
        helper.start();
        mAd = ad;
    }

    @Override
    public void show() {
        // Does nothing unless load got past the library check.
        if (mAd != null) {
            mAd.show();
        }
    }

    @Override
    public void pause(Context context) {
        if (mAd != null) {
            mAd.pause(context);
        }
    }

    @Override
    public void resume(Context context) {
        if (mAd != null) {
            mAd.resume(context);
        }
    }

    @Override
    public void destroy(Context context) {
        if (mAd != null) {
            mAd.destroy(context);
        }
    }

    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);
        if (mAd != null) {
            mAd.destroy(null);
        }
    }
}
