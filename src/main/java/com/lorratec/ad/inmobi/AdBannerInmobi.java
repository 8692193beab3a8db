/*
 * Adapts an InMobi banner to the AdBanner contract. load checks the environment and arguments in
 * turn and stops at the first problem, handing a failure to sHandler. Otherwise it builds the
 * banner, forwards its SDK callbacks to a wrapped listener, starts the request and arms a timeout.
 * All events go to the wrapper built around the caller's delegate, not to the delegate itself.
 * getView returns the banner stored by the last load that got past every check, and null before
 * that.
 */
package com.lorratec.ad.inmobi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.lorratec.ad.AdBanner;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdBannerInmobi extends AdBanner {

    private static final Logger log = LoggerFactory.getLogger(AdBannerInmobi.class.getSimpleName());

    /**
     * Set after the SDK listener is attached and before ad.load() is called; it stays null when
     * load returns early.
     */
    private InMobiBanner mAd;

    @Override
    public void load(Context context, Map<String, Object> args, final AdListener<AdBanner> delegate) {

        mUnit = AdUtil.getUnit(args);
        final TimeoutHelper<AdBanner> timeoutHelper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(args);
        // Every callback below reports to this wrapper; it shares the timeout helper that init
        // configures next.
        final AdListener<AdBanner> listener = new AdListeners<>(timeoutHelper, logger, delegate);

        // init runs before any check, but start is reached only after the request is sent, so an
        // early failure never starts the timer.
        timeoutHelper.init(this, AdUtil.getUnitTimeout(args), listener, log);

        if (!AdUtil.checkInmobiLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(args);
        // Falls back to 320 by 50 when the size argument does not parse (see adSize).
        final Point inmobiAdSize = adSize(AdUtil.fetchSize(args));

        if (!AdInmobiHelper.isInitialized()) {
            log.debug("InmobiNotInited");
            AdUtil.postOnFailed(sHandler, listener, this, 2, "Inmobi not inited!", null);
            return;
        }
        // The InMobiBanner constructor takes an Activity, so any other Context fails here with
        // reason 2, before the cast below.
        if (!(context instanceof Activity)) {
            log.debug("onContextNotActivity");
            AdUtil.postOnFailed(sHandler, listener, this, 2, "context not a activity!", null);
            return;
        }
        final long inmobiAdId = AdInmobiHelper.parseInmobiAdId(adId);
        // A negative result from parseInmobiAdId marks an unusable id; the raw string goes into
        // the failure message.
        if (inmobiAdId < 0) {
            log.debug("adId error:" + adId);
            AdUtil.postOnFailed(sHandler, listener, this, 2, "adId error:" + adId, null);
            return;
        }

        InMobiBanner ad = new InMobiBanner((Activity) context, inmobiAdId);
        // Width and height go to the SDK unconverted, unlike the LoopMe adapters, which pass the
        // size through dip2px first.
        ad.setBannerSize(inmobiAdSize.x, inmobiAdSize.y);
        ad.setListener(new InMobiBanner.BannerAdListener() {

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner,
                    InMobiAdRequestStatus inMobiAdRequestStatus) {
                InMobiAdRequestStatus.StatusCode code = inMobiAdRequestStatus.getStatusCode();
                // The SDK status code is mapped to this library's failure reason, and the enum
                // name becomes the message text.
                int failedReason = AdInmobiHelper.translateFailedStatusCode(code);
                AdUtil.postOnFailed(sHandler, listener, AdBannerInmobi.this, failedReason, code.name(), inMobiAdRequestStatus);
            }

            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                AdUtil.postOnLoaded(sHandler, listener, AdBannerInmobi.this);
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                AdUtil.postOnDismissed(sHandler, listener, AdBannerInmobi.this);
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                AdUtil.postOnShown(sHandler, listener, AdBannerInmobi.this);
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                // Leaving the app is reported as a click.
                AdUtil.postOnClicked(sHandler, listener, AdBannerInmobi.this);
            }
        });

        mAd = ad;

        log.debug("load adId:" + adId + " inmobiAdSize:" + inmobiAdSize);

        // The request starts first, then onLoad is reported, and only then does the timeout begin
        // counting.
        ad.load();
        listener.onLoad(this);

        timeoutHelper.start();

        // Whether the banner is destroyed on detach comes from args.
        AdUtil.bindOnShown(log, sHandler, ad, this, listener, AdUtil.getDestroyOnDetach(args));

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

    /**
     * Only logs; mAd is neither released nor cleared.
     */
    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);
    }

    /**
     * Returns the parsed size, or 320 wide by 50 high whenever parseSize returns null.
     */
    public static Point adSize(final String adSize) {
        Point result = AdUtil.parseSize(adSize);
        if (null == result) {
            result = new Point(320, 50);
        }
        return result;
    }
}
