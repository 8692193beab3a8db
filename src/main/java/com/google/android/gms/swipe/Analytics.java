package com.google.android.gms.swipe;

import java.util.HashMap;
import java.util.Map;

/**
 * The swipe SDK's events, handed to the host through SwipeSdk.onEvent.
 */
class Analytics {

    /**
     * The event name and param key are what the host receives through SwipeSdk.onEvent.
     */
    static void onSyncConfigSuccess(String version) {
        Map<String, Object> params = new HashMap<>();
        params.put("version", version);
        SwipeSdk.onEvent("swipe_sync_config_success", params);
    }

    /**
     * Reports a failed sync, with its message under "msg".
     */
    static void onSyncConfigFail(String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", msg);
        SwipeSdk.onEvent("swipe_sync_config_fail", params);
    }
}
