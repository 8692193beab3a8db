package com.google.android.gms.ads.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads (AdMob) RewardedVideoAd: loadAd answers on the main thread (a
 * plain video, or ERROR_CODE_INVALID_REQUEST for an empty ad unit id); show opens
 * {@link AdActivity}, whose plain video is over at once, so one reward follows.
 */
public class RewardedVideoAd {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private String mAdUnitId;

    public RewardedVideoAd(Context context) {
        mContext = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean fill = adUnitId != null && !adUnitId.isEmpty();
                mAdUnitId = fill ? adUnitId : null;
                if (mListener != null) {
                    if (fill) {
                        mListener.onRewardedVideoAdLoaded();
                    } else {
                        mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                }
            }
        });
    }

    public void show() {
        if (mAdUnitId == null) {
            return;
        }
        mContext.startActivity(new Intent(mContext, AdActivity.class)
                .putExtra("ad", "AdMob video " + mAdUnitId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRewardedVideoAdOpened();
                    mListener.onRewarded(new RewardItem("reward", 1));
                }
            }
        });
    }

    /**
     * Empty in this stub, unlike AdMob, which pauses and resumes the video ad here.
     */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        mListener = null;
    }
}
