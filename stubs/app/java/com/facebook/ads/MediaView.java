package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for Facebook Audience Network's MediaView: shows the native ad's media, here its title
 * on a plain ground.
 */
public class MediaView extends TextView {
    public MediaView(Context context) {
        super(context);
        setBackgroundColor(0xffb7c9e8);
        setTextColor(0xff1a1a1a);
    }

    public void setNativeAd(NativeAd ad) {
        setText(ad.getAdTitle());
    }
}
