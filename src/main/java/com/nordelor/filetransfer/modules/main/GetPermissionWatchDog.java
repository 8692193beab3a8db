/*
 * Polls on a background thread, by default every 200 ms, whether usage-stats access is available,
 * and reports it once to the listener as permission code 1. Access counts as available when a
 * usage-access settings screen resolves and a usage-stats query returns entries. One instance,
 * bound to the application context, is shared through getInstance. start launches a worker only
 * while the static flag is clear, and stop clears that flag so the worker exits after its current
 * sleep.
 */
package com.nordelor.filetransfer.modules.main;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.nordelor.filetransfer.utils.GlobalContext;

import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.List;

public class GetPermissionWatchDog {

    public static final String APP_WATCHDOG_FILE_LOCK_PATH = Environment.getExternalStorageDirectory() + "/.permissionlock";

    private static int DEFAULT_INTERVAL = 200;

    private int mInterval = DEFAULT_INTERVAL;
    private Context mContext;
    private static GetPermissionWatchDog INSTANCE;
    /**
     * Static and volatile, so the worker thread sees a stop() made from another thread.
     */
    private static volatile boolean isThreadRunning;
    private PermissionListener mListener;
    private FileLock mWatchdogLock;
    /**
     * Latch that keeps the listener from being told twice; it is never reset.
     */
    private boolean mIsUsageStatsGranted;

    public interface PermissionListener {
        void onPermissionGranted(int permission);
    }

    private GetPermissionWatchDog(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Lazy singleton; after the first call, the context passed in is ignored.
     */
    public static synchronized GetPermissionWatchDog getInstance(Context context) {
        if (null == INSTANCE) {
            INSTANCE = new GetPermissionWatchDog(context);
        }
        return INSTANCE;
    }

    public synchronized void start() {
        if (!isThreadRunning) {
            isThreadRunning = true;
            new WorkerThread().start();
        }
    }

    public void stop() {
        isThreadRunning = false;
    }

    /**
     * The API check comes first and short-circuits, so the UsageStatsManager calls run only on
     * Lollipop and later.
     */
    private void loop() {
        // android 5.0 notify
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasUsageStatsModule() && hasUsageStatsEnable()
                && !mIsUsageStatsGranted) {
            mIsUsageStatsGranted = true;
            if (mListener != null) {
                mListener.onPermissionGranted(1);
            }
        }
    }

    @SuppressLint("NewApi")
    private boolean hasUsageStatsEnable() {
        boolean usageStatsEnable = false;
        try {
            long ts = System.currentTimeMillis();
            final UsageStatsManager usageStatsManager = (UsageStatsManager) GlobalContext
                    .getAppContext().getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_BEST, 0, ts);
            if (queryUsageStats != null && !queryUsageStats.isEmpty()) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return usageStatsEnable;
    }

    @SuppressLint("NewApi")
    private boolean hasUsageStatsModule() {
        boolean exists = false;
        try {
            List<ResolveInfo> resolveInfos = GlobalContext.getAppContext().getPackageManager()
                    .queryIntentActivities(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                            PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                exists = true;
            }
        } catch (Exception ignored) {
        }
        return exists;
    }

    /**
     * Holds a single listener; a new one replaces the old one.
     */
    public void addWatchdogEventListener(PermissionListener listener) {
        mListener = listener;
    }

    public void removeWatchdogEventListener() {
        mListener = null;
    }

    private class WorkerThread extends Thread {
        private void workSleep() {
            try {
                // An interrupt only prints the trace; the loop keeps going while the flag stays
                // set.
                sleep(mInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            while (isThreadRunning) {
                loop();
                workSleep();
            }
            // After the loop ends, the lock is released if one is held.
            if (mWatchdogLock != null) {
                try {
                    mWatchdogLock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
