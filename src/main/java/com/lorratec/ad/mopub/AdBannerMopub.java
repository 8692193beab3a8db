/*
 * Loads a banner through the MoPub SDK and reports its lifecycle to the caller's listener. load
 * builds a TimeoutHelper and an AdListeners wrapper around the caller's listener, and every
 * callback in this class (load start, loaded, failed, clicked) goes through that wrapper. When the
 * MoPub library check fails, a failure is posted through sHandler and load stops. Otherwise the
 * created MoPubView is kept in mAd, which getView returns and destroy releases.
 */
package com.lorratec.ad.mopub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.lorratec.ad.AdBanner;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdBannerMopub extends AdBanner {

    private static final Logger log = LoggerFactory.getLogger("AdBannerMopub");

    /**
     * Holds the MoPubView created by load; it stays null if load never ran or returned early, and
     * then getView returns null.
     */
    private ViewGroup mAd;

    @Override
    public void load(Context context, Map<String, Object> params, AdListener<AdBanner> listener) {
        mUnit = AdUtil.getUnit(params);

        // The wrapper and timeout are set up before the library check, so even the early failure
        // is reported through the same timeout and logger path.
        TimeoutHelper timeout = new TimeoutHelper<>();
        AdLogger logger = AdUtil.getLogger(params);
        AdListener wrapper = new AdListeners<>(timeout, logger, listener);
        timeout.init(this, AdUtil.getUnitTimeout(params), wrapper, log);

        if (!AdUtil.checkMopubLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, wrapper, this, 6,
                    "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(params);

        MoPubView ad = new MoPubView(context);
        ad.setAdUnitId(adId);
        ad.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                wrapper.onLoaded(AdBannerMopub.this);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // Failure reports code 1, the error code's text as the message, and the
                // MoPubErrorCode itself as the last argument.
                wrapper.onFailed(AdBannerMopub.this, 1, String.valueOf(errorCode), errorCode);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                wrapper.onClicked(AdBannerMopub.this);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
        boolean mopubTestMode = AdUtil.getMopubTestMode(params);
        // setTesting is called only when test mode is on; otherwise the view's own default is left
        // alone.
        if (mopubTestMode) {
            ad.setTesting(mopubTestMode);
        }
        log.debug("loadAd adId:" + adId + " testMode:" + mopubTestMode);
        // The request is started first, then onLoad is reported, and only then does the timeout
        // begin counting.
        ad.loadAd();
        wrapper.onLoad(this);
        timeout.start();
        AdUtil.bindOnShown(log, sHandler, ad, this, wrapper, AdUtil.getDestroyOnDetach(params));

        // mAd is assigned last, after the request and listener wiring.
        mAd = ad;
    }

    @Override
    public View getView() {
        return mAd;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);

        // The instanceof check is also false for a null mAd, so destroy does nothing before load
        // or after an early return.
        if (mAd instanceof MoPubView) {
            ((MoPubView) mAd).destroy();
        }
    }
}
