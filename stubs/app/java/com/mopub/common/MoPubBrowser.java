package com.mopub.common;

import android.app.Activity;

/**
 * Stand-in for MoPub's in-app browser activity, known here only as one of the ad networks'
 * activities.
 */
public class MoPubBrowser extends Activity {
}
