package com.lorratec.util;

import android.content.SharedPreferences;

/**
 * Lets a job run once per interval: the time of the last run is kept under a key in the given
 * preferences, so the limit holds across restarts.
 */
public class IntervalControl {
    private final SharedPreferences mSp;
    private final String mKey;
    private final long mInterval;

    public IntervalControl(SharedPreferences sp, String key, long interval) {
        mSp = sp;
        mKey = key;
        mInterval = interval;
    }

    /**
     * True when the interval has passed since the last commit, or nothing was committed yet.
     */
    public boolean check() {
        // With no stored time the default 0 makes the difference the whole epoch time, so the
        // first check passes for any realistic interval.
        return System.currentTimeMillis() - mSp.getLong(mKey, 0) >= mInterval;
    }

    public void commit() {
        // apply writes to disk in the background, but check in this process sees the new time at
        // once.
        mSp.edit().putLong(mKey, System.currentTimeMillis()).apply();
    }
}
