package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for MoPub's MoPubNative: makeRequest answers on the main thread with a plain ad (title,
 * text and call to action made from its ad unit id) drawn by the registered renderer, or
 * NETWORK_NO_FILL for an empty ad unit id or no renderer.
 */
public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String mAdUnitId;
    private MoPubNativeNetworkListener mListener;
    private MoPubAdRenderer mRenderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        mRenderer = renderer;
    }

    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mAdUnitId == null || mAdUnitId.isEmpty() || mRenderer == null) {
                    mListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                } else {
                    mListener.onNativeLoad(new NativeAd(mRenderer, new BaseNativeAd("MoPub ad " + mAdUnitId,
                            "Sponsored by the ad unit " + mAdUnitId, "Learn more")));
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
