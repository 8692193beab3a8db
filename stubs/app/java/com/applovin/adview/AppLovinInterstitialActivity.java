package com.applovin.adview;

import android.app.Activity;

/**
 * Stand-in for AppLovin's AppLovinInterstitialActivity, known here only as one of the ad networks' activities.
 */
public class AppLovinInterstitialActivity extends Activity {
}
