package com.lorratec.ad.admob;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorratec.ad.AdBanner;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;
import com.lorratec.util.StringUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Banner unit over an AdMob AdView, of the unit's size (or the request's; 320x50 when neither
 * reads).
 */
public class AdBannerAdmob extends AdBanner {
    private static final Logger log = LoggerFactory.getLogger("AdBannerAdmob");

    private AdView mAd;

    @Override
    public void load(Context context, Map<String, Object> params, AdListener<AdBanner> delegate) {
        mUnit = AdUtil.getUnit(params);
        final TimeoutHelper<AdBanner> helper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(params);
        // Order matters: the helper comes first, so it hears of the load or failure before the
        // logger and the delegate.
        final AdListeners<AdBanner> listener = new AdListeners<AdBanner>(helper, logger, delegate);
        // Set up before the library check, so the early failure below already reaches a ready
        // helper.
        helper.init(this, AdUtil.getUnitTimeout(params), listener, log);
        if (!AdUtil.checkAdmobLibrary()) {
            log.debug("onFailed library not exist");
            // Posted rather than called, so the failure reaches the caller after load has
            // returned.
            AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(params);
        AdView ad = new AdView(context);
        // The unit's or request's size: one that parses to the point (300, 250) gives AdSize(300,
        // 250). An unreadable or absent size falls back to BANNER.
        ad.setAdSize(adSize(AdUtil.fetchSize(params), AdSize.BANNER));
        ad.setAdUnitId(adId);
        ad.setAdListener(listener(this, listener));
        log.debug("loadAd adId:" + adId);
        ad.loadAd(buildAdRequest(params));
        listener.onLoad(this);
        // The timeout starts only once the load is under way.
        helper.start();
        // The view is made here, so its show listener is bound here too.
        AdUtil.bindOnShown(log, sHandler, ad, this, listener, AdUtil.getDestroyOnDetach(params));
        mAd = ad;
    }

    /** The request, for the test device when there is one. */
    static AdRequest buildAdRequest(Map<String, Object> params) {
        AdRequest.Builder builder = new AdRequest.Builder();
        String testDevice = AdUtil.getAdmobTestDevice(params);
        if (!StringUtil.isEmpty(testDevice)) {
            builder.addTestDevice(testDevice);
        }
        return builder.build();
    }

    static AdSize adSize(String size, AdSize fallback) {
        Point point = AdUtil.parseSize(size);
        return point != null ? new AdSize(point.x, point.y) : fallback;
    }

    /** AdMob's callbacks of a view ad, told to the listener as the unit's. */
    static <T> com.google.android.gms.ads.AdListener listener(final T ad, final AdListener<T> listener) {
        return new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                log.debug("onAdFailedToLoad:" + errorCode);
                // Every AdMob load error becomes code 1; AdMob's own code goes on as the error
                // object.
                listener.onFailed(ad, 1, "error code:" + errorCode, errorCode);
            }

            @Override
            public void onAdOpened() {
                listener.onShown(ad);
            }

            @Override
            public void onAdClicked() {
                listener.onClicked(ad);
            }
        };
    }

    @Override
    public View getView() {
        return mAd;
    }

    @Override
    public void pause() {
        if (mAd != null) {
            mAd.pause();
        }
    }

    @Override
    public void resume() {
        if (mAd != null) {
            mAd.resume();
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
