package com.applovin.sdk;

/**
 * Stand-in for AppLovin's AppLovinAdSize.
 */
public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(320, 50);

    private final int mWidth;
    private final int mHeight;

    private AppLovinAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
