package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's RewardedVideoAd: loadAd answers on the main thread (a
 * plain ad, or NO_FILL for an empty placement id); show opens {@link AudienceNetworkActivity},
 * whose plain video is over at once, so the impression and the completion follow.
 */
public class RewardedVideoAd implements Ad {
    private final Context mContext;
    private final String mPlacementId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public RewardedVideoAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = mPlacementId != null && !mPlacementId.isEmpty();
                if (mListener != null) {
                    if (mLoaded) {
                        mListener.onAdLoaded(RewardedVideoAd.this);
                    } else {
                        mListener.onError(RewardedVideoAd.this, AdError.NO_FILL);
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
                .putExtra("ad", "Audience Network video " + mPlacementId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoggingImpression(RewardedVideoAd.this);
                    mListener.onRewardedVideoCompleted();
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
