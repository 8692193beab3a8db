package com.lorratec.ad.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.AdNative;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;
import com.lorratec.ad.view.AdNativeViewBuilder;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Native unit over an AdMob NativeExpressAdView, which AdMob renders itself (in a WebView) at the
 * unit's or request's size, 320x250 when neither reads; bind gives that view.
 */
public class AdNativeAdmob extends AdNative {
    private static final Logger log = LoggerFactory.getLogger("AdNativeAdmob");

    private NativeExpressAdView mAd;
    private AdListener<AdNative> mListener;
    /**
     * True until load reads the parameter, since bind uses it.
     */
    private boolean mDestroyOnDetach = true;

    @Override
    public void load(Context context, Map<String, Object> params, AdListener<AdNative> delegate) {
        mUnit = AdUtil.getUnit(params);
        final TimeoutHelper<AdNative> helper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(params);
        final AdListeners<AdNative> listener = new AdListeners<AdNative>(helper, logger, delegate);
        helper.init(this, AdUtil.getUnitTimeout(params), listener, log);
        // Kept for bind, which tells onBind and the show to the same chain.
        mListener = listener;
        mDestroyOnDetach = AdUtil.getDestroyOnDetach(params);
        if (!AdUtil.checkAdmobLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
            return;
        }
        // Checked only when the setting asks for it. Without a WebView the failure is code 2, a
        // precondition.
        if (AdUtil.getSettingAdmobNativeCheckWebView(params) && !hasWebView(context)) {
            log.debug("onFailed no web view");
            AdUtil.postOnFailed(sHandler, listener, this, 2, "no web view", null);
            return;
        }

        final String adId = AdUtil.getUnitAdId(params);
        NativeExpressAdView ad = new NativeExpressAdView(context);
        ad.setAdSize(AdBannerAdmob.adSize(AdUtil.fetchSize(params), new AdSize(320, 250)));
        ad.setAdUnitId(adId);
        ad.setAdListener(AdBannerAdmob.listener(this, listener));
        log.debug("loadAd adId:" + adId);
        ad.loadAd(AdBannerAdmob.buildAdRequest(params));
        listener.onLoad(this);
        helper.start();
        mAd = ad;
    }

    /** Whether a WebView can be made here: without one (no WebView package) express ads can't show. */
    private static boolean hasWebView(Context context) {
        try {
            // Made and destroyed at once; only whether construction throws matters.
            new WebView(context).destroy();
            return true;
        } catch (Throwable e) {
            log.warn("hasWebView", e);
            return false;
        }
    }

    @Override
    public View bind(Context context, AdNativeViewBuilder builder, ViewGroup parent) {
        // Null before a successful load, so there is nothing to show.
        if (mAd == null) {
            return null;
        }
        // Posted, so onBind comes after bind has returned the view.
        AdUtil.postOnBind(sHandler, mListener, this);
        AdUtil.bindOnShown(log, sHandler, mAd, this, mListener, mDestroyOnDetach);
        return mAd;
    }

    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);
        if (mAd != null) {
            mAd.destroy();
        }
    }
}
