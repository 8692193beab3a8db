package com.loopme;

import android.app.Activity;

/**
 * Stand-in for LoopMe's in-app browser activity, known here only as one of the ad networks'
 * activities.
 */
public class AdBrowserActivity extends Activity {
}
