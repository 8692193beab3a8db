package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's InterstitialAd: loadAd answers on the main thread (a
 * plain ad, or NO_FILL for an empty placement id); show opens {@link AudienceNetworkActivity}.
 */
public class InterstitialAd implements Ad {
    private final Context mContext;
    private final String mPlacementId;
    private InterstitialAdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = mPlacementId != null && !mPlacementId.isEmpty();
                if (mListener != null) {
                    if (mLoaded) {
                        mListener.onAdLoaded(InterstitialAd.this);
                    } else {
                        mListener.onError(InterstitialAd.this, AdError.NO_FILL);
                    }
                }
            }
        });
    }

    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mContext.startActivity(new Intent(mContext, AudienceNetworkActivity.class)
                .putExtra("ad", "Audience Network ad " + mPlacementId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
