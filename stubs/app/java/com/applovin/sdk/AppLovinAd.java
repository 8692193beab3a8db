package com.applovin.sdk;

/**
 * Stand-in for AppLovin's AppLovinAd: a loaded ad, as its listeners hear of it.
 */
public interface AppLovinAd {
}
