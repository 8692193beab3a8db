package com.loopme;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for LoopMe's full-screen ad activity: shows the ad named in the extra "ad".
 */
public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("ad"));
        setContentView(view);
    }
}
