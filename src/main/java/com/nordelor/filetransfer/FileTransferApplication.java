package com.nordelor.filetransfer;

import android.app.Application;

import com.google.android.gms.swipe.SwipeSdk;
import com.lorratec.ad.AdSdk;
import com.lorratec.callend.util.Constants;
import com.lorratec.lock.init.ScreenLock;
import com.lorratec.util.config.Config;
import com.nordelor.filetransfer.model.AppConfig;
import com.nordelor.filetransfer.utils.GlobalContext;
import com.nordelor.filetransfer.utils.L;

/**
 * The app's start: keeps the application context for the code that reads it through GlobalContext,
 * then starts the maker's SDKs and the app's own remote config.
 */
public class FileTransferApplication extends Application {
    /**
     * The config server of the ad SDK and of the app's own config (reached through the
     * lorratec.server setting when it is set).
     */
    static final String AD_CONFIG_URL = "http://config.adsdk.example/v1/config";
    /**
     * The ad SDK and the app's own config share this pubid and AD_CONFIG_URL.
     */
    static final String AD_CONFIG_PUBID = "filetransfer";
    /** The pubid of the lock-screen and call-end SDKs' configs. */
    static final String LOCK_PUBID = "filetransfer";

    /** The app's own remote config, module "app": the asset "app", then synced with the server. */
    Config<AppConfig> mAppConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so code reached from the starts below can already read the
        // context.
        GlobalContext.setAppContext(this);
        startAdSdk();
        try {
            // This config URL is written out here rather than taken from AD_CONFIG_URL, so it
            // isn't kept in step with that constant.
            SwipeSdk.init(this, new SwipeSdk.Configuration.Builder()
                    .setConfigUrl("https://config.adsdk.example/v1/config")
                    .setPubid("filetransfer")
                    .setInitializeImageLoader(true)
                    .build());
        } catch (IllegalStateException e) {
            // SwipeSdk starts once a process; a later Application in the same process (as under
            // Robolectric, one a test) keeps that start
        }
        startScreenLock();
        // Set before the call-end config fetch on the next line.
        Constants.pubid = LOCK_PUBID;
        com.lorratec.callend.logic.LogicNetMgr.getInstance().getConfig();
        // Built after the ad SDK start, with the same server and pubid. start() begins the sync.
        mAppConfig = new Config.AppBuilder<>(this, AppConfig.class, AD_CONFIG_URL, AD_CONFIG_PUBID).build();
        mAppConfig.start();
    }

    /**
     * Starts the lock-screen SDK: its service, its config fetched in the background (the bundled
     * default when that fails), its alarm and the ad caches of its pages. A second start in the
     * same process does all that again and keeps the first application context.
     */
    public void startScreenLock() {
        // Events are only logged. build() is what starts the SDK.
        ScreenLock.getInstance().initContext(this).pubid(LOCK_PUBID).report(new ScreenLock.ReportListener() {
            @Override
            public void sendEvent(String indexId, String eventName, Long time) {
                L.d("lock event " + indexId + " " + eventName + " " + time);
            }
        }).build();
    }

    /**
     * Starts the ad SDK: its config from the last sync or the "ad" asset, then synced with the
     * config server. A second start in the same process is let be: Robolectric keeps the SDK's
     * singleton from one test's application to the next (a test that needs it afresh clears it and
     * calls this again).
     */
    public void startAdSdk() {
        try {
            // AdSdk.shared(this) returns the process-wide instance. A second init throws
            // IllegalStateException, caught below.
            AdSdk.shared(this).init(new AdSdk.Configuration.Builder()
                    .setConfigUrl(AD_CONFIG_URL)
                    .setConfigPubid(AD_CONFIG_PUBID)
                    .build());
        } catch (IllegalStateException e) {
            // already initialized in this process
        }
    }
}
