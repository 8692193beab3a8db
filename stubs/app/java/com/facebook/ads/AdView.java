package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for Facebook Audience Network's banner AdView: loadAd answers on the main thread with a
 * plain banner naming its placement, or with NO_FILL when the placement id is empty; a tap on it
 * is a click.
 */
public class AdView extends TextView implements Ad {
    private final String mPlacementId;
    private AdListener mListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        setBackgroundColor(0xffdde6f5);
        setTextColor(0xff1a1a1a);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mPlacementId == null || mPlacementId.isEmpty()) {
                    mListener.onError(AdView.this, AdError.NO_FILL);
                } else {
                    setText("Audience Network ad " + mPlacementId);
                    mListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    /**
     * Only drops the listener, unlike the real AdView, which also releases the ad.
     */
    public void destroy() {
        mListener = null;
    }
}
