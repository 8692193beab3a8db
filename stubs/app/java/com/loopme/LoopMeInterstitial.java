package com.loopme;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for LoopMe's LoopMeInterstitial: load answers on the main thread (a plain video ad of
 * its app key, or a failure for an empty key); show opens {@link AdActivity}, whose plain video
 * reaches its end at once.
 */
public class LoopMeInterstitial {
    public interface Listener {
        void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialLoadFail(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialShow(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial interstitial);
    }

    private final Context mContext;
    private final String mAppKey;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Listener mListener;
    private boolean mReady;

    private LoopMeInterstitial(Context context, String appKey) {
        mContext = context;
        mAppKey = appKey;
    }

    public static LoopMeInterstitial getInstance(String appKey, Context context) {
        return new LoopMeInterstitial(context, appKey);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void load() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = mAppKey != null && !mAppKey.isEmpty();
                if (mListener != null) {
                    if (mReady) {
                        mListener.onLoopMeInterstitialLoadSuccess(LoopMeInterstitial.this);
                    } else {
                        mListener.onLoopMeInterstitialLoadFail(LoopMeInterstitial.this);
                    }
                }
            }
        });
    }

    public void show() {
        if (!mReady) {
            return;
        }
        mContext.startActivity(new Intent(mContext, AdActivity.class)
                .putExtra("ad", "LoopMe ad " + mAppKey)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoopMeInterstitialShow(LoopMeInterstitial.this);
                    mListener.onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial.this);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
