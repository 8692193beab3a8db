package com.lorratec.lock.util;

import android.view.View;

public class KeyBordUtils {

    /**
     * Hides the on-screen navigation bar while the view's window shows.
     */
    public static void closeFictitiousKeyboard(View view) {
        // STICKY lets a swipe show the bar briefly without clearing these flags;
        // LAYOUT_HIDE_NAVIGATION keeps the layout from jumping when it shows.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
