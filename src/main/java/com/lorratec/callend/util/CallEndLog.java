package com.lorratec.callend.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The call-end SDK's log (debug level).
 */
public class CallEndLog {
    private static final Logger log = LoggerFactory.getLogger("CallEnd");

    public static void i(String msg) {
        log.debug(msg);
    }
}
