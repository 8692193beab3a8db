package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads (AdMob) banner AdView: loadAd answers on the main thread with
 * a plain banner naming its ad unit and size, or with ERROR_CODE_INVALID_REQUEST when the ad unit
 * id is empty; a tap on it is a click.
 */
public class AdView extends TextView {
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xffe3f0dc);
        setTextColor(0xff1a1a1a);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked();
                }
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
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
                if (mListener == null) {
                    return;
                }
                if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                    mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    setText("AdMob ad " + mAdUnitId + " " + mAdSize);
                    mListener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Empty in this stub, unlike AdMob, whose AdView pauses and resumes its ad processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mListener = null;
    }
}
