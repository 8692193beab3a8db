package com.lorratec.ad.util;

import com.lorratec.ad.Ad;
import com.lorratec.ad.AdSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each callback to the analytics provider as the event "ad_<action>_<network>_<type>_<event>"
 * (AdUtil.makeEventId), with the logger's values, the extra provider's and the callback's own.
 */
public class AdLoggerBase<T> implements AdLogger<T> {
    private final AdSdk.AnalyticsProvider mProvider;
    private final String mPlacementId;
    private final Map<String, Object> mParams;
    private ExtraProvider mExtraProvider;

    public AdLoggerBase(AdSdk.AnalyticsProvider provider, String placementId, Map<String, Object> params) {
        mProvider = provider;
        mPlacementId = placementId;
        mParams = params;
    }

    /** A new map with a's entries, then b's; either may be null. */
    public static Map<String, Object> merge(Map<String, Object> a, Map<String, Object> b) {
        Map<String, Object> result = new HashMap<>();
        if (a != null) {
            result.putAll(a);
        }
        if (b != null) {
            result.putAll(b);
        }
        return result;
    }

    /** Puts the value into map (made when null) unless the value is null; returns map. */
    public static Map<String, Object> addExtraIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            if (map == null) {
                map = new HashMap<>();
            }
            map.put(key, value);
        }
        return map;
    }

    @Override
    public AdLogger<T> clone() {
        AdLoggerBase<T> logger = new AdLoggerBase<>(mProvider, mPlacementId, mParams);
        logger.mExtraProvider = mExtraProvider;
        return logger;
    }

    @Override
    public ExtraProvider getExtraProvider() {
        return mExtraProvider;
    }

    @Override
    public void setExtraProvider(ExtraProvider provider) {
        mExtraProvider = provider;
    }

    private void log(String action, T ad, String event, Map<String, Object> values) {
        if (mProvider == null) {
            return;
        }
        Map<String, Object> all = merge(mParams, mExtraProvider != null ? mExtraProvider.extra() : null);
        mProvider.onEvent(AdUtil.makeEventId(action, ad instanceof Ad ? (Ad) ad : null, event), merge(all, values));
    }

    @Override
    public void onLoad(T ad) {
        log("load", ad, "start", null);
    }

    @Override
    public void onLoaded(T ad) {
        log("load", ad, "ok", null);
    }

    @Override
    public void onFailed(T ad, int code, String msg, Object error) {
        Map<String, Object> values = new HashMap<>();
        values.put("code", code);
        addExtraIfNotNull(values, "msg", msg);
        log("load", ad, "fail", values);
    }

    @Override
    public void onBind(T ad) {
        log("bind", ad, "ok", null);
    }

    @Override
    public void onShown(T ad) {
        log("show", ad, "ok", null);
    }

    @Override
    public void onImpression(T ad) {
        log("impression", ad, "ok", null);
    }

    @Override
    public void onDismissed(T ad) {
        log("dismiss", ad, "ok", null);
    }

    @Override
    public void onClicked(T ad) {
        log("click", ad, "ok", null);
    }

    @Override
    public void onLeave(T ad) {
        log("leave", ad, "ok", null);
    }

    @Override
    public void onRewarded(T ad, Reward reward) {
        log("reward", ad, "ok", null);
    }
}
