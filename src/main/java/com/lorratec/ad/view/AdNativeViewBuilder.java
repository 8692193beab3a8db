package com.lorratec.ad.view;

import android.view.ViewGroup;

import com.mopub.nativeads.ViewBinder;

/**
 * Makes the views for a native ad.
 */
public interface AdNativeViewBuilder {
    /** New views for one ad, laid out for parent but not added to it. */
    AdNativeView build(ViewGroup parent);

    /** The same layout and ids, for MoPub's renderer. */
    ViewBinder buildMopubViewBinder();
}
