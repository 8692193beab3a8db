package com.lorratec.ad;

import android.view.View;
import android.view.ViewGroup;

/**
 * A banner: a view that shows the ad once it is added to a container.
 */
public abstract class AdBanner extends AdUnit<AdBanner> {
    /**
     * May be null, in which case addAdBannerTo does nothing.
     */
    public abstract View getView();

    public abstract void pause();

    public abstract void resume();

    /**
     * Adds the banner's view to the container, taking it from the parent it had.
     */
    public static void addAdBannerTo(AdBanner banner, ViewGroup container) {
        View view = banner.getView();
        // Already in this container, so nothing is done. A second add would fail.
        if (view == null || view.getParent() == container) {
            return;
        }
        // A view can have only one parent, so it is taken from the old one first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }
}
