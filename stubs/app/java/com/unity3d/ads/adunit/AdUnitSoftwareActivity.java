package com.unity3d.ads.adunit;

import android.app.Activity;

/**
 * Stand-in for Unity Ads's AdUnitSoftwareActivity, known here only as one of the ad networks' activities.
 */
public class AdUnitSoftwareActivity extends Activity {
}
