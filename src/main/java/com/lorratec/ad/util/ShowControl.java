package com.lorratec.ad.util;

import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * How often something may be shown: at least interval ms apart (0 or less: any time) and at most
 * dailyLimit times a calendar day. The last show's time and that day's count are kept in the
 * preferences under the given keys.
 */
public class ShowControl {
    private final SharedPreferences mSp;
    private final String mLastTimeKey;
    private final long mInterval;
    private final String mCountKey;
    private final int mDailyLimit;
    private final boolean mSync;

    /**
     * @param sync write the preferences at once (commit) rather than in the background (apply)
     */
    public ShowControl(SharedPreferences sp, String lastTimeKey, long interval, String countKey, int dailyLimit,
                       boolean sync) {
        mSp = sp;
        mLastTimeKey = lastTimeKey;
        mInterval = interval;
        mCountKey = countKey;
        mDailyLimit = dailyLimit;
        mSync = sync;
    }

    public long lastTime() {
        return mSp.getLong(mLastTimeKey, 0);
    }

    /** The shows on the day of the last show. */
    public int dailyCount() {
        return mSp.getInt(mCountKey, 0);
    }

    /** True when another show on now's day stays within the daily limit. */
    public boolean checkDailyCount(long now) {
        return (sameDay(lastTime(), now) ? dailyCount() : 0) < mDailyLimit;
    }

    /** True when a show now keeps both the interval and the daily limit. */
    public boolean check() {
        long now = System.currentTimeMillis();
        return (mInterval <= 0 || now - lastTime() >= mInterval) && checkDailyCount(now);
    }

    /** Counts a show at now. */
    public void commit(long now) {
        int count = sameDay(lastTime(), now) ? dailyCount() + 1 : 1;
        SharedPreferences.Editor editor = mSp.edit().putLong(mLastTimeKey, now).putInt(mCountKey, count);
        if (mSync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    private static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
