package com.lorratec.lock.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The lock-screen SDK's log, written only while Constant.DEBUG is set.
 */
public class ScreenLockLog {
    /**
     * One logger named "ScreenLock", whichever class writes.
     */
    private static final Logger log = LoggerFactory.getLogger("ScreenLock");

    public static void i(String msg) {
        if (Constant.DEBUG) {
            log.info(msg);
        }
    }

    public static void i(String tag, String msg) {
        i(tag + ": " + msg);
    }
}
