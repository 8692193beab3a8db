package com.lorratec.ad.inmobi;

import android.content.Context;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;
import com.lorratec.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * InMobi helpers: the SDK's start with the config's app id, once, and its ids and failures in this
 * SDK's terms.
 */
public class AdInmobiHelper {
    private static final Logger log = LoggerFactory.getLogger("AdInmobiHelper");

    private static volatile boolean sInitialized;

    /** Starts InMobi with appId unless it has started or there is no app id. */
    public static void init(Context context, String appId) {
        // init does nothing on later calls, or when the app id is empty.
        if (!sInitialized && !StringUtil.isEmpty(appId)) {
            log.debug("init appId:" + appId);
            // The SDK gets the application context, not the caller's.
            InMobiSdk.init(context.getApplicationContext(), appId);
            sInitialized = true;
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** The placement id as a number; -1 when it isn't one. */
    public static long parseInmobiAdId(String adId) {
        try {
            // Surrounding spaces are allowed, so " 123 " gives 123. A null id, or "abc", throws
            // and gives -1. "-5" parses to -5, which callers also treat as invalid.
            return Long.parseLong(adId.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** A bad request is code 2; no fill and the rest are code 1. */
    public static int translateFailedStatusCode(InMobiAdRequestStatus.StatusCode code) {
        // Every code other than REQUEST_INVALID, no fill included, becomes 1.
        return code == InMobiAdRequestStatus.StatusCode.REQUEST_INVALID ? 2 : 1;
    }
}
