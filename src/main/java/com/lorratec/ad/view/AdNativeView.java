package com.lorratec.ad.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * The views of one native ad: its root and the views for each asset, null for an asset that the
 * layout doesn't show. The text assets' views are TextViews.
 */
public interface AdNativeView {
    View getView();

    View getIconView();

    View getTitleView();

    View getBodyView();

    View getSocialContextView();

    View getCallToActionView();

    View getStoreView();

    View getPriceView();

    View getStarRatingView();

    void setStarRating(Double rating);

    ViewGroup getAdChoicePanel();

    View getImageView();

    View getFacebookMediaView();

    /** The view that holds the main image or media. */
    View getMainView();
}
