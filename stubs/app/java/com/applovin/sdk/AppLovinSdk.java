package com.applovin.sdk;

/**
 * Stand-in for AppLovin's SDK entry point, present so that the library is found.
 */
public class AppLovinSdk {
}
