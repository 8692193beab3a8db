package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Facebook Audience Network's NativeAd: loadAd answers on the main thread with a plain
 * ad (title, text and call to action made from its placement id, no images or rating), or with
 * NO_FILL when the id is empty. Taps on the registered views are clicks.
 */
public class NativeAd implements Ad {
    /** An image of the ad. */
    public static class Image {
        private final String mUrl;

        public Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    /** The ad's star rating. */
    public static class Rating {
        private final double mValue;

        public Rating(double value) {
            mValue = value;
        }

        public double getValue() {
            return mValue;
        }
    }

    private final String mPlacementId;
    private AdListener mListener;
    private boolean mLoaded;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean fill = mPlacementId != null && !mPlacementId.isEmpty();
                mLoaded = fill;
                if (mListener != null) {
                    if (fill) {
                        mListener.onAdLoaded(NativeAd.this);
                    } else {
                        mListener.onError(NativeAd.this, AdError.NO_FILL);
                    }
                }
            }
        });
    }

    /** Filled by {@link NativeAdsManager}, which loads its ads itself. */
    void setLoaded() {
        mLoaded = true;
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    /**
     * Always null in this stub, unlike Audience Network, whose loaded ad gives its cover image.
     */
    public Image getAdCoverImage() {
        return null;
    }

    /**
     * Always null in this stub, unlike Audience Network, whose loaded ad gives its icon.
     */
    public Image getAdIcon() {
        return null;
    }

    public String getAdTitle() {
        return mLoaded ? "Audience Network ad " + mPlacementId : null;
    }

    public String getAdSubtitle() {
        return mLoaded ? "Sponsored by the placement " + mPlacementId : null;
    }

    public String getAdCallToAction() {
        return mLoaded ? "Learn more" : null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickables) {
        for (View clickable : clickables) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }

    public void destroy() {
        mListener = null;
    }
}
