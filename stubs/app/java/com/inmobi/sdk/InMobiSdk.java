package com.inmobi.sdk;

import android.content.Context;

/**
 * Stand-in for the InMobi SDK's entry point. The stand-in's ads need no account, so init and the
 * log level are only taken note of.
 */
public class InMobiSdk {
    public enum LogLevel {
        ERROR, DEBUG
    }

    /**
     * The account id is ignored here. InMobi's SDK needs init with an account id before its ads
     * load.
     */
    public static void init(Context context, String accountId) {
    }

    public static void setLogLevel(LogLevel level) {
    }
}
