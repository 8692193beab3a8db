package com.lorratec.ad.displayio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.display.sdk.Controller;

/**
 * The activity that display.io shows an interstitial in (it needs an activity of the app's own).
 */
public class AdInterstitialDisplayIoActivity extends Activity {
    private static final String EXTRA_PLACEMENT_ID = "placement_id";

    static void start(Context context, String placementId) {
        // The placement goes in the extras. NEW_TASK lets the unit's stored context, which need
        // not be an activity, start it.
        context.startActivity(new Intent(context, AdInterstitialDisplayIoActivity.class)
                .putExtra(EXTRA_PLACEMENT_ID, placementId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // display.io shows the ad over this activity.
        Controller.getInstance().showAd(this, getIntent().getStringExtra(EXTRA_PLACEMENT_ID));
    }
}
