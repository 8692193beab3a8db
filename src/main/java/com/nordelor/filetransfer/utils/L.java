/*
 * Thin logging wrappers that turn any object into text with String.valueOf, so null prints as
 * "null", and write only when Log.isLoggable allows the level.
 */
package com.nordelor.filetransfer.utils;

import android.util.Log;

public class L {
    private static final String TAG = "file_transfer";

    public static void d(Object message) {

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            String msg = String.valueOf(message);
            Log.d(TAG, msg);
        }
    }

    public static void e(Object message) {
        // The default-tag error logger checks DEBUG rather than ERROR, so it stays silent whenever
        // DEBUG is not loggable for this tag.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            String msg = String.valueOf(message);
            Log.e(TAG, msg);
        }
    }

    public static void d(String tag, Object message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            String msg = String.valueOf(message);
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, Object message) {
        if (Log.isLoggable(tag, Log.ERROR)) {
            String msg = String.valueOf(message);
            Log.e(tag, msg);
        }
    }
}
