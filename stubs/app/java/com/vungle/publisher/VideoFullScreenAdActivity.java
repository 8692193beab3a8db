package com.vungle.publisher;

import android.app.Activity;

/**
 * Stand-in for Vungle's VideoFullScreenAdActivity, known here only as one of the ad networks' activities.
 */
public class VideoFullScreenAdActivity extends Activity {
}
