/*
 * Adapts a LoopMe banner to the AdBanner contract. load checks that the LoopMe library is present
 * and obtains a LoopMeBanner for the ad id. It routes the banner's callbacks to a wrapper around
 * the caller's delegate and binds the banner to a LoopMeBannerView whose size goes through dip2px.
 * It then starts the request and the timeout, and calls show when the banner view attaches to a
 * window. pause, resume and destroy forward to the stored banner once load has run to its end;
 * before that they do nothing.
 */
package com.lorratec.ad.loopme;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.loopme.LoopMeBanner;
import com.loopme.LoopMeBannerView;
import com.lorratec.ad.AdBanner;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;
import com.lorratec.util.UIUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdBannerLoopme extends AdBanner {

    private static final Logger log = LoggerFactory.getLogger(AdBannerLoopme.class.getSimpleName());

    /**
     * Assigned as the last step of load; it stays null after an early failure, so the lifecycle
     * methods and getView then do nothing or return null.
     */
    private LoopMeBanner mAd;

    @Override
    public void load(Context context, Map<String, Object> args, final AdListener<AdBanner> delegate) {

        mUnit = AdUtil.getUnit(args);
        final TimeoutHelper<AdBanner> timeoutHelper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(args);
        final AdListener<AdBanner> listener = new AdListeners<>(timeoutHelper, logger, delegate);

        // init precedes the library check, but start runs only once the request is sent.
        timeoutHelper.init(this, AdUtil.getUnitTimeout(args), listener, log);

        if (!AdUtil.checkLoopmeLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(args);
        // A size that does not parse falls back to 320 by 50, which goes through dip2px below.
        Point loopmeAdSize = AdUtil.parseSize(AdUtil.fetchSize(args));
        if (null == loopmeAdSize) {
            loopmeAdSize = new Point(320, 50);
        }

        // Obtained from the SDK by ad id rather than constructed. Unlike the InMobi adapters, the
        // id is not validated here.
        final LoopMeBanner ad = LoopMeBanner.getInstance(adId, context);
        ad.setListener(new LoopMeBanner.Listener() {

            @Override
            public void onLoopMeBannerLoadSuccess(LoopMeBanner loopMeBanner) {
                // Success goes straight to listener.onLoaded instead of through sHandler, unlike
                // the other events here.
                listener.onLoaded(AdBannerLoopme.this);
            }

            @Override
            public void onLoopMeBannerLoadFail(LoopMeBanner loopMeBanner) {

                // The reason is UNCATEGORISED unless the banner's state is STATE_EXPIRED when the
                // failure arrives. The message is empty and the banner itself is passed as the
                // extra data.
                int failedReason = FailedReason.UNCATEGORISED;

                if (loopMeBanner.getState() == LoopMeBanner.STATE_EXPIRED) {
                    failedReason = FailedReason.EXPIRED;
                }

                AdUtil.postOnFailed(sHandler, listener, AdBannerLoopme.this, failedReason, "", loopMeBanner);
            }

            @Override
            public void onLoopMeBannerShow(LoopMeBanner loopMeBanner) {
                AdUtil.postOnShown(sHandler, listener, AdBannerLoopme.this);
            }

            @Override
            public void onLoopMeBannerHide(LoopMeBanner loopMeBanner) {
                AdUtil.postOnDismissed(sHandler, listener, AdBannerLoopme.this);
            }

            @Override
            public void onLoopMeBannerClicked(LoopMeBanner loopMeBanner) {
                AdUtil.postOnClicked(sHandler, listener, AdBannerLoopme.this);
            }

            // Leave-app, video-finish and expiry produce no event. Unlike the InMobi adapters,
            // leaving the app is not counted as a click here.
            @Override
            public void onLoopMeBannerLeaveApp(LoopMeBanner loopMeBanner) {
            }

            @Override
            public void onLoopMeBannerVideoFinish(LoopMeBanner loopMeBanner) {
            }

            @Override
            public void onLoopMeBannerExpired(LoopMeBanner loopMeBanner) {
            }

        });


        log.debug("loadAd adId:" + adId);

        LoopMeBannerView bannerView = new LoopMeBannerView(context,
                UIUtil.dip2px(context, loopmeAdSize.x),
                UIUtil.dip2px(context, loopmeAdSize.y));

        // The view is bound before load(), so getBannerView below returns it for the attach
        // handling.
        ad.bindView(bannerView);

        ad.load();

        listener.onLoad(this);

        timeoutHelper.start();

        // Show the ad once its view is attached to a window
        AdUtil.bindOnShown(log, sHandler, ad.getBannerView(), this, listener, AdUtil.getDestroyOnDetach(args), new View.OnAttachStateChangeListener() {

            // show is called whenever this listener receives an attach.
            @Override
            public void onViewAttachedToWindow(View v) {
                ad.show();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        mAd = ad;

    }

    @Override
    public View getView() {
        // The view comes from the banner, not from a field of this class.
        return null != mAd ? mAd.getBannerView() : null;
    }

    @Override
    public void pause() {

        if (null != mAd) {
            mAd.pause();
        }
    }

    @Override
    public void resume() {

        if (null != mAd) {
            mAd.resume();
        }
    }

    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);
        if (null != mAd) {
            // Forwarded only when load completed; the banner is not cleared afterwards.
            mAd.destroy();
        }
    }

}
