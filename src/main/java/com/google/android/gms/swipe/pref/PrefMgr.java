/*
 * Stores two flags in the app's default SharedPreferences, one for floating mode and one for
 * corner mode. Both read as true until they are set, and writes use apply, so they are saved
 * asynchronously.
 */
package com.google.android.gms.swipe.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefMgr {
    /**
     * Each call looks up the default preferences of the given context's package.
     */
    protected static SharedPreferences sp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isSwipeFirstDisableOnFloating(Context context) {
        return sp(context).getBoolean("swipe_first_disable_on_floating", true);
    }

    public static void setSwipeFirstDisableOnFloating(Context context, boolean flag) {
        sp(context).edit().putBoolean("swipe_first_disable_on_floating", flag).apply();
    }


    public static boolean isSwipeFirstDisableOnCorner(Context context) {
        return sp(context).getBoolean("swipe_first_disable_on_corner", true);
    }

    public static void setSwipeFirstDisableOnCorner(Context context, boolean flag) {
        sp(context).edit().putBoolean("swipe_first_disable_on_corner", flag).apply();
    }

}
