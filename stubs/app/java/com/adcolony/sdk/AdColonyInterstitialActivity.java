package com.adcolony.sdk;

import android.app.Activity;

/**
 * Stand-in for AdColony's AdColonyInterstitialActivity, known here only as one of the ad networks' activities.
 */
public class AdColonyInterstitialActivity extends Activity {
}
