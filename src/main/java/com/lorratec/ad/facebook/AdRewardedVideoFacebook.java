package com.lorratec.ad.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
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
 * Rewarded video unit over a Facebook RewardedVideoAd: the reward comes when the video completes.
 */
public class AdRewardedVideoFacebook extends AdRewardedVideo {
    private static final Logger log = LoggerFactory.getLogger("AdRewardedVideoFacebook");

    private RewardedVideoAd mAd;

    @Override
    public void load(Context context, Map<String, Object> params, AdListener<AdRewardedVideo> delegate) {
        mUnit = AdUtil.getUnit(params);
        final TimeoutHelper<AdRewardedVideo> helper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(params);
        final AdListeners<AdRewardedVideo> listener = new AdListeners<AdRewardedVideo>(helper, logger, delegate);
        helper.init(this, AdUtil.getUnitTimeout(params), listener, log);
        // The app check runs only when the config's setting asks for it. Otherwise, and also when
        // the app is present, the Facebook library is checked next.
        if (AdUtil.getSettingFacebookCheckApp(params) && !AdFacebookHelper.isFacebookInstalled(context)) {
            log.debug("onFailed app not exist");
            // Failures before a load go through postOnFailed on sHandler rather than being called
            // here. Code 9 goes with a missing app and code 6 with a missing library.
            AdUtil.postOnFailed(sHandler, listener, this, 9, "app not exist", "app not exist");
            return;
        } else if (!AdUtil.checkFacebookLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(params);
        RewardedVideoAd ad = new RewardedVideoAd(context, adId);
        ad.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                // Facebook's completion callback carries no amount, so the reward is always
                // Reward(null, 1).
                listener.onRewarded(AdRewardedVideoFacebook.this, new AdListener.Reward(null, 1));
            }

            @Override
            public void onError(Ad ad, AdError error) {
                log.debug("onError:" + error.getErrorCode() + ":" + error.getErrorMessage());
                // Every Facebook error is reported as code 1. The SDK's own code reaches only the
                // log, and the AdError goes along as the error object.
                listener.onFailed(AdRewardedVideoFacebook.this, 1, error.getErrorMessage(), error);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onLoaded(AdRewardedVideoFacebook.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onClicked(AdRewardedVideoFacebook.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Facebook's impression callback is what counts as shown.
                listener.onShown(AdRewardedVideoFacebook.this);
            }
        });
        log.debug("loadAd adId:" + adId);
        ad.loadAd();
        // onLoad is reported after loadAd is called, and the unit's timeout starts only after
        // that.
        listener.onLoad(this);
        helper.start();
        mAd = ad;
    }

    @Override
    public void show() {
        // mAd stays null when load returned early, so show then does nothing.
        if (mAd != null) {
            mAd.show();
        }
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void resume(Context context) {
    }

    /**
     * The context is not used; this does the same as destroy().
     */
    @Override
    public void destroy(Context context) {
        destroy();
    }

    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);
        if (mAd != null) {
            mAd.destroy();
        }
    }
}
