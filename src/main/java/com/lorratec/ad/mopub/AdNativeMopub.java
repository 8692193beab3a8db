/*
 * Loads a native ad through the MoPub native SDK and renders it into a view on demand. load wraps
 * the caller's listener with a timeout and logger. It then checks for the MoPub library and for an
 * AdRequest that carries an AdNativeViewBuilder, registers a static renderer built from that
 * builder's view binder, and requests a fixed set of assets. The network listener stores the
 * returned NativeAd in mNativeAd. bind later uses that ad's renderer to create and fill a view,
 * posts the bind and shown events through the saved wrapper, and calls prepare. destroy releases
 * both the NativeAd and the MoPubNative object.
 */
package com.lorratec.ad.mopub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.AdNative;
import com.lorratec.ad.AdSdk;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;
import com.lorratec.ad.view.AdNativeViewBuilder;

import java.util.EnumSet;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdNativeMopub extends AdNative {

    private static final Logger log = LoggerFactory.getLogger("AdNativeMopub");

    private MoPubNative mAd;
    private NativeAd mNativeAd;
    /**
     * The wrapped listener from load; bind reuses it so bind and shown events pass through the
     * same timeout and logger.
     */
    private AdListener<AdNative> mListener;
    /**
     * Read from params in load and passed on to bindOnShown by bind.
     */
    private boolean mDestroyOnDetach = true;

    @Override
    public void load(Context context, Map<String, Object> params, AdListener<AdNative> listener) {
        mUnit = AdUtil.getUnit(params);

        TimeoutHelper timeout = new TimeoutHelper<>();
        AdLogger logger = AdUtil.getLogger(params);
        AdListener wrapper = new AdListeners<>(timeout, logger, listener);
        timeout.init(this, AdUtil.getUnitTimeout(params), wrapper, log);

        // Stored before any early return, so these fields reflect the latest load call whatever
        // its outcome.
        mListener = wrapper;
        mDestroyOnDetach = AdUtil.getDestroyOnDetach(params);

        if (!AdUtil.checkMopubLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, wrapper, this, 6,
                    "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(params);

        AdSdk.AdRequest request = AdUtil.getAdRequest(params);
        // A missing request or view builder is reported as failure code 2 with no error object,
        // because the renderer below cannot be built without the builder.
        if (request == null || request.adNativeViewBuilder == null) {
            log.debug("onNoAdRequest");
            AdUtil.postOnFailed(sHandler, wrapper, this, 2,
                    "no ad request or ad native view builder!", null);
            return;
        }

        MoPubNative ad = new MoPubNative(context, adId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                mNativeAd = nativeAd;
                wrapper.onLoaded(AdNativeMopub.this);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                wrapper.onFailed(AdNativeMopub.this, 1, String.valueOf(errorCode), errorCode);
            }
        });
        // The renderer is registered before makeRequest so the loaded NativeAd is tied to it; bind
        // gets it back through getMoPubAdRenderer.
        ad.registerAdRenderer(new MoPubStaticNativeAdRenderer(request.adNativeViewBuilder.buildMopubViewBinder()));

        // Request ads from MoPub
        log.debug("loadAd adId:" + adId);
        // Asks for title, text, call-to-action text, main image, icon image and star rating.
        ad.makeRequest(new RequestParameters.Builder()
                .desiredAssets(EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.STAR_RATING))
                .build());
        wrapper.onLoad(this);
        timeout.start();

        // mAd is set only on this full path, so bind returns null after any early return.
        mAd = ad;
    }

    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);
        // Both are null-checked because destroy may run before an ad arrived or after load
        // returned early.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        if (mAd != null) {
            mAd.destroy();
        }
    }

    /**
     * Forwards the view to the loaded ad's BaseNativeAd; does nothing when no ad has loaded.
     */
    public void prepare(View view) {
        BaseNativeAd nativeAd = mNativeAd != null ? mNativeAd.getBaseNativeAd() : null;
        if (nativeAd != null) {
            nativeAd.prepare(view);
        }
    }

    @Override
    public View bind(Context context, AdNativeViewBuilder nativeViewBuilder, ViewGroup parent) {
        // Returns null when load did not complete, no ad arrived, or the NativeAd was already
        // destroyed, so callers must handle a null view.
        if (mAd == null || mNativeAd == null || mNativeAd.isDestroyed()) {
            return null;
        }

        final MoPubAdRenderer render = mNativeAd.getMoPubAdRenderer();
        if (render == null) {
            return null;
        }

        // A null view from the renderer ends bind before any bind or shown event is posted.
        final View adView = render.createAdView(context, parent);
        if (adView == null) {
            return null;
        }

        render.renderAdView(adView, mNativeAd.getBaseNativeAd());

        // Order is fill, report bind, attach shown tracking, then prepare, so prepare always sees
        // the finished view.
        AdUtil.postOnBind(sHandler, mListener, this);

        AdUtil.bindOnShown(log, sHandler, adView, this, mListener, mDestroyOnDetach);

        prepare(adView);

        return adView;
    }
}
