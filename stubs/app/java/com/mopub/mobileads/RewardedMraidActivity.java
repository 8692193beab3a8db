package com.mopub.mobileads;

import android.app.Activity;

/**
 * Stand-in for MoPub's RewardedMraidActivity, known here only as one of the ad networks' activities.
 */
public class RewardedMraidActivity extends Activity {
}
