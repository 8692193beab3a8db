package com.mopub.nativeads;

/**
 * Stand-in for MoPub's NativeAd: a loaded ad with the renderer that draws it.
 */
public class NativeAd {
    private final MoPubAdRenderer mRenderer;
    private final BaseNativeAd mBaseNativeAd;
    private boolean mDestroyed;

    NativeAd(MoPubAdRenderer renderer, BaseNativeAd baseNativeAd) {
        mRenderer = renderer;
        mBaseNativeAd = baseNativeAd;
    }

    public MoPubAdRenderer getMoPubAdRenderer() {
        return mRenderer;
    }

    public BaseNativeAd getBaseNativeAd() {
        return mBaseNativeAd;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
