package com.applovin.adview;

import android.app.Activity;

/**
 * Stand-in for AppLovin's AppLovinConfirmationActivity, known here only as one of the ad networks' activities.
 */
public class AppLovinConfirmationActivity extends Activity {
}
