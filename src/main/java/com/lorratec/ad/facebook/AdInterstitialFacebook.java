package com.lorratec.ad.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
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
 * Interstitial unit over a Facebook InterstitialAd, which shows in Audience Network's activity.
 */
public class AdInterstitialFacebook extends AdInterstitial {
    private static final Logger log = LoggerFactory.getLogger("AdInterstitialFacebook");

    private InterstitialAd mAd;

    @Override
    public void load(Context context, Map<String, Object> params, AdListener<AdInterstitial> delegate) {
        mUnit = AdUtil.getUnit(params);
        final TimeoutHelper<AdInterstitial> helper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(params);
        final AdListeners<AdInterstitial> listener = new AdListeners<AdInterstitial>(helper, logger, delegate);
        // Set up before the checks, so the early failures go through a ready helper.
        helper.init(this, AdUtil.getUnitTimeout(params), listener, log);
        // The app check comes first, and only when the setting asks. Without the Facebook app this
        // fails with code 9 before the library is looked at.
        if (AdUtil.getSettingFacebookCheckApp(params) && !AdFacebookHelper.isFacebookInstalled(context)) {
            log.debug("onFailed app not exist");
            AdUtil.postOnFailed(sHandler, listener, this, 9, "app not exist", "app not exist");
            return;
        } else if (!AdUtil.checkFacebookLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(params);
        // The ad id is given at construction, not set later.
        InterstitialAd ad = new InterstitialAd(context, adId);
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                listener.onShown(AdInterstitialFacebook.this);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                log.debug("onError:" + error.getErrorCode() + ":" + error.getErrorMessage());
                // Every Facebook error becomes code 1; the AdError itself goes on as the error
                // object.
                listener.onFailed(AdInterstitialFacebook.this, 1, error.getErrorMessage(), error);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onLoaded(AdInterstitialFacebook.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onClicked(AdInterstitialFacebook.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Facebook reports the impression apart from the display, so both reach the
                // listener.
                listener.onImpression(AdInterstitialFacebook.this);
            }
        });
        log.debug("loadAd adId:" + adId);
        ad.loadAd();
        listener.onLoad(this);
        helper.start();
        mAd = ad;
    }

    @Override
    public void show() {
        // Does nothing unless load got past its checks.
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
