package com.lorratec.ad.util;

import android.os.Handler;
import android.os.Looper;

import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListenerBase;

import org.slf4j.Logger;

/**
 * Fails a load that has neither loaded nor failed within its timeout (code 12, "timeout"). It sits
 * in the ad's listener chain to see the load's outcome; a timeout of 0 or less never fails.
 */
public class TimeoutHelper<T> extends AdListenerBase<T> {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private T mAd;
    private long mTimeout;
    private AdListener<T> mChain;
    private Logger mLog;
    private boolean mDone;

    public void init(T ad, long timeout, AdListener<T> chain, Logger log) {
        mAd = ad;
        mTimeout = timeout;
        mChain = chain;
        mLog = log;
    }

    public void start() {
        if (mTimeout <= 0) {
            return;
        }
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mDone) {
                    mLog.debug("onFailed timeout:" + mTimeout);
                    mChain.onFailed(mAd, 12, "timeout", null);
                }
            }
        }, mTimeout);
    }

    @Override
    public void onLoaded(T ad) {
        mDone = true;
    }

    @Override
    public void onFailed(T ad, int code, String msg, Object error) {
        mDone = true;
    }
}
