package com.lorratec.lock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.lorratec.ad.AdSdk;
import com.lorratec.ad.R;

/**
 * The gift ad (ScreenLock.showGiftAd): the ad of placement extra "id", full screen on the colour
 * extra "color", closed after extra "timeout" ms.
 */
public class GiftAdActivity extends Activity {
    /**
     * Created on the main thread, so finish() below runs there too.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // With no "color" extra the background is 0, which is fully transparent.
        container.setBackgroundColor(getIntent().getIntExtra("color", 0));
        setContentView(container);
        // No load callback: the page closes on the timer whether or not the ad loads.
        AdSdk.shared(this).loadAd(this, new AdSdk.AdRequest.Builder(this, getIntent().getStringExtra("id"))
                .setContainer(container)
                .setAdNativeViewBuilder(AdSdk.createDefaultAdNativeViewBuilder(this, R.layout.ad_layout_fullscreen_1_native))
                .build(), null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When no "timeout" extra is given the delay is 0, so the page closes right after
                // opening.
                finish();
            }
        }, getIntent().getLongExtra("timeout", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending finish() so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
