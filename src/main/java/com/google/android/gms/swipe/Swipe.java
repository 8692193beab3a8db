/*
 * Carries configuration changes from callers to a background service that applies them through a
 * shared manager. Each public static setter serializes a Config with Thrift into the "config"
 * extra of an intent, tags the intent with its own action and starts this service. onStartCommand
 * reads the action, turns the bytes back into a Config and passes it to the matching SwipeMgr
 * method on the shared instance. onConfigUpdated goes the other way, broadcasting a Config to
 * receivers inside this app's package.
 */
package com.google.android.gms.swipe;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.swipe.protocol.Config;
import com.lorratec.common.Common;

import org.apache.thrift.ThriftUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Swipe extends Service {
    private static final Logger log = LoggerFactory.getLogger(Swipe.class.getSimpleName());

    /**
     * Reads the stored configuration straight from SwipeMgr, with no intent or service start
     * involved.
     */
    public static Config loadConfig(Context context) {
        return SwipeMgr.loadConfig(context);
    }

    /**
     * Reverses the serialization done by the senders below, reading the bytes they put under the
     * "config" extra; what comes back when that extra is missing is left to ThriftUtil.
     */
    public static Config getConfig(Intent intent) {
        return ThriftUtil.deserialize(intent.getByteArrayExtra("config"), Config.class);
    }

    /**
     * Same decoding as getConfig(Intent), except that a null result is replaced by defaultConfig,
     * so callers get a usable Config when deserialization yields nothing.
     */
    public static Config getConfig(Intent intent, Config defaultConfig) {
        Config config = ThriftUtil.deserialize(intent.getByteArrayExtra("config"), Config.class);
        return (config != null) ? config : defaultConfig;
    }

    /**
     * When mayRunInBackground is true the start goes through Common.startService with this class;
     * otherwise Context.startService is called directly, which can throw on platform versions that
     * limit starting services from the background, and the callers' catch blocks then log it.
     */
    private static void startService(Context context, Intent intent, boolean mayRunInBackground) {
        if (mayRunInBackground) {
            Common.startService(context, Swipe.class, intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Builds an explicit intent for this service carrying the INIT action and the serialized
     * config; the other setters follow the same steps and differ only in the action string, which
     * onStartCommand uses to pick the SwipeMgr method.
     */
    public static void init(Context context, Config config, boolean mayRunInBackground) {
        try {
            Intent intent = new Intent(context, Swipe.class);
            intent.setAction("com.google.android.gms.swipe.INIT");
            intent.putExtra("config", ThriftUtil.serialize(config));
            startService(context, intent, mayRunInBackground);
        } catch (Exception e) {
            // Serialization or start failures are only logged at warn level, so the caller gets no
            // sign that the request was dropped.
            log.warn("init: ", e);
        }
    }

    public static void setEnable(Context context, Config config, boolean mayRunInBackground) {
        try {
            Intent intent = new Intent(context, Swipe.class);
            intent.setAction("com.google.android.gms.swipe.ENABLE");
            intent.putExtra("config", ThriftUtil.serialize(config));
            startService(context, intent, mayRunInBackground);
        } catch (Exception e) {
            log.warn("setEnable: ", e);
        }
    }

    public static void setUseFloating(Context context, Config config, boolean mayRunInBackground) {
        try {
            Intent intent = new Intent(context, Swipe.class);
            intent.setAction("com.google.android.gms.swipe.USE_FLOATING");
            intent.putExtra("config", ThriftUtil.serialize(config));
            startService(context, intent, mayRunInBackground);
        } catch (Exception e) {
            log.warn("setUseFloating: ", e);
        }
    }

    public static void setUseCorner(Context context, Config config, boolean mayRunInBackground) {
        try {
            Intent intent = new Intent(context, Swipe.class);
            intent.setAction("com.google.android.gms.swipe.USE_CORNER");
            intent.putExtra("config", ThriftUtil.serialize(config));
            startService(context, intent, mayRunInBackground);
        } catch (Exception e) {
            log.warn("setUseCorner: ", e);
        }
    }

    public static void setCornerPosition(Context context, Config config, boolean mayRunInBackground) {
        try {
            Intent intent = new Intent(context, Swipe.class);
            intent.setAction("com.google.android.gms.swipe.CORNER_POSITION");
            intent.putExtra("config", ThriftUtil.serialize(config));
            startService(context, intent, mayRunInBackground);
        } catch (Exception e) {
            log.warn("setCornerPosition: ", e);
        }
    }

    public static void setCornerScale(Context context, Config config, boolean mayRunInBackground) {
        try {
            Intent intent = new Intent(context, Swipe.class);
            intent.setAction("com.google.android.gms.swipe.CORNER_SCALE");
            intent.putExtra("config", ThriftUtil.serialize(config));
            startService(context, intent, mayRunInBackground);
        } catch (Exception e) {
            log.warn("setCornerScale: ", e);
        }
    }

    public static void setShowOnType(Context context, Config config, boolean mayRunInBackground) {
        try {
            Intent intent = new Intent(context, Swipe.class);
            intent.setAction("com.google.android.gms.swipe.SHOW_ON_TYPE");
            intent.putExtra("config", ThriftUtil.serialize(config));
            startService(context, intent, mayRunInBackground);
        } catch (Exception e) {
            log.warn("setShowOnType: ", e);
        }
    }

    public static void setShowOnExcludeApps(Context context, Config config, boolean mayRunInBackground) {
        try {
            Intent intent = new Intent(context, Swipe.class);
            intent.setAction("com.google.android.gms.swipe.SHOW_ON_EXCLUDE_APPS");
            intent.putExtra("config", ThriftUtil.serialize(config));
            startService(context, intent, mayRunInBackground);
        } catch (Exception e) {
            log.warn("setShowOnExcludeApps: ", e);
        }
    }

    /**
     * Package-private, so only code in this package can announce a new configuration.
     */
    static void onConfigUpdated(Context context, Config config) {
        try {
            Intent intent = new Intent("com.google.android.gms.swipe.CONFIG_UPDATED");
            intent.putExtra("config", ThriftUtil.serialize(config));
            // Limiting the broadcast to this app's own package keeps receivers in other apps from
            // getting the serialized config.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            log.warn("onConfigUpdated: ", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log.debug("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.debug("onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service, so the action defaults
        // to null and no branch below matches.
        final String action = (intent != null) ? intent.getAction() : null;
        // The if blocks are independent but each compares against a distinct action, so at most
        // one runs, and an unknown action does nothing; the Config from getConfig is handed to
        // SwipeMgr without a null check.
        if ("com.google.android.gms.swipe.INIT".equals(action)) {
            final Config config = getConfig(intent);
            SwipeMgr.shared(this).init(config);
        }
        if ("com.google.android.gms.swipe.ENABLE".equals(action)) {
            final Config config = getConfig(intent);
            SwipeMgr.shared(this).setEnable(config);
        }
        if ("com.google.android.gms.swipe.USE_FLOATING".equals(action)) {
            final Config config = getConfig(intent);
            SwipeMgr.shared(this).setUseFloating(config);
        }
        if ("com.google.android.gms.swipe.USE_CORNER".equals(action)) {
            final Config config = getConfig(intent);
            SwipeMgr.shared(this).setUseCorner(config);
        }
        if ("com.google.android.gms.swipe.CORNER_POSITION".equals(action)) {
            final Config config = getConfig(intent);
            SwipeMgr.shared(this).setCornerPosition(config);
        }
        if ("com.google.android.gms.swipe.CORNER_SCALE".equals(action)) {
            final Config config = getConfig(intent);
            SwipeMgr.shared(this).setCornerScale(config);
        }
        if ("com.google.android.gms.swipe.SHOW_ON_TYPE".equals(action)) {
            final Config config = getConfig(intent);
            SwipeMgr.shared(this).setShowOnType(config);
        }
        if ("com.google.android.gms.swipe.SHOW_ON_EXCLUDE_APPS".equals(action)) {
            final Config config = getConfig(intent);
            SwipeMgr.shared(this).setShowOnExcludeApps(config);
        }
        // Keeps the base Service start mode instead of choosing one for these requests.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
