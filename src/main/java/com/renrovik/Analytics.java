/*
 * Sends pre- and post-stage pull, refer-miss, refer-broadcast, report and app-install/exclude
 * events to the SDK's analytics sink. Each public method builds a Thrift struct and takes its
 * event key from a protocol Analytics object, created on first use and kept in a static field. The
 * private onEvent chain converts the struct to JSON, copies the JSON into a map, adds the
 * configured prefix to the key, and passes everything to EvalSdk.onEvent with a null label and
 * value.
 */
package com.renrovik;

import com.renrovik.protocol.ReferMissReason;
import com.renrovik.protocol.app_stat;
import com.renrovik.protocol.post_pull;
import com.renrovik.protocol.pre_pull;
import com.renrovik.protocol.refer_broadcast;
import com.renrovik.protocol.refer_miss;
import com.renrovik.protocol.report;
import com.renrovik.rpc.ApiUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.ThriftUtil;
import org.json.JSONObject;

public class Analytics {

    /**
     * Null until analytics() first runs; after that, every event key and the key prefix are read
     * from this one instance.
     */
    private static com.renrovik.protocol.Analytics sAnalytics = null;

    public static void prePull(final int count,final int total){
        onEvent(analytics().getPre_pull(), null, null, new pre_pull(count, total));
    }

    public static void preReferMiss(String ref, ReferMissReason reason){
        onEvent(analytics().getPre_refer_miss(), null,null, new refer_miss(ref, reason.getValue()));
    }

    public static void preReferBroadcastStart(long ts, String action, String ref){
        onEvent(analytics().getPre_refer_broadcast_start(), null, null, new refer_broadcast(ts,action,ref));
    }

    /**
     * Unlike the start variant, the finish event also carries the count, set on the struct after
     * construction.
     */
    public static void preReferBroadcastFinish(long ts,String action, String ref, int count){
        refer_broadcast r = new refer_broadcast(ts,action,ref);
        r.setCount(count);
        onEvent(analytics().getPre_refer_broadcast_finish(), null, null, r);
    }

    public static void preReport(int count,int total){
        onEvent(analytics().getPre_report(),null, null, new report(count, total));
    }

    public static void postPull(final int count, final int total) {
        onEvent(analytics().getPost_pull(), null, null, new post_pull(count, total));
    }

    public static void postReferMiss(String ref, ReferMissReason reason){
        onEvent(analytics().getPost_refer_miss(), null, null, new refer_miss(ref, reason.getValue()));
    }

    public static void postReferBroadcastStart(long ts,String action, String ref){
        onEvent(analytics().getPost_refer_broadcast_start(), null, null, new refer_broadcast(ts, action,ref));
    }

    public static void postReferBroadcastFinish(long ts,String action, String ref, int count){
        refer_broadcast r = new refer_broadcast(ts,action,ref);
        r.setCount(count);
        onEvent(analytics().getPost_refer_broadcast_finish(), null, null, r);
    }

    public static void postReport(int count,int total){
        onEvent(analytics().getPost_report(), null, null, new report(count, total));
    }

    public static void appInstalled(String packageName){
        onEvent(analytics().getApp_installed(),null, null,new app_stat(packageName));
    }

    public static void appExcluded(String packageName){
        onEvent(analytics().getApp_excluded(), null, null, new app_stat(packageName));
    }


    /**
     * Null-tolerant size: a null collection counts as 0 instead of throwing.
     */
    public static <T> int size(Collection<T> c){
        return c == null ? 0 : c.size();
    }

    /**
     * Converts the Thrift struct to JSON first so the overload below can flatten it into a map.
     */
    private static void onEvent(String id,String label,Long value,TBase base){
        JSONObject json = ThriftUtil.toJson(base);
        onEvent(id, label, value, json);
    }

    private static void onEvent(String id,String label,Long value,JSONObject json){
        // The key is rewritten before dispatch, e.g. prefix "abc" and key "k" give "abc_k".
        id  = makeEventId(id);
        EvalSdk.onEvent(id, label, value, asMap(json));
    }

    /**
     * Lazy creation: ApiUtil.getConfig() runs only on the first call, before the instance is
     * built, and its return value is ignored.
     */
    private static com.renrovik.protocol.Analytics analytics(){
        if (sAnalytics != null){
            return sAnalytics;
        }else{
            ApiUtil.getConfig();
            sAnalytics = new com.renrovik.protocol.Analytics();
            return sAnalytics;
        }
    }

    private static String makeEventId(String key){
        String prefix = analytics().getPrefix();
        // A null or empty prefix leaves the key unchanged, so no leading underscore appears.
        if (prefix == null  || prefix.isEmpty()){
            return key;
        }else{
            return prefix + '_' + key;
        }
    }

    private static Map<String,Object> asMap(JSONObject json){
        // A null JSON becomes a null map, not an empty one, and is passed on as-is.
        if (json == null){
            return null;
        }else{
            Map<String,Object> map = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext();){
                String key = it.next();
                // Values are copied one level deep; nested JSON objects or arrays go into the map
                // unchanged as org.json types.
                Object value = json.opt(key);
                map.put(key, value);
            }
            return map;
        }
    }

}
