/*
 * Loads an AppLovin banner view for one ad unit and relays its load, failure, impression,
 * dismissal and click events to the caller's listener. The listener is first wrapped in an
 * `AdListeners` built with a timeout helper and the unit's logger. `load` must run first: until it
 * assigns `mAd`, `getView` returns null and `pause`, `resume` and `destroy` do nothing. If the
 * AppLovin library check fails, a failure with code 6 is posted and no view is created.
 */
package com.lorratec.ad.applovin;

import android.content.Context;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.lorratec.ad.AdBanner;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdBannerApplovin extends AdBanner {
    private static final Logger log = LoggerFactory.getLogger(AdBannerApplovin.class.getSimpleName());
    /**
     * Assigned only as the last step of a load that passed the library check, after listeners are
     * attached and `loadNextAd` has been called.
     */
    private AppLovinAdView mAd;

    public AdBannerApplovin() {
    }

    @Override
    public void load(Context context, Map<String, Object> adData, AdListener<AdBanner> listener) {
        this.mUnit=AdUtil.getUnit(adData);

        TimeoutHelper timeoutHelper = new TimeoutHelper<>();
        AdLogger adLogger = AdUtil.getLogger(adData);
        final AdListener<AdBanner> adListener=new AdListeners<>(timeoutHelper, adLogger, listener);
        // The timeout is set up before the library check, so even the early failure goes through
        // the same wrapped listener.
        timeoutHelper.init(this, AdUtil.getUnitTimeout(adData),adListener, log);

        if (!AdUtil.checkApplovinLibrary()) {
            log.debug("onFailed library not exist");
            // Code 6 is used only for this case; SDK load errors below report code 1 and carry the
            // SDK's own code.
            AdUtil.postOnFailed(sHandler,adListener, this, 6, "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(adData);
        AppLovinAdView applovinAd=new AppLovinAdView(AppLovinAdSize.BANNER, adId, context);
        applovinAd.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // Load, fail and click callbacks call the wrapped listener directly, while display
                // and hide callbacks post through `sHandler`.
                adListener.onLoaded(AdBannerApplovin.this);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // For example, SDK code -1 gives the message "error code:-1", and -1 is passed as
                // the extra argument.
                adListener.onFailed(AdBannerApplovin.this, 1, "error code:" + errorCode, errorCode);
            }
        });
        applovinAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                AdUtil.postOnImpression(sHandler, adListener, AdBannerApplovin.this);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                AdUtil.postOnDismissed(sHandler, adListener, AdBannerApplovin.this);
            }
        });
        applovinAd.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                adListener.onClicked(AdBannerApplovin.this);
            }
        });


        log.debug("loadAd adId:" + adId);
        // The request starts before `onLoad` is reported and before the timeout timer starts.
        applovinAd.loadNextAd();
        adListener.onLoad(this);
        timeoutHelper.start();

        // Shown tracking is attached to the banner view, using the destroy-on-detach flag read
        // from `adData`.
        AdUtil.bindOnShown(log, sHandler, applovinAd, this, adListener,AdUtil.getDestroyOnDetach(adData));
        this.mAd = applovinAd;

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
        // `mAd` is not cleared here, so `getView` still returns the destroyed view.
        log.debug("destroy:" + mAd);
        if (mAd != null) {
            mAd.destroy();
        }
    }
}
