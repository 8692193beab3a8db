/*
 * Entry point of the SDK. init copies a caller-built Configuration into a protocol Config,
 * initializes the shared ProbeServiceApi with it, and starts ProbeService with the application
 * context. init also stores the host's AnalyticsProvider. Events built by Analytics reach the host
 * through this provider; until init supplies a non-null provider, they are only logged and
 * dropped.
 */
package com.alletec;

import android.content.Context;

import com.alletec.protocol.Config;
import com.alletec.rpc.ProbeServiceApi;
import com.alletec.util.StringUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProbeSdk {

    private static final Logger log = LoggerFactory.getLogger(ProbeSdk.class.getSimpleName());

    /**
     * Stays null until init runs, and stays null if init is given a null provider.
     */
    private static AnalyticsProvider sAnalyticsProvider = null;

    /**
     * Implemented by the host app to receive every prefixed event id, label, value and extra map.
     */
    public interface AnalyticsProvider {

        void onEvent(String id, String label, Long value, Map<String, Object> extra);
    }

    public static class Configuration {

        public final String apiUrl;
        public final String pubId;
        public final String channel;
        public final String configUrl;

        /**
         * Only the two URLs pass through StringUtil.trimEndSplash; pubId and channel are stored
         * exactly as given.
         */
        public Configuration(String apiUrl, String pubId, String channel, String configUrl) {
            this.apiUrl = StringUtil.trimEndSplash(apiUrl);
            this.pubId = pubId;
            this.channel = channel;
            this.configUrl = StringUtil.trimEndSplash(configUrl);
        }

        /**
         * Any setter that is never called leaves its field null, and build passes that null on to
         * Configuration.
         */
        public static class Builder {

            private String apiUrl;
            private String pubId;
            private String channel;
            private String configUrl;

            public Configuration build() {
                return new Configuration(apiUrl, pubId, channel, configUrl);
            }

            public Builder setApiUrl(String apiUrl) {
                this.apiUrl = apiUrl;
                return this;
            }

            public Builder setPubId(String pubId) {
                this.pubId = pubId;
                return this;
            }

            public Builder setChannel(String channel) {
                this.channel = channel;
                return this;
            }

            public Builder setConfigUrl(String configUrl) {
                this.configUrl = configUrl;
                return this;
            }
        }
    }

    public static void init(Context context, Configuration configuration, AnalyticsProvider analyticsProvider) {
        // The configuration is checked before any state changes, so a failed call leaves the
        // previous provider in place.
        if (configuration == null) {
            throw new IllegalArgumentException("can not be null!");
        }

        // The application context is used for the API and the service instead of the caller's
        // context.
        Context appContext = context.getApplicationContext();

        // Each init call replaces the provider, and null is accepted.
        sAnalyticsProvider = analyticsProvider;

        Config config = new Config();
        config.setApiUrl(configuration.apiUrl);
        config.setPubId(configuration.pubId);
        config.setChannel(configuration.channel);
        config.setConfigUrl(configuration.configUrl);

        ProbeServiceApi.shared(appContext).init(config);
        ProbeService.start(appContext, config);
    }

    /**
     * Package-private, so events arrive only through Analytics or other classes in this package.
     */
    static void onEvent(String id, String label, Long value, Map<String, Object> extra) {
        if (sAnalyticsProvider == null) {
            log.debug("onEvent without analytics provider eventId:" + id + " label:" + label + " value:" + value + " extra:" + extra);
            return;
        }

        log.debug("onEvent eventId:" + id + " label:" + label + " value:" + value + " extra:" + extra);
        sAnalyticsProvider.onEvent(id, label, value, extra);
    }

}
