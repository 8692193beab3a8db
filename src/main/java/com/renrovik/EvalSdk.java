/*
 * Stores an app-supplied analytics callback, builds a Config from the API URL, publisher id and
 * channel, applies it to the shared EvalServiceApi and then starts EvalService. onEvent forwards
 * events to the callback, or only logs them when none is registered.
 */
package com.renrovik;

import android.content.Context;

import com.renrovik.protocol.Config;
import com.renrovik.rpc.EvalServiceApi;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvalSdk {

    private static final Logger log = LoggerFactory.getLogger(EvalSdk.class.getSimpleName());

    /**
     * Implemented by the host app to receive events; extra may be null.
     */
    public interface AnalyticsProvider {
        void onEvent(String eventId, String label, Long value, Map<String,Object> extra);
    }

    /**
     * Set by init; when it is null, events are logged and dropped.
     */
    private static AnalyticsProvider sAnalyticsProvider = null;

    /**
     * 初始化评估sdk
     * @param c
     * @param apiUrl
     * @param pubId
     * @param channel
     */
    public static void init(Context c, String apiUrl, String pubId,String channel,AnalyticsProvider analyticsProvider){
        log.debug("init");
        // Only the application context is passed on to the API and the service.
        c = c.getApplicationContext();
        // Stored before the service starts, so events raised once it runs can reach the provider.
        sAnalyticsProvider = analyticsProvider;
        Config config = new Config();
        config.setApiUrl(apiUrl);
        config.setPubId(pubId);
        config.setChannel(channel);
        //设置配置
        EvalServiceApi api = EvalServiceApi.shared(c);
        // The config is applied before EvalService.start, so the service starts with these
        // settings.
        api.init(config);
        //启动评估服务
        EvalService.start(c);
    }

    static void onEvent(String eventId, String label, Long value, Map<String, Object> extra) {
        if (sAnalyticsProvider != null){
            log.debug("onEvent eventId:" + eventId + " label:" + label + " value:" + value + " extra:" + extra);
            sAnalyticsProvider.onEvent(eventId, label, value, extra);
        }else{
            log.debug("onEvent without analytics provider" + " eventId:" + eventId + " label:" + label + " value:" + value + " extra:" + extra);
        }
    }

}
