package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads (AdMob) InterstitialAd: loadAd answers on the main thread (a
 * plain ad, or ERROR_CODE_INVALID_REQUEST for an empty ad unit id); show opens {@link AdActivity}.
 */
public class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = mAdUnitId != null && !mAdUnitId.isEmpty();
                if (mListener != null) {
                    if (mLoaded) {
                        mListener.onAdLoaded();
                    } else {
                        mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                }
            }
        });
    }

    public void show() {
        if (mLoaded) {
            mContext.startActivity(new Intent(mContext, AdActivity.class)
                    .putExtra("ad", "AdMob ad " + mAdUnitId)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onAdOpened();
                    }
                }
            });
        }
    }
}
