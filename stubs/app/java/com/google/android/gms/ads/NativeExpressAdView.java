package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads (AdMob) NativeExpressAdView, a native ad that the network
 * renders itself at the asked size: here the same plain view as the banner {@link AdView}.
 */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
