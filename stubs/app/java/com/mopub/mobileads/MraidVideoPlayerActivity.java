package com.mopub.mobileads;

import android.app.Activity;

/**
 * Stand-in for MoPub's MraidVideoPlayerActivity, known here only as one of the ad networks' activities.
 */
public class MraidVideoPlayerActivity extends Activity {
}
