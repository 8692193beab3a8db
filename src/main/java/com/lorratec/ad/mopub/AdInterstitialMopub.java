package com.lorratec.ad.mopub;

import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.lorratec.ad.AdInterstitial;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interstitial unit over a MoPubInterstitial, which shows in MoPub's activity.
 */
public class AdInterstitialMopub extends AdInterstitial {

    private static final Logger log = LoggerFactory.getLogger("AdInterstitialMopub");

    private MoPubInterstitial mAd;

    @Override
    public void load(Context context, Map<String, Object> params, AdListener<AdInterstitial> listener) {
        mUnit = AdUtil.getUnit(params);

        TimeoutHelper timeout = new TimeoutHelper<>();
        AdLogger logger = AdUtil.getLogger(params);
        final AdListener wrapper = new AdListeners<>(timeout, logger, listener);
        timeout.init(this, AdUtil.getUnitTimeout(params), wrapper, log);

        if (!AdUtil.checkMopubLibrary()) {
            log.debug("onFailed library not exist");
            // A missing MoPub library fails with code 6 before any MoPub object is made.
            AdUtil.postOnFailed(sHandler, wrapper, this, 6, "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(params);
        MoPubInterstitial ad = new MoPubInterstitial(context, adId);
        ad.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                wrapper.onLoaded(AdInterstitialMopub.this);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // Every MoPub error is code 1. String.valueOf gives the error code's name, or
                // "null" when none came, and the code itself is the error object.
                wrapper.onFailed(AdInterstitialMopub.this, 1, String.valueOf(errorCode), errorCode);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                wrapper.onShown(AdInterstitialMopub.this);
            }
        });
        log.debug("loadAd adId:" + adId);
        ad.load();
        // onLoad is reported after load is called, and the timeout starts after that.
        wrapper.onLoad(this);
        timeout.start();
        // mAd is set last, so show and destroy do nothing if load returned early.
        mAd = ad;
    }

    @Override
    public void show() {
        if (mAd != null) {
            mAd.show();
        }
    }

    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);
        if (mAd != null) {
            mAd.destroy();
        }
    }
}
