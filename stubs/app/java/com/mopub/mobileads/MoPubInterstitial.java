package com.mopub.mobileads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for MoPub's MoPubInterstitial: load answers on the main thread (a plain ad, or NO_FILL
 * for an empty ad unit id); show opens {@link MoPubActivity}.
 */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);
    }

    private final Context mContext;
    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public MoPubInterstitial(Context context, String adUnitId) {
        mContext = context;
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mReady = mAdUnitId != null && !mAdUnitId.isEmpty();
                if (mListener != null) {
                    if (mReady) {
                        mListener.onInterstitialLoaded(MoPubInterstitial.this);
                    } else {
                        mListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                    }
                }
            }
        });
    }

    public boolean show() {
        if (!mReady) {
            return false;
        }
        mContext.startActivity(new Intent(mContext, MoPubActivity.class)
                .putExtra("ad", "MoPub ad " + mAdUnitId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onInterstitialShown(MoPubInterstitial.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
