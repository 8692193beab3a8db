package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for MoPub's banner MoPubView: loadAd answers on the main thread with a plain banner
 * naming its ad unit (and "test" in test mode), or NO_FILL for an empty ad unit id; a tap on it is
 * a click.
 */
public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String mAdUnitId;
    private boolean mTesting;
    private BannerAdListener mListener;

    public MoPubView(Context context) {
        super(context);
        setBackgroundColor(0xfff2eccd);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBannerClicked(MoPubView.this);
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void setTesting(boolean testing) {
        mTesting = testing;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Without a listener, nothing is loaded or shown here. MoPub's MoPubView loads and
                // shows its banner whether or not a listener is set.
                if (mListener == null) {
                    return;
                }
                if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                    mListener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
                    return;
                }
                TextView text = new TextView(getContext());
                text.setTextColor(0xff1a1a1a);
                text.setText("MoPub ad " + mAdUnitId + (mTesting ? " (test)" : ""));
                removeAllViews();
                addView(text);
                mListener.onBannerLoaded(MoPubView.this);
            }
        });
    }

    public void destroy() {
        mListener = null;
        removeAllViews();
    }
}
