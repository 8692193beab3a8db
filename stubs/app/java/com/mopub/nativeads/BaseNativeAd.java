package com.mopub.nativeads;

import android.view.View;

/**
 * Stand-in for MoPub's BaseNativeAd, holding the assets of a static native ad.
 */
public class BaseNativeAd {
    private final String mTitle;
    private final String mText;
    private final String mCallToAction;

    public BaseNativeAd(String title, String text, String callToAction) {
        mTitle = title;
        mText = text;
        mCallToAction = callToAction;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    /**
     * Readies the rendered view for impressions and clicks; nothing here listens to those, so the
     * view is only made clickable.
     */
    public void prepare(View view) {
        view.setClickable(true);
    }
}
