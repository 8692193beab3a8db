/*
 * Keeps one typed configuration object per module in memory and refreshes it from a remote
 * endpoint. start() fills the value from the last synced JSON in SharedPreferences, else from a
 * bundled asset, else from a no-arg instance, then schedules syncConfig on a shared background
 * handler through a HandlerTimer and again whenever connectivity returns. syncConfig rate-limits
 * itself by the stored update interval, fetches and decrypts the response, parses it with Thrift
 * or Gson, and swaps the value on the main thread. Each update runs registered callbacks on the
 * main thread and sends a package-scoped broadcast; Builder and AppBuilder assemble the
 * constructor arguments.
 */
package com.lorratec.util.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.gson.Gson;
import com.lorratec.util.AndroidUtil;
import com.lorratec.util.CryptUtil;
import com.lorratec.util.HandlerTimer;
import com.lorratec.util.HttpUtil;
import com.lorratec.util.IOUtil;
import com.lorratec.util.IntervalControl;
import com.lorratec.util.SdkUtil;
import com.lorratec.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.thrift.TBase;
import org.apache.thrift.ThriftUtil;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 远程配置加载与同步
 */
public class Config<T> {

    /**
     * 统计监控数据
     */
    public interface AnalyticsProvider {
        /**
         * Receives event ids of the form moduleId plus a suffix, with a params map holding either
         * "version" or "msg".
         */
        void onEvent(String eventId, Map<String, Object> params);
    }

    /**
     * 配置更新后回调
     */
    public interface Callback {
        /**
         * 在主线程执行
         */
        void onUpdate();
    }

    private static final Logger log = LoggerFactory.getLogger("Config");

    private final Class<T> mClass;
    private final Context mContext;
    private final String mPubId;
    private final String mModuleId;
    private final int mSdkVersionCode;
    private final String mSdkVersionName;

    // 解密密钥
    private final String mCryptKey;
    // 配置文件地址
    private final String mConfigUrl;
    // 保存同步状态数据
    private final SharedPreferences mSp;
    // 统计回调
    private final AnalyticsProvider mAnalyticsProvider;
    // 自带的配置文件名称, 默认为 ${moduleId}
    private final String mConfigAssetName;
    // 是否包含一层 json, 即 {status, msg, data}
    private final boolean mWrapperClass;
    private final long mCheckDelay;
    private final long mCheckInterval;

    /**
     * Main-thread handler; callbacks and the value swap after a sync both run here, so callbacks
     * see a consistent mValue.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write so the main thread can iterate callbacks while other threads add or remove
     * them without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Callback> mCallbacks = new CopyOnWriteArrayList<>();

    /**
     * One background thread shared by every Config instance in the process, created lazily by
     * getSyncHandler.
     */
    private static Handler sSyncHandler;

    /**
     * Non-null after the first start(), which is how start() detects that it has already run.
     */
    HandlerTimer mSyncTimer;
    /**
     * Volatile because start() writes it on the caller's thread, sync results write it on the main
     * thread, and get() reads it from any thread.
     */
    private volatile T mValue;

    private Config(Context context, Class<T> clazz, String configUrl, String pubId, String moduleId,
                   int sdkVersionCode, String sdkVersionName, SharedPreferences sp,
                   AnalyticsProvider analyticsProvider, String configAssetName, String cryptKey,
                   boolean wrapperClass, long checkDelay, long checkInterval) {
        // Only these five arguments are required; a null SharedPreferences, asset name or
        // analytics provider falls back to defaults below.
        if (context ==null || clazz == null || StringUtil.isEmpty(configUrl) || StringUtil.isEmpty(pubId) || StringUtil.isEmpty(moduleId)) {
            throw new IllegalArgumentException("clazz configUrl pubId moduleId can not be null");
        }
        // The application context is kept so the long-lived instance and its registered receiver
        // hold no Activity.
        mContext = context.getApplicationContext();
        mClass = clazz;
        mConfigUrl = configUrl;
        mPubId = pubId;
        mModuleId = moduleId;
        mSdkVersionCode = sdkVersionCode;
        mSdkVersionName = sdkVersionName;
        // Keys are prefixed with moduleId, so several modules can share the default
        // "config_status" file without clashing.
        mSp = sp == null ? mContext.getSharedPreferences("config_status", Context.MODE_PRIVATE) : sp;
        mAnalyticsProvider = analyticsProvider;
        mConfigAssetName = configAssetName == null || configAssetName.isEmpty() ? mModuleId : configAssetName;
        mCryptKey = cryptKey;
        mWrapperClass = wrapperClass;
        // Negative delays are clamped to zero, e.g. -500 becomes 0.
        mCheckDelay = Math.max(0, checkDelay);
        // Floor of five minutes: a requested 60000 ms becomes 300000 ms, while the builder default
        // of 3600000 ms passes unchanged.
        mCheckInterval = Math.max(5*60*1000, checkInterval);
    }

    /**
     * Synchronized and guarded by mSyncTimer, so repeated calls neither reload the value nor
     * register a second receiver or timer.
     */
    public synchronized void start() {
        if (mSyncTimer == null) {
            // 同步初始化结果
            mValue = fromJson(mWrapperClass ? toJson(loadLastSyncConfig()) : getData(toJson(loadLastSyncConfig())));
            // Falls back to the asset when nothing was synced yet, or when the saved JSON fails to
            // parse or lacks "data".
            if (mValue == null) {
                mValue = fromAsset(); // 从 asset 加载默认配置
            }
            if (mValue == null) {
                mValue = newInstance(); // 保证 get 不返回 null
            }

            // The timer runs on the shared sync thread, so network work in syncConfig never runs
            // on the main thread.
            mSyncTimer = new HandlerTimer(getSyncHandler(), new HandlerTimer.Task() {

                @Override
                public boolean run() {
                    syncConfig();
                    return false;
                }
            }, mCheckInterval);
            mSyncTimer.start(mCheckDelay);

            // 监听网络变化
            mContext.registerReceiver(new BroadcastReceiver() {
                // Registration time, used to drop the connectivity broadcast that arrives right
                // after registering.
                final long mStart = System.currentTimeMillis();

                @Override
                public void onReceive(Context context, Intent intent) {
                    logDebug("onReceive intent:" + intent);
                    String action = intent == null ? null : intent.getAction();
                    try {
                        // CONNECTIVITY_ACTION is sticky, so one copy is delivered on registration;
                        // anything within the first second is treated as that copy and skipped,
                        // since the timer already handles the first sync.
                        boolean isRegisterRoundData = System.currentTimeMillis() - mStart < 1000;
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && !isRegisterRoundData) {
                            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo info = cm.getActiveNetworkInfo();
                            if (info != null && info.isConnected()) {
                                // Posted rather than called directly because onReceive runs on the
                                // main thread and syncConfig does a blocking HTTP request.
                                getSyncHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        syncConfig();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        logWarn("onReceive", e);
                    }
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            // Announces the initial value; callbacks added after start() returns still run if
            // added before the posted runnable executes.
            onUpdate();
        }
    }

    public synchronized void addCallback(Callback callback) {
        // addIfAbsent keeps a callback from being invoked twice per update when registered twice.
        mCallbacks.addIfAbsent(callback);
    }

    public synchronized void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * 配置更新时的系统广播, 注册在 ${packageName}
     */
    public String getActionUpdate() {
        // For package "a.b" and module "app" this yields "a.b.config.update.app", one action per
        // module.
        return mContext.getPackageName() + ".config.update." + mModuleId;
    }

    public T get() {
        return mValue;
    }

    private T newInstance() {
        T t = null;
        try {
            // Class.newInstance fails on non-public constructors, so the declared no-arg
            // constructor is tried next with access forced.
            t = mClass.newInstance();
        } catch (Throwable e) {
        }
        if (t == null) {
            try {
                Constructor<T> constructor = mClass.getDeclaredConstructor();
                if (constructor != null) {
                    constructor.setAccessible(true);
                    t = constructor.newInstance();
                }
            } catch (Throwable e) {
            }
        }
        return t;
    }

    private void onUpdate() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null entries are skipped; each callback runs on the main thread in registration
                // order.
                for (Callback callback : mCallbacks) {
                    if (callback != null) {
                        callback.onUpdate();
                    }
                }
            }
        });

        Intent intent = new Intent(getActionUpdate());
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(mContext.getPackageName());
        // The sender's process name lets receivers in other processes of the app tell where the
        // update happened.
        intent.putExtra("process", AndroidUtil.getProcessName(mContext));
        mContext.sendBroadcast(intent);
    }

    static synchronized Handler getSyncHandler() {
        // Static synchronized, so concurrent first calls from different instances still create
        // only one HandlerThread.
        if (sSyncHandler != null) {
            return sSyncHandler;
        }
        HandlerThread thread = new HandlerThread("Config");
        thread.start();
        // getLooper blocks until the new thread has prepared its looper, so the Handler is never
        // built on a null looper.
        Looper looper = thread.getLooper();
        sSyncHandler = new Handler(looper);
        return sSyncHandler;
    }

    private String loadLastSyncConfig() {
        // Returns the decrypted JSON of the last successful sync, or null before any sync.
        return mSp.getString(mModuleId + "_last_sync_config", null);
    }

    private void saveLastSyncConfig(String config) {
        mSp.edit().putString(mModuleId + "_last_sync_config", config).apply();
    }

    /**
     * Returns null for null, empty or malformed input instead of throwing, so callers only need a
     * null check.
     */
    private JSONObject toJson(String json) {
        JSONObject jo = null;
        try {
            if (json != null && !json.isEmpty()) {
                jo = new JSONObject(json);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jo;
    }

    private T fromJson(String json) {
        T t = null;
        if (json != null && !json.isEmpty()) {
            // Thrift-generated classes go through ThriftUtil, everything else through Gson.
            if (TBase.class.isAssignableFrom(mClass)) {
                t = (T)ThriftUtil.fromJson(json, (Class<? extends TBase>)mClass);
            } else {
                try {
                    t = new Gson().fromJson(json, mClass);
                } catch (Exception e) {
                    logWarn("fromJson: ", e);
                }
            }
        }
        return t;
    }

    /**
     * Used by start() and syncConfig on an already parsed object; fromJson(String) serves the
     * asset path.
     */
    private T fromJson(JSONObject jo) {
        T t = null;
        if (jo != null) {
            if (TBase.class.isAssignableFrom(mClass)) {
                t = (T)ThriftUtil.fromJson(jo, (Class<? extends TBase>)mClass);
            } else {
                try {
                    t = new Gson().fromJson(jo.toString(), mClass);
                } catch (Throwable e) {
                    logWarn("fromJson: ", e);
                }
            }
        }
        return t;
    }

    /**
     * 加载本地默认配置
     */
    private T fromAsset() {
        T t = null;
        if (TBase.class.isAssignableFrom(mClass)) {
            // ThriftUtil reads the asset itself; only the Gson path opens the stream here.
            t = (T)ThriftUtil.loadFromAsset(mContext, mConfigAssetName, (Class<? extends TBase>)mClass, log);
        } else {
            InputStream is = null;
            try {
                is = mContext.getAssets().open(mConfigAssetName, AssetManager.ACCESS_STREAMING);
                String s = StringUtil.toString(is, "utf-8");
                t = fromJson(s);
            } catch (FileNotFoundException e) {
                if (log != null) {
                    logDebug("loadFromAsset: not exist:"+mConfigAssetName);
                }
            } catch (Throwable e) {
                if (log != null) {
                    logWarn("loadFromAsset: ", e);
                }
            } finally {
                // Runs on every path, including when open itself threw and is is still null.
                IOUtil.closeQuietly(is);
            }
        }
        return t;
    }

    private String getStatus(JSONObject jo) {
        // optString returns "" rather than null for a missing key, so a response without status is
        // treated as a failure.
        return jo == null ? null : jo.optString("status");
    }

    private String getMsg(JSONObject jo) {
        return jo == null ? null : jo.optString("msg");
    }

    private JSONObject getData(JSONObject jo) {
        return jo == null ? null : jo.optJSONObject("data");
    }

    private String getVersion(JSONObject jo) {
        return jo == null ? null : jo.optString("version");
    }

    private long getUpdateInterval(JSONObject jo) {
        // Defaults to six hours, 21600000 ms, when there is no saved config or it has no
        // data.update_interval.
        long interval = 6*3600*1000L;
        JSONObject data = getData(jo);
        if (data != null) {
            interval = data.optLong("update_interval", interval);
        }
        return interval;
    }

    private void syncConfig() {
        // sync config
        if (StringUtil.isEmpty(mConfigUrl)) {
            logDebug("syncConfig no config url");
            return;
        }

        // 限制同步频率
        JSONObject lastCfg = toJson(loadLastSyncConfig());
        long syncInterval = getUpdateInterval(lastCfg);
        // Server values below one hour are raised: an update_interval of 600000 becomes 3600000.
        if (syncInterval < 60*60*1000L) { // 最小间隔限制
            syncInterval = 60*60*1000L;
        }
        IntervalControl intervalControl = new IntervalControl(mSp, mModuleId+"_last_sync_config_time", syncInterval);
        // The last-sync time lives in SharedPreferences under moduleId + "_last_sync_config_time",
        // so the limit holds across restarts and for both timer and network triggers.
        if (!intervalControl.check()) {
            logDebug("syncConfig interval limited syncInterval:" + syncInterval);
            return;
        }

        try {
            String version = getVersion(lastCfg);
            String configUrl = SdkUtil.buildSdkConfigUrl(
                    mContext,
                    mConfigUrl, mPubId, mModuleId, mSdkVersionCode, mSdkVersionName,
                    version == null ? "" : version);
            if (log.isDebugEnabled()) {
                logDebug("syncConfig url:" + configUrl);
            }
            String res = HttpUtil.doGet(configUrl, AndroidUtil.getUserAgentThreadSafely(mContext));
            if (log.isDebugEnabled()) {
                logDebug("syncConfig res:" + res);
            }
            if (StringUtil.isEmpty(res)) {
                onSyncConfigFail("empty");
                return;
            }

            // The whole response body is decrypted with mCryptKey before any JSON parsing; a
            // decrypt failure falls through to the catch below.
            byte[] data = CryptUtil.decrypt(res.getBytes("utf-8"), mCryptKey);
            String json = new String(data, "utf-8");
            if (log.isDebugEnabled()) {
                logDebug("syncConfig decrypt:" + json);
            }

            JSONObject root = toJson(json);
            String status = getStatus(root);
            String msg = getMsg(root);
            version = getVersion(root);
            // Status compares case-insensitively; any other value, including a missing one,
            // reports a failure event with msg.
            if (!"success".equalsIgnoreCase(status)) {
                logWarn("syncConfig fail error:" + msg);
                onSyncConfigFail(msg);
                // "unchanged" still records the sync time so the next check waits a full interval,
                // while other failures leave it unrecorded.
                if ("unchanged".equalsIgnoreCase(status)) {
                    intervalControl.commit();
                }
                return;
            }

            // Wrapper mode parses the whole root object into T; otherwise only its "data" object,
            // matching how start() reads the saved copy.
            JSONObject innerData = mWrapperClass ? root : getData(root);
            final T t = fromJson(innerData);
            if (t != null) {
                // mValue is swapped on the main thread, just before onUpdate, so callbacks running
                // there see the new value.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mValue = t;

                        onUpdate();
                    }
                });
            }

            // Saved even when T could not be parsed, and it becomes the source of the next
            // request's version and update interval.
            saveLastSyncConfig(json);
            onSyncConfigSuccess(version);
            // Committed last, so an exception in any earlier step leaves the sync time unrecorded.
            intervalControl.commit();
        } catch (Throwable e) {
            logWarn("syncConfig", e);
        }
    }

    private void logDebug(String string) {
        log.debug(mModuleId + " " + string);
    }

    private void logWarn(String string) {
        log.warn(mModuleId + " " + string);
    }

    private void logWarn(String string, Throwable e) {
        log.warn(mModuleId + " " + string, e);
    }

    /**
     * 统计, eventId 为 ${moduleId}_*
     */
    private void onEvent(String eventId, Map<String, Object> params) {
        // Without a provider events are only logged, so analytics stays optional.
        if (mAnalyticsProvider == null) {
            if (log.isDebugEnabled()) {
                logDebug("onEvent without analytics provider eventId:" + eventId + " params:" + params);
            }
            return;
        }
        if (log.isDebugEnabled()) {
            logDebug("onEvent eventId:" + eventId + " params:" + params);
        }
        mAnalyticsProvider.onEvent(eventId, params);
    }

    private void onSyncConfigSuccess(String version) {
        Map<String, Object> params = new HashMap<>();
        params.put("version", version);
        // For module "app" this sends "app_sync_config_success" with the returned version.
        onEvent(mModuleId+"_sync_config_success", params);
    }

    private void onSyncConfigFail(String error) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", error);
        // error is either "empty" for a blank response or the server's msg.
        onEvent(mModuleId+"_sync_config_fail", params);
    }

    public static class Builder<T> {
        private final Context context;
        private final Class<T> clazz;
        private final String configUrl;
        private final String pubId;
        private final String moduleId;
        private final int sdkVersionCode;
        private final String sdkVersionName;
        private SharedPreferences sp;
        private AnalyticsProvider analyticsProvider;
        private String configAssetName;
        private String cryptKey = "YOUR_CONFIG_CRYPT_KEY";
        private boolean wrapperClass = false;
        private long checkDelay = 1000L;
        private long checkInterval = 60*60*1000;

        public Builder(Context context, Class<T> clazz, String configUrl, String pubId,
                       String moduleId, int sdkVersionCode, String sdkVersionName) {
            this.context = context;
            this.clazz = clazz;
            this.configUrl = configUrl;
            this.pubId = pubId;
            this.moduleId = moduleId;
            this.sdkVersionCode = sdkVersionCode;
            this.sdkVersionName = sdkVersionName;
        }

        public Builder<T> setAnalyticsProvider(AnalyticsProvider analyticsProvider) {
            this.analyticsProvider = analyticsProvider;
            return this;
        }

        public Builder<T> setCheckDelay(long checkDelay) {
            this.checkDelay = checkDelay;
            return this;
        }

        /**
         * Arguments are checked only in the Config constructor, so build() throws
         * IllegalArgumentException when a required one is missing.
         */
        public Config<T> build() {
            return new Config<>(
                    context,
                    clazz,
                    configUrl,
                    pubId,
                    moduleId,
                    sdkVersionCode,
                    sdkVersionName,
                    sp,
                    analyticsProvider,
                    configAssetName,
                    cryptKey,
                    wrapperClass,
                    checkDelay,
                    checkInterval
            );
        }
    }

    /**
     * APP 专用 builder
     *
     */
    public static class AppBuilder<T> extends Builder<T> {
        /**
         * Fixes moduleId to "app" and takes version code and name from AndroidUtil for the given
         * context.
         */
        public AppBuilder(Context context, Class<T> clazz, String configUrl, String pubId) {
            super(context, clazz, configUrl, pubId, "app",
                    AndroidUtil.getVersionCode(context), AndroidUtil.getVersionName(context));
        }
    }
}
