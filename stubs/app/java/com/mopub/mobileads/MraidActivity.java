package com.mopub.mobileads;

import android.app.Activity;

/**
 * Stand-in for MoPub's MraidActivity, known here only as one of the ad networks' activities.
 */
public class MraidActivity extends Activity {
}
