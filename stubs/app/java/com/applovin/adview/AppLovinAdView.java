package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

/**
 * Stand-in for AppLovin's banner AppLovinAdView: loadNextAd answers on the main thread with a
 * plain banner of its zone, shown at once, or with the no-fill code 204 for an empty zone id; a
 * tap on a shown banner is a click.
 */
public class AppLovinAdView extends TextView {
    private static final int NO_FILL = 204;

    private final String mZoneId;
    private AppLovinAdLoadListener mLoadListener;
    private AppLovinAdDisplayListener mDisplayListener;
    private AppLovinAdClickListener mClickListener;
    private AppLovinAd mAd;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        mZoneId = zoneId;
        setBackgroundColor(0xffe6dcf2);
        setTextColor(0xff1a1a1a);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAd != null && mClickListener != null) {
                    mClickListener.adClicked(mAd);
                }
            }
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        mLoadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Fills at once from the zone id with no network request, unlike AppLovin, which fetches the
     * ad from its servers.
     */
    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mZoneId == null || mZoneId.isEmpty()) {
                    if (mLoadListener != null) {
                        mLoadListener.failedToReceiveAd(NO_FILL);
                    }
                    return;
                }
                mAd = new AppLovinAd() {
                };
                setText("AppLovin ad " + mZoneId);
                if (mLoadListener != null) {
                    mLoadListener.adReceived(mAd);
                }
                if (mDisplayListener != null) {
                    mDisplayListener.adDisplayed(mAd);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        if (mAd != null && mDisplayListener != null) {
            mDisplayListener.adHidden(mAd);
        }
        mAd = null;
    }
}
