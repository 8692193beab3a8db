/*
 * Reads and writes int values in one private SharedPreferences file through the global application
 * context, so GlobalContext must be set first.
 */
package com.nordelor.filetransfer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    private static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences("file_trans", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return getSharedPreference(GlobalContext.getAppContext()).getInt(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, without reporting
        // failure.
        getSharedPreference(GlobalContext.getAppContext()).edit().putInt(key, value).apply();
    }
}
