package com.lorratec.common;

import android.content.Context;

/**
 * Start of the shared helpers, called by each SDK's start.
 */
public class CommonSdk {

    /**
     * Nothing to set up: {@link Common}'s helpers take their context with each call.
     */
    public static void init(Context context) {
    }
}
