/*
 * Runs a swipe launcher overlay as one shared instance per process: a draggable floating button
 * and bottom corner strips that open a swipe panel of recent, favorite and tool apps. init merges
 * the caller's Config with the stored one and loads a SwipeConfig from preferences, an asset or
 * defaults. It then starts a worker-thread timer that fetches, decrypts and saves a new
 * SwipeConfig from the config URL and applies it on the main thread. Broadcasts about packages and
 * the foreground app feed onAppTop, and each show path goes through checkShowOn plus the enable
 * flags of both configs. init must run before any setter or show call, because the views and
 * mConfig are created there.
 */
package com.google.android.gms.swipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.swipe.model.AppInfo;
import com.google.android.gms.swipe.protocol.Config;
import com.google.android.gms.swipe.protocol.CornerPosition;
import com.google.android.gms.swipe.protocol.ShowOnType;
import com.google.android.gms.swipe.protocol.SwipeConfig;
import com.google.android.gms.swipe.protocol.SwipeConfigResponse;
import com.google.android.gms.swipe.util.SwipeUtil;
import com.google.android.gms.swipe.view.SwipeCornerView;
import com.google.android.gms.swipe.view.SwipeFloatingView;
import com.google.android.gms.swipe.view.SwipeFullscreenDetector;
import com.google.android.gms.swipe.view.SwipePageItemSelector;
import com.google.android.gms.swipe.view.SwipeView;
import com.lorratec.common.Common;
import com.lorratec.util.AndroidUtil;
import com.lorratec.util.CryptUtil;
import com.lorratec.util.HandlerTimer;
import com.lorratec.util.HttpUtil;
import com.lorratec.util.IntervalControl;
import com.lorratec.util.SdkUtil;
import com.lorratec.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.ThriftUtil;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwipeMgr {

    private static final Logger log = LoggerFactory.getLogger(SwipeMgr.class
            .getSimpleName());

    private final Context mContext;
    /**
     * Main-thread handler; syncConfig posts the parsed config here so that view changes happen on
     * the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Caller settings merged with persisted ones; enable, floating, corner and show-on fields
     * change only through the setters, which save and re-apply them.
     */
    private volatile Config mConfig;
    /**
     * Non-null once init has run; it comes from the saved response, the asset or defaults, and
     * config() replaces it after a successful sync.
     */
    private volatile SwipeConfig mSwipeConfig;
    private volatile Looper mWorkLooper;
    /**
     * Background handler on the "SwipeMgr" thread that drives the update timer, so network sync
     * stays off the main thread.
     */
    private volatile Handler mWorkHandler;

    private HandlerTimer mCheckUpdateTimer;
    private SwipeFloatingView mFloatingView;
    private SwipeCornerView mLeftCornerView;
    private SwipeCornerView mRightCornerView;
    private SwipeView mSwipeView;
    private SwipePageItemSelector mSwipePageItemSelector;
    private SwipeFullscreenDetector mFullscreenDetector;

    /**
     * Foreground package from the last app-top broadcast; while it is still null, checkShowOn
     * applies no show-on filtering.
     */
    private String mTopApp;
    /**
     * Home-screen packages captured once in init; launchers installed later are not added.
     */
    private List<String> mLaunchers;

    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = (intent != null ? intent.getAction() : null);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Package broadcasts carry a package: URI whose scheme-specific part is the
                // package name.
                String packageName = intent.getData()
                        .getSchemeSpecificPart();
                onPackageAdded(packageName);
            }
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                String packageName = intent.getData()
                        .getSchemeSpecificPart();
                onPackageRemoved(packageName);
            }
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            }
            if (Common.ACTION_APP_TOP.equals(action)) {
                // App-top broadcasts carry the previous and the new foreground package in the
                // "from" and "to" extras.
                onAppTop(intent.getStringExtra("from"), intent.getStringExtra("to"));
            }
        }
    };

    public SwipeMgr(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public void onPackageAdded(String packageName) {
        log.debug("onPackageAdded packageName:" + packageName);
        SwipeUtil.onPackageAdded(mContext, packageName);
    }

    public void onPackageRemoved(String packageName) {
        log.debug("onPackageRemoved packageName:" + packageName);
        SwipeUtil.onPackageRemoved(packageName);
    }

    public void onAppTop(String from, String top) {
        log.debug("onAppTop from:" + from + " top:" + top);
        // Recorded before the checks, since checkShowOn reads mTopApp.
        mTopApp = top;
        checkShowFloating();
        checkShowCorner();
    }

    public void onFullscreenChange() {
        log.debug("onFullscreenChange");
        checkShowFloating();
        checkShowCorner();
    }

    private volatile static SwipeMgr sShared;

    /**
     * Double-checked locking on the volatile sShared: the lock is taken only while no instance
     * exists, and the context from the first call is the one kept.
     */
    public static SwipeMgr shared(Context context) {
        if (sShared != null) {
            return sShared;
        }

        synchronized (SwipeMgr.class) {
            if (sShared != null) {
                return sShared;
            }

            sShared = new SwipeMgr(context);
            return sShared;
        }
    }

    /**
     * Only the first call does any work: mSwipeConfig is non-null when it returns, so later calls,
     * even with a different config, return at once. A null config throws IllegalArgumentException.
     */
    public void init(Config config) {
        if (config == null) {
            throw new IllegalArgumentException("can not be null!");
        }

        if (mSwipeConfig == null) {
            // Lookup order for the remote config: the last saved sync response, then the asset
            // named by the caller (or "swipe" when that name is blank), then a default
            // SwipeConfig.
            SwipeConfigResponse response = loadSwipeConfigResponse();
            mSwipeConfig = (response != null ? response.getData() : null);
            if (mSwipeConfig == null) {
                String assetName = (!StringUtil.isEmpty(config.getConfigAssetName()) ?
                        config.getConfigAssetName() : "swipe");
                mSwipeConfig = ThriftUtil.loadFromAsset(mContext, assetName, SwipeConfig.class, log);
            }
            if (mSwipeConfig == null) {
                mSwipeConfig = new SwipeConfig();
            }

            // Stored settings such as enable or corner position survive restarts; only the URL,
            // pubid and asset name come from the caller, and preferences are rewritten only when
            // this changes something.
            Config configStored = loadConfig(mContext);
            Config configMerge = new Config(configStored);
            configMerge.setConfigUrl(config.getConfigUrl());
            configMerge.setPubid(config.getPubid());
            configMerge.setConfigAssetName(config.getConfigAssetName());
            if (!configMerge.equals(configStored)) {
                saveConfig(mContext, configMerge);
            }
            mConfig = configMerge;
            Swipe.onConfigUpdated(mContext, mConfig);

            HandlerThread worker = new HandlerThread("SwipeMgr");
            worker.start();
            mWorkLooper = worker.getLooper();
            mWorkHandler = new Handler(mWorkLooper);
            // The timer is built with a 60 second period and started with a 10 second delay;
            // syncConfig's own interval check decides whether the network is used.
            mCheckUpdateTimer = new HandlerTimer(mWorkHandler, new HandlerTimer.Task() {

                @Override
                public boolean run() {
                    syncConfig();
                    return false;
                }
            }, 60 * 1000L);
            mCheckUpdateTimer.start(10 * 1000L);

            IntentFilter appFilter = AndroidUtil.add(new IntentFilter(), Intent.ACTION_PACKAGE_ADDED,
                    Intent.ACTION_PACKAGE_REMOVED);
            // A filter with a data scheme matches only intents that carry data, so the package
            // actions get this filter and the screen and app-top actions are registered without a
            // scheme below, on the same receiver.
            appFilter.addDataScheme("package");
            AndroidUtil.safeRegisterReceiver(mContext, mReceiver, appFilter);

            IntentFilter screenFilter = AndroidUtil.add(new IntentFilter(), Intent.ACTION_SCREEN_OFF,
                    Intent.ACTION_SCREEN_ON, Common.ACTION_APP_TOP);
            AndroidUtil.safeRegisterReceiver(mContext, mReceiver, screenFilter);

            // Must be set before onConfig runs, because checkShowOn looks up the top app in it for
            // the DESKTOP type.
            mLaunchers = getLauncherPackageNames(mContext);

            // Views are created before onConfig, which shows or dismisses them.
            initView();
            onConfig();
        }
    }

    /**
     * Each setter below copies one field only when it differs from mConfig, then persists mConfig,
     * notifies Swipe and re-runs onConfig; a null config or an equal value changes nothing.
     */
    void setEnable(Config config) {
        if (config != null) {
            if (config.isEnable() != mConfig.isEnable()) {
                mConfig.setEnable(config.isEnable());
                saveConfig(mContext, mConfig);
                Swipe.onConfigUpdated(mContext, mConfig);
                onConfig();
            }
        }
    }

    void setUseFloating(Config config) {
        if (config != null) {
            if (config.isUseFloating() != mConfig.isUseFloating()) {
                mConfig.setUseFloating(config.isUseFloating());
                saveConfig(mContext, mConfig);
                Swipe.onConfigUpdated(mContext, mConfig);
                onConfig();
            }
        }
    }

    void setUseCorner(Config config) {
        if (config != null) {
            if (config.isUseCorner() != mConfig.isUseCorner()) {
                mConfig.setUseCorner(config.isUseCorner());
                saveConfig(mContext, mConfig);
                Swipe.onConfigUpdated(mContext, mConfig);
                onConfig();
            }
        }
    }

    void setCornerPosition(Config config) {
        if (config != null) {
            if (config.getCornerPosition() != mConfig.getCornerPosition()) {
                mConfig.setCornerPosition(config.getCornerPosition());
                saveConfig(mContext, mConfig);
                Swipe.onConfigUpdated(mContext, mConfig);
                onConfig();
            }
        }
    }

    void setCornerScale(Config config) {
        if (config != null) {
            if (config.getCornerScale() != mConfig.getCornerScale()) {
                mConfig.setCornerScale(config.getCornerScale());
                saveConfig(mContext, mConfig);
                Swipe.onConfigUpdated(mContext, mConfig);
                onConfig();

                // Both corner views get the new scale, including a corner that onConfig has just
                // left dismissed.
                float scale = (float) mConfig.getCornerScale();
                mLeftCornerView.setScale(scale);
                mRightCornerView.setScale(scale);
            }
        }
    }

    void setShowOnType(Config config) {
        if (config != null) {
            if (config.getShowOnType() != mConfig.getShowOnType()) {
                mConfig.setShowOnType(config.getShowOnType());
                saveConfig(mContext, mConfig);
                Swipe.onConfigUpdated(mContext, mConfig);
                onConfig();
            }
        }
    }

    void setShowOnExcludeApps(Config config) {
        if (config != null) {
            if (config.getShowOnExcludeApps() != mConfig.getShowOnExcludeApps()) {
                mConfig.setShowOnExcludeApps(config.getShowOnExcludeApps());
                saveConfig(mContext, mConfig);
                Swipe.onConfigUpdated(mContext, mConfig);
                onConfig();
            }
        }
    }

    /**
     * Replaces the remote config and re-applies visibility; syncConfig calls it on the main
     * thread, and a null config is ignored.
     */
    private void config(SwipeConfig config) {
        if (config != null) {
            if (log.isDebugEnabled()) {
                log.debug("config:" + ThriftUtil.toString(config));
            }
            mSwipeConfig = config;
            onConfig();
        }
    }

    /**
     * Shows the floating view and the corners through the show-on checks, or dismisses them
     * outright when their feature is off.
     */
    private void onConfig() {
        if (log.isDebugEnabled()) {
            log.debug("onConfig:" + ThriftUtil.toString(mSwipeConfig) + " config:" + ThriftUtil.toString(mConfig));
        }

        if (isUseFloating()) {
            checkShowFloating();
        } else {
            dismissFloating();
        }

        if (isUseCorner()) {
            checkShowCorner();
        } else {
            dismissCorner();
        }

        // Top-app polling runs for every show-on type except DESKTOP_AND_ALL_APPS with no excluded
        // apps. The other types, and excluded apps, need mTopApp to decide visibility.
        if (mConfig.getShowOnType() != ShowOnType.DESKTOP_AND_ALL_APPS.getValue()
                || (mConfig.getShowOnExcludeApps() != null && !mConfig.getShowOnExcludeApps().isEmpty())) {
            Common.startAppTopChecker(mContext, SwipeMgr.class,
                    mSwipeConfig.getApp_top_check_interval());
        } else {
            Common.stopAppTopChecker(mContext, SwipeMgr.class);
        }
    }

    /**
     * Both the remote and the local config must enable the feature; the result is false while
     * either is null.
     */
    private boolean isEnable() {
        return (mSwipeConfig != null && mSwipeConfig.isEnable())
                && (mConfig != null && mConfig.isEnable());
    }

    private boolean isUseFloating() {
        return isEnable() && mConfig.isUseFloating();
    }

    private boolean isUseCorner() {
        return isEnable() && mConfig.isUseCorner();
    }

    private boolean isUseLeftCorner() {
        // Corner position is a bit mask: a value with both the BOTTOM_LEFT and BOTTOM_RIGHT bits
        // set shows both corners, and one with neither bit shows none.
        return isEnable() && (mConfig.getCornerPosition() & CornerPosition.BOTTOM_LEFT.getValue()) != 0;
    }

    private boolean isUseRightCorner() {
        return isEnable() && (mConfig.getCornerPosition() & CornerPosition.BOTTOM_RIGHT.getValue()) != 0;
    }

    private float getCornerScale() {
        // Falls back to a scale of 1 before mConfig exists.
        return (mConfig != null ? (float) mConfig.getCornerScale() : 1);
    }

    private SwipeConfigResponse loadSwipeConfigResponse() {
        // Saved sync responses live in the "swipe" preferences under "swipe_config_response"; init
        // reads the data and syncConfig reads the version.
        return ThriftUtil.loadFromPref(mContext, "swipe", "swipe_config_response",
                SwipeConfigResponse.class);
    }

    private void saveSwipeConfigResponse(SwipeConfigResponse response) {
        ThriftUtil.saveToPref(mContext, "swipe", "swipe_config_response", response);
    }

    /**
     * Never returns null: when no config is stored, a default Config is returned.
     */
    public static Config loadConfig(Context context) {
        Config config = ThriftUtil.loadFromPref(context, "swipe", "config", Config.class);
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    private static void saveConfig(Context context, Config config) {
        ThriftUtil.saveToPref(context, "swipe", "config", config);
    }

    private void syncConfig() {
        // Runs on the worker thread; it returns early without a config URL, then rate-limits by a
        // time kept under "last_sync_config_time" in the "swipe" preferences.
        if (mConfig == null || StringUtil.isEmpty(mConfig.getConfigUrl())) {
            log.debug("syncConfig no config url!");
            return;
        }

        long updateInterval = (mSwipeConfig != null ? mSwipeConfig.getUpdate_interval() :
                new SwipeConfig().getUpdate_interval());
        // sync at most once an hour
        if (updateInterval < 3600 * 1000) {
            // For example, an update_interval of 600000 ms is raised to 3600000, while 7200000 is
            // kept.
            updateInterval = 3600 * 1000;
        }
        final IntervalControl ctl = new IntervalControl(mContext.getSharedPreferences(
                "swipe", Context.MODE_PRIVATE), "last_sync_config_time", updateInterval);
        // commit is reached only for a "success" or "unchanged" status, so empty responses, other
        // statuses and exceptions leave the stored time untouched.
        if (!ctl.check()) {
            log.debug("syncConfig interval limited! syncInterval:" + updateInterval);
            return;
        }

        try {
            SwipeConfigResponse response = loadSwipeConfigResponse();
            // The version of the saved response is sent with the request, or an empty string when
            // none is stored.
            String url = SdkUtil.buildSdkConfigUrl(mContext, mConfig.getConfigUrl(),
                    mConfig.getPubid(), "swipe", 12, "1.0.12",
                    (response != null ? response.getVersion() : ""));
            if (log.isDebugEnabled()) {
                log.debug("syncConfig url:" + url);
            }
            String res = HttpUtil.doGet(url, AndroidUtil.getUserAgentThreadSafely(mContext));
            if (log.isDebugEnabled()) {
                log.debug("syncConfig res:" + res);
            }
            if (StringUtil.isEmpty(res)) {
                Analytics.onSyncConfigFail("empty");
                return;
            }

            // The body is encrypted UTF-8 text that decrypts to the JSON read into
            // SwipeConfigResponse.
            byte[] content = CryptUtil.decrypt(res.getBytes("utf-8"), "CONFIG_KEY_PLACEHOLDER");
            String plain = new String(content, "utf-8");
            if (log.isDebugEnabled()) {
                log.debug("syncConfig decrypt:" + plain);
            }

            final SwipeConfigResponse resp = new SwipeConfigResponse();
            resp.read(new JSONObject(plain));

            // Status is compared without regard to case; "unchanged" still counts as a finished
            // check for the interval, while other failures do not.
            if (!"success".equalsIgnoreCase(resp.getStatus())) {
                log.warn("syncConfig fail error:" + resp.getMsg());
                Analytics.onSyncConfigFail(resp.getMsg());
                if ("unchanged".equalsIgnoreCase(resp.getStatus())) {
                    ctl.commit();
                }
                return;
            } else {
                // Saved before it is applied, so a restart loads the same config in init.
                saveSwipeConfigResponse(resp);
            }

            // config touches views, so it runs on the main-thread handler rather than on this
            // worker thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    config(resp.getData());
                }
            });

            Analytics.onSyncConfigSuccess(resp.getVersion());
            ctl.commit();
        } catch (Throwable e) {
            // Network, decrypt and JSON errors are all logged here, so no exception escapes to the
            // timer's thread.
            log.warn("syncConfig", e);
        }
    }

    public List<AppInfo> getRecentApps() {
        // Uses the stored recent apps, resolved against the installed list, and falls back to all
        // apps when none are stored or the list is empty; either list goes through checkSubList
        // with 9.
        List<AppInfo> apps = SwipeUtil.getAllApps(mContext);
        List<AppInfo> recent = SwipeUtil.loadRecentApps(mContext, apps);
        return (recent != null && recent.size() > 0 ? SwipeUtil.checkSubList(recent, 9) :
                SwipeUtil.checkSubList(apps, 9));
    }

    public List<AppInfo> getFavoriteApps() {
        List<AppInfo> favorite = SwipeUtil.loadApps(mContext, "swipe_status",
                "favorite_apps", SwipeUtil.getAllApps(mContext));
        // Only a null result falls back to the recent apps; a stored empty list is returned as it
        // is.
        return (favorite != null ? favorite : SwipeUtil.checkSubList(getRecentApps(), 8));
    }

    public void saveFavoriteApps(List<AppInfo> apps) {
        SwipeUtil.saveApps(mContext, "swipe_status", "favorite_apps", apps);
    }

    public List<AppInfo> getTools() {
        // Same pattern for tools: the list stored under "tools", or else the SwipeUtil defaults
        // chosen from all tools.
        List<AppInfo> tools = SwipeUtil.loadApps(mContext, "swipe_status",
                "tools", SwipeUtil.getAllTools(mContext));
        return (tools != null ? tools : SwipeUtil.loadDefaultTools(mContext,
                SwipeUtil.getAllTools(mContext)));
    }

    public void saveTools(List<AppInfo> apps) {
        SwipeUtil.saveApps(mContext, "swipe_status", "tools", apps);
    }

    private static SharedPreferences sp(Context context) {
        // These "swipe_status" preferences also hold the favorite_apps and tools lists; the
        // floating view receives them in initView.
        return context.getSharedPreferences("swipe_status", Context.MODE_PRIVATE);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        mFloatingView = new SwipeFloatingView(mContext);
        mFloatingView.init(sp(mContext),
                R.drawable.swipe_image_floating,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the panel on whichever side the floating view currently
                        // sits.
                        showSwipeView(mFloatingView.isLeft());
                    }
                });

        mLeftCornerView = new SwipeCornerView(mContext, true);
        mLeftCornerView.init(new SwipeCornerView.OnCornerListener() {
            @Override
            public void onSwipe(boolean left) {
                showSwipeView(left);
            }
        });

        mRightCornerView = new SwipeCornerView(mContext, false);
        mRightCornerView.init(new SwipeCornerView.OnCornerListener() {
            @Override
            public void onSwipe(boolean left) {
                showSwipeView(left);
            }
        });

        mSwipeView = (SwipeView)inflater.inflate(R.layout.swipe_layout_swipe, null);
        // While the panel is attached, floating and corner entries are hidden; on detach they are
        // checked again rather than simply shown, so the current config and top app still apply.
        mSwipeView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                dismissFloating();
                dismissCorner();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                checkShowFloating();
                checkShowCorner();
            }
        });

        mSwipePageItemSelector = (SwipePageItemSelector)inflater.inflate(
                R.layout.swipe_layout_item_select_panel, null);

        // Its fullscreen state is read by checkShowOn for the DESKTOP_AND_NON_FULLSCREEN_APPS
        // type.
        mFullscreenDetector = new SwipeFullscreenDetector(mContext);
        mFullscreenDetector.show();
    }

    // Hides all swipe entry views and returns false when the top app is not allowed by the show-on type.
    private boolean checkShowOn() {
        // Cases: DESKTOP with a launcher on top returns true; DESKTOP with any other app matches
        // neither allowed type in the else branch and hides everything; DESKTOP_AND_ALL_APPS hides
        // only for excluded apps; DESKTOP_AND_NON_FULLSCREEN_APPS also hides while the detector
        // reports fullscreen.
        if (mTopApp != null && mConfig != null) {
            if (mConfig.getShowOnType() == ShowOnType.DESKTOP.getValue() &&
                    mLaunchers.contains(mTopApp)) {
                return true;
            } else {
                boolean isExcludeApp = (
                        mConfig.getShowOnExcludeApps() != null && mConfig.getShowOnExcludeApps().contains(mTopApp));
                if (!(mConfig.getShowOnType() == ShowOnType.DESKTOP_AND_ALL_APPS.getValue() &&
                        !isExcludeApp) &&
                        !(mConfig.getShowOnType() == ShowOnType.DESKTOP_AND_NON_FULLSCREEN_APPS.getValue() &&
                                !isExcludeApp &&
                                !mFullscreenDetector.isFullscreen())) {
                    mFloatingView.dismiss();
                    mLeftCornerView.dismiss();
                    mRightCornerView.dismiss();
                    return false;
                }
            }
        }

        return true;
    }

    private void checkShowFloating() {
        // When checkShowOn returns false it has already dismissed the views, so nothing more is
        // done here.
        if (checkShowOn()) {
            if (isUseFloating()) {
                mFloatingView.show();
            } else {
                mFloatingView.dismiss();
            }
        }
    }

    private void dismissFloating() {
        mFloatingView.dismiss();
    }

    private void checkShowCorner() {
        if (checkShowOn()) {
            float scale = getCornerScale();
            // Each side is decided on its own; the scale is set right after show on each corner
            // that stays visible.
            if (isUseCorner() && isUseLeftCorner()) {
                mLeftCornerView.show();
                mLeftCornerView.setScale(scale);
            } else {
                mLeftCornerView.dismiss();
            }
            if (isUseCorner() && isUseRightCorner()) {
                mRightCornerView.show();
                mRightCornerView.setScale(scale);
            } else {
                mRightCornerView.dismiss();
            }
        }
    }

    private void dismissCorner() {
        mLeftCornerView.dismiss();
        mRightCornerView.dismiss();
    }

    private void showSwipeView(boolean left) {
        mSwipeView.show(left);
    }

    public void showSwipePageItemSelector(int maxCount, SwipePageItemSelector.OnSubmitListener l) {
        // Forwards to the selector inflated in initView, passing maxCount and the listener on
        // unchanged.
        mSwipePageItemSelector.show(maxCount, l);
    }

    public static List<String> getLauncherPackageNames(Context context) {
        // Matches activities for MAIN with the HOME category, that is, the installed home-screen
        // apps.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return queryIntentPackageNames(context, intent);
    }

    private static List<String> queryIntentPackageNames(Context context, Intent intent) {
        // Returns an empty list, never null, when nothing resolves or the query throws; entries
        // with no activity or package name are skipped, and a package with several matching
        // activities is added more than once.
        List<String> pkgs = new ArrayList<String>();
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
            if (appList != null && appList.size() > 0) {
                for (ResolveInfo ri : appList) {
                    ActivityInfo ai = (ri != null ? ri.activityInfo : null);
                    if (ai != null && !TextUtils.isEmpty(ai.packageName)) {
                        pkgs.add(ai.packageName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgs;
    }
}
