package com.lorratec.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordelor.filetransfer.utils.GlobalContext;

/**
 * The lock-screen SDK's preferences. They take the application context that the Application sets
 * first thing, so the host app may use them before ScreenLock is started.
 */
public class PreferenceHelper {
    private static final String NAME = "screen_lock";

    /**
     * Android caches the preferences per name, so calling this each time returns the same
     * instance.
     */
    private static SharedPreferences sp() {
        return GlobalContext.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setBoolean(String key, boolean value) {
        // apply() makes the value readable at once and writes it to disk in the background, with
        // no error reported.
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        // Returns defValue only when the key is absent, not when the stored value is null.
        return sp().getString(key, defValue);
    }
}
