package com.lorratec.ad.admob;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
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
 * Interstitial unit over an AdMob InterstitialAd, which shows in AdMob's activity.
 */
public class AdInterstitialAdmob extends AdInterstitial {
    private static final Logger log = LoggerFactory.getLogger("AdInterstitialAdmob");

    private InterstitialAd mAd;

    @Override
    public void load(Context context, Map<String, Object> params, AdListener<AdInterstitial> delegate) {
        mUnit = AdUtil.getUnit(params);
        final TimeoutHelper<AdInterstitial> helper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(params);
        final AdListeners<AdInterstitial> listener = new AdListeners<AdInterstitial>(helper, logger, delegate);
        helper.init(this, AdUtil.getUnitTimeout(params), listener, log);
        if (!AdUtil.checkAdmobLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(params);
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(adId);
        // Shares the banner's AdMob listener, so callbacks and codes match it.
        ad.setAdListener(AdBannerAdmob.listener(this, listener));
        log.debug("loadAd adId:" + adId);
        // The same request as for banners, test device included.
        ad.loadAd(AdBannerAdmob.buildAdRequest(params));
        listener.onLoad(this);
        helper.start();
        mAd = ad;
    }

    @Override
    public void show() {
        // Does nothing until load has got past its checks, as mAd is set last.
        if (mAd != null) {
            mAd.show();
        }
    }

    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);
        // Only drops the reference, after which show does nothing.
        mAd = null;
    }
}
