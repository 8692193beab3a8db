/*
 * Builds analytics events for probe pull and report counts and hands them to ProbeSdk.onEvent.
 * Each Thrift event struct is turned into JSON, then into a flat map of its top-level fields.
 * Every event id, including those passed to the public onEvent, gets the prefix from a shared
 * protocol Analytics object. That object is created on first use and reused after that.
 */
package com.alletec;

import com.alletec.protocol.probe_pull;
import com.alletec.protocol.probe_report;
import com.alletec.rpc.ApiUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.ThriftUtil;
import org.json.JSONObject;

public class Analytics {

    private static com.alletec.protocol.Analytics sAnalytics;

    public static void probePull(int countSucceeded) {
        // The event id comes from the protocol object; label and value are always null for this
        // event.
        onEvent(getAnalytics().getProbe_pull(), null, null, new probe_pull(countSucceeded));
    }

    public static void probeReport(int countSucceeded, int countError) {
        onEvent(getAnalytics().getProbe_report(), null, null, new probe_report(countSucceeded, countError));
    }

    /**
     * A null collection counts as 0 instead of throwing.
     */
    public static <T> int size(Collection<T> collection) {
        return collection != null ? collection.size() : 0;
    }

    private static void onEvent(String id, String label, Long value, TBase data) {
        // The Thrift struct is serialized to a JSONObject so its fields can become map entries.
        onEvent(id, label, value, ThriftUtil.toJson(data));
    }

    private static void onEvent(String id, String label, Long value, JSONObject data) {
        id = makeEventId(id);
        // Null JSON gives a null map, which is forwarded as-is.
        Map<String, Object> map = asMap(data);
        ProbeSdk.onEvent(id, label, value, map);
    }

    /**
     * The caller's map is passed through untouched; only the id is prefixed.
     */
    public static void onEvent(String id, String label, Long value, Map<String, Object> extra) {
        id = makeEventId(id);
        ProbeSdk.onEvent(id, label, value, extra);
    }

    private static com.alletec.protocol.Analytics getAnalytics() {
        com.alletec.protocol.Analytics analytics;
        if (sAnalytics != null) {
            analytics = sAnalytics;
        } else {
            // getConfig is called once before the first instance is built, and its result is not
            // kept.
            ApiUtil.getConfig();
            sAnalytics = new com.alletec.protocol.Analytics();
            analytics = sAnalytics;
        }
        return analytics;
    }

    private static String makeEventId(String id) {
        // With prefix "app" and id "pull" the result is "app_pull"; a null or empty prefix leaves
        // the id unchanged.
        String prefix = getAnalytics().getPrefix();
        if (prefix != null && !prefix.isEmpty()) {
            id = prefix + '_' + id;
        }
        return id;
    }

    private static Map<String, Object> asMap(JSONObject object) {
        Map<String, Object> map;
        if (object == null) {
            map = null;
        } else {
            map = new HashMap<String, Object>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // opt returns the stored value, so nested objects and arrays stay as org.json
                // types in the map.
                map.put(key, object.opt(key));
            }
        }
        return map;
    }
}
