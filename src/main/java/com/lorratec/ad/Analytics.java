package com.lorratec.ad;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SDK's own record of its config syncs, kept in its log.
 */
class Analytics {
    /**
     * Debug level only, so with debug logging off these records are dropped.
     */
    private static final Logger log = LoggerFactory.getLogger("AdAnalytics");

    static void init(Context context) {
        log.debug("init package:" + context.getPackageName());
    }

    static void onSyncConfigFail(String msg) {
        log.debug("sync config fail:" + msg);
    }

    static void onSyncConfigSuccess(String version) {
        log.debug("sync config success version:" + version);
    }
}
