package com.vungle.publisher;

import android.app.Activity;

/**
 * Stand-in for Vungle's MraidFullScreenAdActivity, known here only as one of the ad networks' activities.
 */
public class MraidFullScreenAdActivity extends Activity {
}
