package com.lorratec.ad;

import android.content.Context;

import java.util.Map;

/**
 * An ad of any kind: one network's unit ({@link AdUnit}) or a strategy over several
 * ({@link com.lorratec.ad.multi.AdMulti}). T is the type that its listener hears about.
 */
public interface Ad<T> {
    /**
     * Starts loading with the params that AdUtil.createParams builds (setting, placement, unit and
     * the request's hints); the listener hears of the result on the main thread.
     */
    void load(Context context, Map<String, Object> params, AdListener<T> listener);

    /**
     * Releases what the ad holds.
     */
    void destroy();
}
