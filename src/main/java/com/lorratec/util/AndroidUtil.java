package com.lorratec.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.webkit.WebSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidUtil {
    private static final Logger log = LoggerFactory.getLogger(AndroidUtil.class.getSimpleName());

    /**
     * The name of the process this code runs in, or null when it can't be found.
     */
    public static String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int pid = Process.myPid();
            // A null list, or no entry for this pid, ends in null; the former goes through the
            // catch.
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
            log.warn("getProcessName", e);
        }
        return null;
    }

    /**
     * The WebView user agent, which may be read from any thread; the JVM's http.agent when there
     * is none.
     */
    public static String getUserAgentThreadSafely(Context context) {
        try {
            // The static call needs no WebView instance. It fails when WebView can't load, and
            // http.agent may itself be null.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent");
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static int getVersionCode(Context context) {
        try {
            // Gives 0 and, for the version name, null when the package info can't be read.
            return getPackageInfo(context).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static long getFirstInstallTime(Context context) {
        try {
            return getPackageInfo(context).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 (KITKAT_WATCH); older devices only have isScreenOn.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, counts as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the calculator app; false when there is none.
     */
    public static boolean tryOpenCaculator(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR);
            // NEW_TASK lets this start from a service or the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Throws when no app handles the calculator category; the catch turns that into false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            log.warn("tryOpenCaculator", e);
            return false;
        }
    }

    /**
     * Registers a receiver for this app's own and the system's broadcasts (not exported, as API
     * 33+ asks); a failure is only logged.
     */
    public static void safeRegisterReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 a receiver for non-system broadcasts must say whether it is
                // exported, or registration throws; NOT_EXPORTED still gets system broadcasts.
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            log.warn("safeRegisterReceiver", e);
        }
    }

    /**
     * Adds to the given filter and returns it, for chaining.
     */
    public static IntentFilter add(IntentFilter filter, String... actions) {
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }
}
