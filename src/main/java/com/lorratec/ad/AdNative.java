package com.lorratec.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.ad.view.AdNativeViewBuilder;

/**
 * A native ad: the app's own views, from the builder, filled with the ad's assets.
 */
public abstract class AdNative extends AdUnit<AdNative> {
    /**
     * Builds the views for parent (not attached to it) and fills them; null when there is nothing
     * to show.
     */
    public abstract View bind(Context context, AdNativeViewBuilder builder, ViewGroup parent);
}
