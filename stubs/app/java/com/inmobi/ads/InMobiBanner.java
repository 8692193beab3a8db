package com.inmobi.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for InMobi's InMobiBanner: load answers on the main thread with a plain banner naming
 * its placement, or REQUEST_INVALID for a placement id that isn't positive; a tap on it leaves the
 * app for the advertiser.
 */
public class InMobiBanner extends TextView {
    public interface BannerAdListener {
        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdDisplayed(InMobiBanner banner);

        void onUserLeftApplication(InMobiBanner banner);
    }

    private final long mPlacementId;
    private BannerAdListener mListener;

    public InMobiBanner(Activity activity, long placementId) {
        super(activity);
        mPlacementId = placementId;
        setBackgroundColor(0xfff5e3dd);
        setTextColor(0xff1a1a1a);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onUserLeftApplication(InMobiBanner.this);
                }
            }
        });
    }

    /**
     * Only the height is applied and the width is ignored, unlike InMobi, which sizes both.
     */
    public void setBannerSize(int widthDp, int heightDp) {
        setMinHeight((int) (heightDp * getResources().getDisplayMetrics().density));
    }

    public void setListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlacementId <= 0) {
                    mListener.onAdLoadFailed(InMobiBanner.this,
                            new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID));
                } else {
                    setText("InMobi ad " + mPlacementId);
                    mListener.onAdLoadSucceeded(InMobiBanner.this);
                }
            }
        });
    }
}
