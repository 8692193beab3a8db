package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook Audience Network's NativeAdsManager: loadAds makes the asked number of
 * plain native ads for the placement, or answers NO_FILL when its id is empty.
 */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private final Context mContext;
    private final String mPlacementId;
    private final int mCount;
    private final List<NativeAd> mAds = new ArrayList<>();
    private Listener mListener;
    private int mNext;

    public NativeAdsManager(Context context, String placementId, int count) {
        mContext = context;
        mPlacementId = placementId;
        mCount = count;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlacementId == null || mPlacementId.isEmpty()) {
                    mListener.onAdError(AdError.NO_FILL);
                    return;
                }
                for (int i = 0; i < mCount; i++) {
                    NativeAd ad = new NativeAd(mContext, mPlacementId);
                    ad.setLoaded();
                    mAds.add(ad);
                }
                mListener.onAdsLoaded();
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return mAds.size();
    }

    public NativeAd nextNativeAd() {
        return mAds.isEmpty() ? null : mAds.get(mNext++ % mAds.size());
    }
}
