/*
 * Holds the application context for the whole process so static helpers can reach resources
 * without being passed a context.
 */
package com.nordelor.filetransfer.utils;

import android.content.Context;

public class GlobalContext {

    private static Context sAppContext;

    private GlobalContext() {}

    public static final void setAppContext(Context context) {
        if (null != context) {
            sAppContext = context.getApplicationContext();
        }
    }

    public static final Context getAppContext() {
        // Assertions are normally off, so this returns null until setAppContext has been called.
        assert sAppContext != null;
        return sAppContext;
    }
}
