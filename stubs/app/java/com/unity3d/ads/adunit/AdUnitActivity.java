package com.unity3d.ads.adunit;

import android.app.Activity;

/**
 * Stand-in for Unity Ads's AdUnitActivity, known here only as one of the ad networks' activities.
 */
public class AdUnitActivity extends Activity {
}
