/*
 * Adapts an InMobi native ad to the AdNative contract in two stages. load runs the same library,
 * initialization and ad id checks as the banner adapter. It then creates the InMobiNative with a
 * load listener and an event listener that both report to a wrapped listener, and starts the
 * request and the timeout. On success the ad content is kept as mAdInfo, which supplies the title
 * and the xhdpi main image; the other asset getters return null. bind later fills a view made by
 * the caller's builder from those getters. It then reports the bind, registers shown and detach
 * handling, and finally ties the view to the SDK ad.
 */
package com.lorratec.ad.inmobi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.AdNative;
import com.lorratec.ad.protocol.InMobiNativeAdInfo;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.ImageUtil;
import com.lorratec.ad.util.TimeoutHelper;
import com.lorratec.ad.view.AdNativeView;
import com.lorratec.ad.view.AdNativeViewBuilder;
import com.lorratec.util.StringUtil;

import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdNativeInmobi extends AdNative {

    private static final Logger log = LoggerFactory.getLogger(AdNativeInmobi.class.getSimpleName());

    /**
     * Assigned only at the end of load, after the request and the timer have started; until then
     * bind returns null.
     */
    private InMobiNative mAd;

    /**
     * Kept because bind runs outside load and must report bind and shown events to the same
     * wrapper. It is set before the checks, so it is non-null even after an early failure.
     */
    private AdListener<AdNative> mListener;

    /**
     * Null until onAdLoadSucceeded; every getter that reads it checks for null first.
     */
    private InMobiNativeAdInfo mAdInfo;


    @Override
    public void load(final Context context, final Map<String, Object> args, final AdListener<AdNative> delegate) {

        mUnit = AdUtil.getUnit(args);
        final TimeoutHelper<AdNative> timeoutHelper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(args);
        final AdListener<AdNative> listener = new AdListeners<>(timeoutHelper, logger, delegate);

        // init precedes the checks, while start is reached only after ad.load(), so an early
        // failure leaves the timer unstarted.
        timeoutHelper.init(this, AdUtil.getUnitTimeout(args), listener, log);

        mListener = listener;

        if (!AdUtil.checkInmobiLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(args);
        if (!AdInmobiHelper.isInitialized()) {
            log.debug("InmobiNotInited");
            AdUtil.postOnFailed(sHandler, listener, this, 2, "Inmobi not inited!", null);
            return;
        }
        final long inmobiAdId = AdInmobiHelper.parseInmobiAdId(adId);
        if (inmobiAdId < 0) {
            log.debug("adId error:" + adId);
            AdUtil.postOnFailed(sHandler, listener, this, 2, "adId error:" + adId, null);
            return;
        }

        // The constructor takes the load-outcome listener; display and click events come through
        // the separate event listener set next.
        InMobiNative ad = new InMobiNative(inmobiAdId, new InMobiNative.NativeAdListener() {

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative,
                                       InMobiAdRequestStatus inMobiAdRequestStatus) {
                InMobiAdRequestStatus.StatusCode code = inMobiAdRequestStatus.getStatusCode();
                int failedReason = AdInmobiHelper.translateFailedStatusCode(code);
                AdUtil.postOnFailed(sHandler, listener, AdNativeInmobi.this, failedReason, code.name(), inMobiAdRequestStatus);
            }

            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                // The cast expects getAdContent to be a JSONObject; any other type throws inside
                // this callback, before onLoaded is posted.
                mAdInfo = new InMobiNativeAdInfo((JSONObject) inMobiNative.getAdContent());
                AdUtil.postOnLoaded(sHandler, listener, AdNativeInmobi.this);
            }

        });
        ad.setNativeAdEventListener(new InMobiNative.NativeAdEventsListener() {

            // The empty callbacks here produce no listener event: app-info changes, full-screen
            // notices, impressions, and prefetch and precache results are not forwarded.
            @Override
            public void onAdAppInformationChanged(InMobiNative inMobiNative, String info) {
            }

            @Override
            public void onAdDismissed(InMobiNative inMobiNative) {
                AdUtil.postOnDismissed(sHandler, listener, AdNativeInmobi.this);
            }

            @Override
            public void onAdDisplayed(InMobiNative inMobiNative) {
                AdUtil.postOnShown(sHandler, listener, AdNativeInmobi.this);
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
            }

            @Override
            public void onAdImpressed(InMobiNative inMobiNative) {
            }

            @Override
            public void onPreCacheImageSuccess(InMobiNative inMobiNative) {
            }

            @Override
            public void onPrefetchFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
            }

            @Override
            public void onPrefetchSucceeded(InMobiNative inMobiNative) {
            }

            // Leaving the app is reported as a click.
            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                AdUtil.postOnClicked(sHandler, listener, AdNativeInmobi.this);
            }
        });

        log.debug("load adId:" + adId);
        ad.load();
        listener.onLoad(this);

        timeoutHelper.start();

        // Unlike the banner adapter, the ad is stored only after load() and start(), so mAd stays
        // null while those calls run.
        mAd = ad;
    }

    /**
     * Only logs; the native ad is not released.
     */
    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);
    }

    /**
     * Returned as Object; loadImage acts on it only if it is a non-empty String.
     */
    public Object getMainImage() {
        return null != mAdInfo ? mAdInfo.getImage_xhdpi() : null;
    }

    public Object getIconImage() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getTitle() {
        return null != mAdInfo ? mAdInfo.getTitle() : null;
    }

    public String getText() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getStore() {
        return null;
    }

    /**
     * Does nothing for non-String objects, including the null from getIconImage, and for empty
     * strings, so the view keeps its content. Otherwise Universal Image Loader loads the URL into
     * a view-aware wrapper around v.
     */
    public void loadImage(Object object, View v) {
        if (object instanceof String) {
            String url = (String) object;
            if (!StringUtil.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(url,
                        ImageUtil.createViewAware(v));
            }
        }
    }

    /**
     * Registers adView with the ad through the static InMobiNative.bind; the detach listener set
     * up in bind undoes this with InMobiNative.unbind.
     */
    public void prepare(View adView) {
        InMobiNative.bind(adView, mAd);
    }

    @Override
    public View bind(final Context context, final AdNativeViewBuilder builder, final ViewGroup parent) {

        // bind returns null in three cases: no loaded ad yet, no view from the builder, or no root
        // view. None of them posts a bind event.
        if (null == mAd) {
            return null;
        }

        AdNativeView nativeView = builder.build(parent);
        if (null == nativeView) {
            return null;
        }

        final View adView = nativeView.getView();
        if (null == adView) {
            return null;
        }

        View iconView = nativeView.getIconView();
        if (null != iconView) {
            loadImage(getIconImage(), iconView);
        }

        // These views are cast to TextView, so a builder supplying another view type here throws
        // ClassCastException. Only the title gets real text; body, call to action, store and price
        // receive null, which TextView shows as empty.
        TextView titleView = (TextView) nativeView.getTitleView();
        if (null != titleView) {
            titleView.setText(getTitle());
        }

        TextView bodyView = (TextView) nativeView.getBodyView();
        if (null != bodyView) {
            bodyView.setText(getText());
        }

        TextView callToactionView = (TextView) nativeView.getCallToActionView();
        if (null != callToactionView) {
            callToactionView.setText(getCallToAction());
        }

        TextView storeView = (TextView) nativeView.getStoreView();
        if (null != storeView) {
            storeView.setText(getStore());
        }

        TextView priceView = (TextView) nativeView.getPriceView();
        if (null != priceView) {
            priceView.setText(getPrice());
        }

        // The rating view, when present, is always given a null rating, because getStarRating
        // returns null.
        if (nativeView.getStarRatingView() != null) {
            nativeView.setStarRating(getStarRating());
        }

        final View imageView = nativeView.getImageView();
        // The main image loads only into an ImageView, and that view is made visible even when no
        // URL was available.
        if (imageView instanceof ImageView) {
            loadImage(getMainImage(), imageView);
            imageView.setVisibility(View.VISIBLE);
        }

        // Reported through mListener, the wrapper built in load, since this method has no listener
        // of its own.
        AdUtil.postOnBind(sHandler, mListener, this);

        // Destroy-on-detach is fixed to true here, whereas the banner adapters read it from args;
        // on detach the view is also unbound from the SDK ad.
        AdUtil.bindOnShown(log, sHandler, adView, this, mListener, true, new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                InMobiNative.unbind(adView);
            }
        });

        // prepare runs last, after every asset is set and the attach listener is registered.
        prepare(adView);
        return adView;

    }

}
