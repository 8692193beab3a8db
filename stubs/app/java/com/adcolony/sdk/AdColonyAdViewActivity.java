package com.adcolony.sdk;

import android.app.Activity;

/**
 * Stand-in for AdColony's AdColonyAdViewActivity, known here only as one of the ad networks' activities.
 */
public class AdColonyAdViewActivity extends Activity {
}
