package com.lorratec.ad.inmobi;

import android.content.Context;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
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
 * Interstitial unit over an InMobiInterstitial, which shows in InMobi's activity.
 */
public class AdInterstitialInmobi extends AdInterstitial {
    private static final Logger log = LoggerFactory.getLogger(AdInterstitialInmobi.class.getSimpleName());

    private InMobiInterstitial mAd;

    @Override
    public void load(Context context, Map<String, Object> args, AdListener<AdInterstitial> delegate) {
        mUnit = AdUtil.getUnit(args);
        final TimeoutHelper<AdInterstitial> timeoutHelper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(args);
        final AdListener<AdInterstitial> listener = new AdListeners<>(timeoutHelper, logger, delegate);
        timeoutHelper.init(this, AdUtil.getUnitTimeout(args), listener, log);

        if (!AdUtil.checkInmobiLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
            return;
        }
        // AdInmobiHelper.init must have run with an app id first. Otherwise the unit fails with
        // code 2 and makes no InMobi call.
        if (!AdInmobiHelper.isInitialized()) {
            log.debug("InmobiNotInited");
            // This failure and the bad-id failure pass a null error object.
            AdUtil.postOnFailed(sHandler, listener, this, 2, "Inmobi not inited!", null);
            return;
        }
        final String adId = AdUtil.getUnitAdId(args);
        final long inmobiAdId = AdInmobiHelper.parseInmobiAdId(adId);
        // Ids that are not numbers, and negative ones like "-5", fail with code 2, the same code
        // as a bad request.
        if (inmobiAdId < 0) {
            log.debug("adId error:" + adId);
            AdUtil.postOnFailed(sHandler, listener, this, 2, "adId error:" + adId, null);
            return;
        }

        InMobiInterstitial ad = new InMobiInterstitial(context, inmobiAdId, new InMobiInterstitial.InterstitialAdListener2() {
            @Override
            public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                InMobiAdRequestStatus.StatusCode code = status.getStatusCode();
                // The status code's name becomes the message, and the whole status goes along as
                // the error object.
                listener.onFailed(AdInterstitialInmobi.this, AdInmobiHelper.translateFailedStatusCode(code), code.name(), status);
            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad) {
                listener.onLoaded(AdInterstitialInmobi.this);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad) {
                listener.onShown(AdInterstitialInmobi.this);
            }
        });
        log.debug("load adId:" + adId);
        ad.load();
        // onLoad is reported once load has been called, and the timeout starts only after that.
        listener.onLoad(this);
        timeoutHelper.start();
        // mAd is set last, so show before a complete load does nothing.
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
        // Only logs; the InMobiInterstitial is not destroyed here.
        log.debug("destroy:" + mAd);
    }
}
