package com.loopme;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for LoopMe's LoopMeBannerView: the view, of the given size in pixels, that a
 * {@link LoopMeBanner} shows its ad in.
 */
public class LoopMeBannerView extends TextView {
    public LoopMeBannerView(Context context, int width, int height) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        setBackgroundColor(0xffdcf2ef);
        setTextColor(0xff1a1a1a);
    }
}
