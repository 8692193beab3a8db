package com.lorratec.lock.util;

import android.content.pm.PackageManager;

import com.nordelor.filetransfer.utils.GlobalContext;

/**
 * The call-end SDK's helpers (screen width, date, dip2px, install time), with the screen height
 * and the update time.
 */
public class Utils extends com.lorratec.callend.util.Utils {

    public static int getScreenHeight() {
        // Takes the height from the other Utils, not from the call-end parent.
        return com.nordelor.filetransfer.utils.Utils.getScreenHeight();
    }

    /**
     * Returns 0 when the package info cannot be found.
     */
    public static long getUpdateTime() {
        try {
            // lastUpdateTime equals firstInstallTime when the app was never updated.
            return GlobalContext.getAppContext().getPackageManager()
                    .getPackageInfo(GlobalContext.getAppContext().getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
