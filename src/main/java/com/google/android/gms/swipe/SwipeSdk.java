/*
 * Holds the process-wide setup for the swipe feature and exposes its user settings as static
 * getters and setters. init must run first: it keeps the application context and the built
 * Configuration, seeds a cached Config from Swipe.loadConfig, and registers a receiver that
 * replaces that cache on each CONFIG_UPDATED broadcast. It then passes a fresh Config holding the
 * URL, pubid and asset name to Swipe.init, and can set up the shared ImageLoader. Before init,
 * each getter returns a fixed default and each setter does nothing. Otherwise a setter changes the
 * cached Config and then hands the whole Config, with the fakeService flag, to the matching Swipe
 * method.
 */
package com.google.android.gms.swipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.swipe.protocol.Config;
import com.google.android.gms.swipe.protocol.CornerPosition;
import com.google.android.gms.swipe.protocol.ShowOnType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorratec.util.AndroidUtil;
import com.lorratec.util.imageloader.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwipeSdk {
    /**
     * Every debug line is wrapped in isDebugEnabled, so the string concatenation only happens when
     * debug output is on.
     */
    private static final Logger log = LoggerFactory.getLogger(SwipeSdk.class.getSimpleName());

    private static Context sContext = null;

    /**
     * Set once by init; a non-null value is what marks the SDK as initialized and makes a second
     * init fail.
     */
    private static Configuration sConfiguration = null;
    /**
     * Cached live settings read by all getters; the broadcast receiver can swap in a new object,
     * so callers should not hold on to it across calls.
     */
    private static Config sConfig = null;

    public static class Configuration {
        /**
         * Fields left unset stay null or false, except fakeService, which starts as true.
         */
        public static class Builder {
            private AnalyticsProvider analyticsProvider;

            private String configUrl;
            private String pubid;
            private String configAssetName;
            private boolean fakeService = true;
            private boolean initializeImageLoader;

            public Builder setAnalyticsProvider(AnalyticsProvider analyticsProvider) {
                this.analyticsProvider = analyticsProvider;
                return this;
            }

            public Builder setConfigUrl(String configUrl) {
                this.configUrl = configUrl;
                return this;
            }

            public Builder setPubid(String pubid) {
                this.pubid = pubid;
                return this;
            }

            public Builder setInitializeImageLoader(boolean initializeImageLoader) {
                this.initializeImageLoader = initializeImageLoader;
                return this;
            }

            /**
             * Copies the current field values into a new immutable Configuration, so the builder
             * can be changed or reused afterwards without affecting earlier results.
             */
            public Configuration build() {
                return new Configuration(analyticsProvider, configUrl, pubid, configAssetName,
                        fakeService, initializeImageLoader);
            }
        }

        public final AnalyticsProvider analyticsProvider;
        public final String configUrl;
        public final String pubid;
        public final String configAssetName;
        public final boolean fakeService;
        public final boolean initializeImageLoader;

        private Configuration(AnalyticsProvider analyticsProvider,
                              String configUrl,
                              String pubid,
                              String configAssetName,
                              boolean fakeService,
                              boolean initializeImageLoader) {
            this.analyticsProvider = analyticsProvider;
            this.configUrl = configUrl;
            this.pubid = pubid;
            this.configAssetName = configAssetName;
            this.fakeService = fakeService;
            this.initializeImageLoader = initializeImageLoader;
        }

    }

    /**
     * Optional sink for events passed through onEvent; with no provider set, events are only
     * logged.
     */
    public interface AnalyticsProvider {
        void onEvent(String eventId, Map<String, Object> arguments);
    }


    /**
     * Throws IllegalArgumentException for a null configuration and IllegalStateException on a
     * second call. Only the application context is stored, so no Activity is kept alive by the
     * static field.
     */
    public static void init(Context context, Configuration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("configuration can not be null!");
        }

        if (sConfiguration != null) {
            throw new IllegalStateException("initialized!");
        }

        SwipeSdk.sContext = context.getApplicationContext();
        SwipeSdk.sConfiguration = configuration;
        // Loaded before the receiver is registered, so an update broadcast always has a previous
        // Config to merge into.
        SwipeSdk.sConfig = Swipe.loadConfig(context);

        AndroidUtil.safeRegisterReceiver(SwipeSdk.sContext,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (log.isDebugEnabled()) {
                            log.debug("onReceive intent:" + intent);
                        }

                        // A null intent yields a null action, which fails the equals check below
                        // instead of throwing.
                        String action = intent != null ? intent.getAction() : null;

                        if ("com.google.android.gms.swipe.CONFIG_UPDATED".equals(action)) {
                            // Swipe.getConfig gets both the broadcast and the current cache, and
                            // its result replaces the cache.
                            sConfig = Swipe.getConfig(intent, sConfig);
                        }
                    }
                },
                new IntentFilter("com.google.android.gms.swipe.CONFIG_UPDATED"));


        // A separate Config used only to pass the start-up values to Swipe.init; it is not the
        // cached sConfig.
        Config config = new Config();
        config.setConfigUrl(sConfiguration.configUrl);
        config.setPubid(sConfiguration.pubid);
        config.setConfigAssetName(sConfiguration.configAssetName);
        Swipe.init(context, config, sConfiguration.fakeService);

        // Runs only when requested and when the shared ImageLoader is not yet set up, so a setup
        // made by the host app is left alone. Images get a disk cache but no memory cache and fade
        // in over 300 ms; AppInfo.loadIcon draws through this same ImageLoader instance.
        if (sConfiguration.initializeImageLoader && !ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(sContext)
                    .defaultDisplayImageOptions(
                            new DisplayImageOptions.Builder()
                                    .cacheInMemory(false)
                                    .cacheOnDisk(true)
                                    .displayer(new FadeInBitmapDisplayer(300))
                                    .build()
                    )
                    .imageDownloader(ImageLoaderUtil.getImageDownloader(sContext))
                    .build();
            ImageLoader.getInstance().init(imageLoaderConfiguration);
        }
    }

    /**
     * Builds the action from the caller's package, e.g. "com.example.app" gives
     * "com.example.app.swipe.SETTING".
     */
    public static String getActionSetting(Context context) {
        return context.getPackageName() + ".swipe.SETTING";
    }

    public static boolean isEnable() {
        return sConfig != null ? sConfig.isEnable() : false;
    }

    public static void setEnable(boolean enable) {
        if (sConfig != null) {
            sConfig.setEnable(enable);
            Swipe.setEnable(sContext, sConfig, sConfiguration.fakeService);
        }
    }

    public static boolean isUseFloating() {
        return sConfig != null ? sConfig.isUseFloating() : false;
    }

    public static void setUseFloating(boolean useFloating) {
        if (sConfig != null) {
            sConfig.setUseFloating(useFloating);
            Swipe.setUseFloating(sContext, sConfig, sConfiguration.fakeService);
        }
    }


    public static boolean isUseCorner() {
        return sConfig != null ? sConfig.isUseCorner() : false;
    }

    public static void setUseCorner(boolean useCorner) {
        if (sConfig != null) {
            sConfig.setUseCorner(useCorner);
            Swipe.setUseCorner(sContext, sConfig, sConfiguration.fakeService);
        }
    }

    public static int getCornerPosition() {
        // Corner position is a bitmask; before init it defaults to both bottom corners, combined
        // with a bitwise OR.
        return sConfig != null ? sConfig.getCornerPosition() : CornerPosition.BOTTOM_LEFT.getValue() | CornerPosition.BOTTOM_RIGHT.getValue();
    }

    public static void setCornerPosition(int cornerPosition) {
        if (sConfig != null) {
            sConfig.setCornerPosition(cornerPosition);
            Swipe.setCornerPosition(sContext, sConfig, sConfiguration.fakeService);
        }
    }

    public static double getCornerScale() {
        return sConfig != null ? sConfig.getCornerScale() : 1.0;
    }

    public static double getMinCornerScale() {
        return 0.5;
    }

    public static double getMaxCornerScale() {
        return 1.2;
    }

    /**
     * Clamps to the range [0.5, 1.2] before storing, e.g. 2.0 is stored as 1.2 and 0.3 as 0.5.
     */
    public static void setCornerScale(double cornerScale) {
        if (sConfig != null) {
            if (cornerScale < getMinCornerScale()) {
                cornerScale = getMinCornerScale();
            }
            if (cornerScale > getMaxCornerScale()) {
                cornerScale = getMaxCornerScale();
            }

            sConfig.setCornerScale(cornerScale);
            Swipe.setCornerScale(sContext, sConfig, sConfiguration.fakeService);
        }
    }

    public static int getShowOnType() {
        return sConfig != null ? sConfig.getShowOnType() : ShowOnType.DESKTOP.getValue();
    }

    public static void setShowOnType(int showOnType) {
        if (sConfig != null) {
            sConfig.setShowOnType(showOnType);
            Swipe.setShowOnType(sContext, sConfig, sConfiguration.fakeService);
        }
    }

    public static List<String> getShowOnExcludeApps() {
        // Before init a new empty ArrayList is returned.
        return sConfig != null ? sConfig.getShowOnExcludeApps() : new ArrayList<>();
    }

    public static void setShowOnExcludeApps(List<String> showOnExcludeApps) {
        if (sConfig != null) {
            // The list is copied into a new Vector, so later changes to the caller's list do not
            // reach the Config; a null list throws NullPointerException here.
            sConfig.setShowOnExcludeApps(new Vector<>(showOnExcludeApps));
            Swipe.setShowOnExcludeApps(sContext, sConfig, sConfiguration.fakeService);
        }
    }

    /**
     * If init has not run or no provider was set, the event is dropped after an optional debug log
     * line.
     */
    static void onEvent(String eventId, Map<String, Object> arguments) {
        if (sConfiguration != null && sConfiguration.analyticsProvider != null) {
            if (log.isDebugEnabled()) {
                log.debug("onEvent eventId:" + eventId + " params:" + arguments);
            }

            sConfiguration.analyticsProvider.onEvent(eventId, arguments);
        } else {
            if (log.isDebugEnabled()) {
                log.debug("onEvent without analytics provider eventId:" + eventId + " params:" + arguments);
            }
        }
    }


}
