package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for Facebook Audience Network's AdChoicesView: the "AdChoices" mark of a native ad.
 */
public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextColor(0xff1a1a1a);
    }
}
