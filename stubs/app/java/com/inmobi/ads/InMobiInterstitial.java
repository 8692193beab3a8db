package com.inmobi.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.rendering.InMobiAdActivity;

/**
 * Stand-in for InMobi's InMobiInterstitial: load answers on the main thread (a plain ad, or
 * REQUEST_INVALID for a placement id that isn't positive); show opens {@link InMobiAdActivity}.
 */
public class InMobiInterstitial {
    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);
    }

    private final Context mContext;
    private final long mPlacementId;
    private final InterstitialAdListener2 mListener;
    private boolean mReady;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        mContext = context;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mReady = mPlacementId > 0;
                if (mReady) {
                    mListener.onAdLoadSucceeded(InMobiInterstitial.this);
                } else {
                    mListener.onAdLoadFailed(InMobiInterstitial.this,
                            new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID));
                }
            }
        });
    }

    public void show() {
        if (mReady) {
            mContext.startActivity(new Intent(mContext, InMobiAdActivity.class)
                    .putExtra("ad", "InMobi ad " + mPlacementId)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdDisplayed(InMobiInterstitial.this);
                }
            });
        }
    }
}
