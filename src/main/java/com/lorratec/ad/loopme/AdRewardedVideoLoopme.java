package com.lorratec.ad.loopme;

import android.content.Context;

import com.loopme.LoopMeInterstitial;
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
 * Rewarded video unit over a LoopMe video interstitial: the reward comes when the video reaches
 * its end.
 */
public class AdRewardedVideoLoopme extends AdRewardedVideo {
    private static final Logger log = LoggerFactory.getLogger(AdRewardedVideoLoopme.class.getSimpleName());

    private LoopMeInterstitial mAd;

    @Override
    public void load(Context context, Map<String, Object> args, AdListener<AdRewardedVideo> delegate) {
        mUnit = AdUtil.getUnit(args);
        final TimeoutHelper<AdRewardedVideo> timeoutHelper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(args);
        final AdListener<AdRewardedVideo> listener = new AdListeners<>(timeoutHelper, logger, delegate);
        timeoutHelper.init(this, AdUtil.getUnitTimeout(args), listener, log);

        if (!AdUtil.checkLoopmeLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(args);
        // The same LoopMe interstitial class serves here as a video; only the end-of-video
        // callback makes it rewarded.
        final LoopMeInterstitial ad = LoopMeInterstitial.getInstance(adId, context);
        ad.setListener(new LoopMeInterstitial.Listener() {
            @Override
            public void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial interstitial) {
                listener.onLoaded(AdRewardedVideoLoopme.this);
            }

            @Override
            public void onLoopMeInterstitialLoadFail(LoopMeInterstitial interstitial) {
                // LoopMe gives no reason for a failed load, so it is UNCATEGORISED with an empty
                // message and the interstitial as the error object.
                listener.onFailed(AdRewardedVideoLoopme.this, FailedReason.UNCATEGORISED, "", interstitial);
            }

            @Override
            public void onLoopMeInterstitialShow(LoopMeInterstitial interstitial) {
                listener.onShown(AdRewardedVideoLoopme.this);
            }

            @Override
            public void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial interstitial) {
                // The reward is fixed at Reward(null, 1) because LoopMe's callback carries no
                // amount. It comes when the video reaches its end, not when the ad shows.
                listener.onRewarded(AdRewardedVideoLoopme.this, new AdListener.Reward(null, 1));
            }
        });
        log.debug("loadAd adId:" + adId);
        ad.load();
        // onLoad follows the load call, and the timeout starts only after that.
        listener.onLoad(this);
        timeoutHelper.start();
        mAd = ad;
    }

    @Override
    public void show() {
        // show does nothing when load returned early and left mAd null.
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

    @Override
    public void destroy(Context context) {
        // The context is not used; this does the same as destroy().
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
