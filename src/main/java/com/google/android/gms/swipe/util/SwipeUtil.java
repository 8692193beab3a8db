package com.google.android.gms.swipe.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;

import com.google.android.gms.swipe.R;
import com.google.android.gms.swipe.SwipeSdk;
import com.google.android.gms.swipe.model.AppInfo;
import com.google.android.gms.swipe.ui.SwipeSettingActivity;
import com.google.android.gms.swipe.view.SwipePageItem;
import com.lorratec.util.AndroidUtil;
import com.lorratec.util.StringUtil;
import com.lorratec.util.bind.Binder;
import com.lorratec.util.bind.SettingsSubject;
import com.lorratec.util.torch.TorchPanel;
import com.lorratec.util.torch.TorchSurface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class SwipeUtil {
    /**
     * App list cache, null until getAllApps first runs; onPackageAdded and onPackageRemoved
     * replace it with new lists rather than editing it in place.
     */
    private static List<AppInfo> sAllApps;

    /**
     * Tool list cache filled by getAllTools; labels are read from resources once, when the list is
     * built.
     */
    private static List<AppInfo> sAllTools;

    /**
     * Screen-off timeouts in milliseconds handed to SettingsSubject for reading and cycling: 30 s,
     * 1 min, 2 min, 5 min, 10 min and 24 h (24*60*60*1000 = 86,400,000).
     */
    static final long[] TOOL_SCREEN_OFF_TIMEOUT_LEVELS = {
            30 * 1000L,
            60 * 1000L,
            2 * 60 * 1000L,
            5 * 60 * 1000L,
            10 * 60 * 1000L,
            24 * 60 * 60 * 1000L
    };

    /**
     * 默认4个等级，分别为:
     * <li>start=0:最低</li>
     * <li>start=1/3</li>
     * <li>start=2/3</li>
     * <li>start=1:最高</li>
     */
    static final int[] TOOL_BRIGHTNESS_LEVELS = {
            0, (1 * 255 / 3), (2 * 255 / 3), 255
    };

    /**
     * 默认4个等级，分别为:
     * <li>start=0:mute</li>
     * <li>start=0.33</li>
     * <li>start=0.66</li>
     * <li>start=1:最高</li>
     */
    static final float[] TOOL_MUSIC_VOLUME_LEVELS = {
            0.0f, 0.33f, 0.66f, 1.0f
    };

    /**
     * Returns one entry per launcher activity, sorted by display label, with this app's own
     * activities left out. A package with several launcher activities appears once per activity.
     */
    public static List<AppInfo> loadAllApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

        List<AppInfo> allApps = new ArrayList<AppInfo>();
        if (apps != null && apps.size() > 0) {
            String myPackageName = context.getPackageName();
            // Sorting before the loop keeps the result in label order, since entries are appended
            // in iteration order.
            Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
            for (ResolveInfo ri : apps) {

                String packageName = ri.activityInfo.packageName;
                if (myPackageName.equals(packageName)) {
                    continue;
                }

                String label = StringUtil.toString(ri.loadLabel(pm));
                // The package's own launch intent is preferred; when the package manager has none,
                // an explicit intent to the resolved activity is used instead.
                Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
                if (launchIntent == null) {
                    launchIntent = createIntent(packageName, ri.activityInfo.name);
                }

                AppInfo appInfo = new AppInfo();
                appInfo.setLabel(label);
                appInfo.setPackageName(packageName);
                appInfo.setIntent(launchIntent);
                allApps.add(appInfo);
            }
        }

        return allApps;
    }

    /**
     * Lazily loads and caches the app list; later calls return the same list object even if the
     * context differs.
     */
    public static List<AppInfo> getAllApps(Context context) {
        if (sAllApps != null) {
            return sAllApps;
        } else {
            sAllApps = loadAllApps(context);
            return sAllApps;
        }
    }


    public static void onPackageRemoved(String packageName) {
        if (sAllApps != null) {
            // remove builds a fresh list, so callers holding the old list keep the old contents.
            sAllApps = remove(sAllApps, packageName);
        }
    }

    /**
     * Only updates an already-built cache. The new app goes to the front of the list. The cache is
     * replaced only when the package has a launch intent; otherwise the old list stays as it was.
     */
    public static void onPackageAdded(Context context, String packageName) {
        if (sAllApps != null) {
            try {
                // Removing first keeps a reinstalled or updated package from appearing twice.
                List<AppInfo> apps = remove(sAllApps, packageName);
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                String label = StringUtil.toString(ai.loadLabel(pm));
                Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {

                    AppInfo appInfo = new AppInfo();
                    appInfo.setLabel(label);
                    appInfo.setPackageName(packageName);
                    appInfo.setIntent(launchIntent);

                    apps.add(0, appInfo);
                    sAllApps = apps;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns null below Lollipop, when the query yields null, or on any throwable, and
     * loadRecentApps treats that as a signal to fall back. Otherwise it returns up to 12 apps from
     * source, most recently used first, with no duplicates.
     */
    public static List<AppInfo> loadRecentAppsByUsageStats(Context context, List<AppInfo> source) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        List<AppInfo> recentApps = new ArrayList<AppInfo>();

        try {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long timeMils = System.currentTimeMillis();
            // The window is the last 24 hours: 1000*60*60*24 = 86,400,000 ms, which still fits in
            // an int.
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, timeMils - 1000 * 60 * 60 * 24, timeMils);
            if (stats == null) {
                return null;
            }

            Collections.sort(stats, new Comparator<UsageStats>() {
                @Override
                public int compare(UsageStats lhs, UsageStats rhs) {
                    long delta = lhs.getLastTimeUsed() - rhs.getLastTimeUsed();
                    // Comparing the sign of the difference gives a descending order by last use,
                    // newest first.
                    return delta > 0 ? -1 : delta < 0 ? 1 : 0;
                }
            });

            String myPackageName = context.getPackageName();
            for (UsageStats usageStats : stats) {
                String packageName = usageStats.getPackageName();

                // Usage stats can list a package more than once across intervals, so any package
                // already taken is skipped.
                if (myPackageName.equals(packageName) || find(recentApps, packageName) != null) {
                    continue;
                }
                AppInfo appInfo = find(source, packageName);
                if (appInfo != null) {
                    recentApps.add(appInfo);
                }

                // The cap is checked after each addition, so at most 12 apps are returned.
                // Packages missing from source do not count toward it.
                if (recentApps.size() >= 12) {
                    break;
                }
            }
            return recentApps;
        } catch (Throwable t) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static List<AppInfo> loadRecentAppsByRecentTasks(Context context, List<AppInfo> source) {
        List<AppInfo> recentApps = new ArrayList<AppInfo>();

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> recentTaskInfos = activityManager.getRecentTasks(12, ActivityManager.RECENT_WITH_EXCLUDED);
            if (recentTaskInfos != null) {
                String myPackageName = context.getPackageName();
                for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTaskInfos) {
                    ComponentName componentName = recentTaskInfo.baseIntent.getComponent();
                    String packageName = componentName.getPackageName();
                    if (!myPackageName.equals(packageName)) {
                        AppInfo appInfo = find(source, packageName);
                        if (appInfo != null) {
                            recentApps.add(appInfo);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return recentApps;
    }

    /**
     * Prefers usage stats and falls back to recent tasks when that gives null or an empty list,
     * for example when usage access is not granted.
     */
    public static List<AppInfo> loadRecentApps(Context context, List<AppInfo> source) {
        List<AppInfo> recentApps = loadRecentAppsByUsageStats(context, source);
        if (recentApps == null || recentApps.size() <= 0) {
            recentApps = loadRecentAppsByRecentTasks(context, source);
        }
        return recentApps;
    }

    @SuppressWarnings("deprecation")
    public static List<AppInfo> loadAllTools(Context context) {
        List<AppInfo> tools = new ArrayList<AppInfo>();
        Resources res = context.getResources();

        Intent swipeSettingIntent = null;
        try {
            String action = SwipeSdk.getActionSetting(context);
            Intent intent = new Intent(action);
            // Limiting the query to this app's own package means only an activity inside this app
            // can take the settings action; the first match is used.
            intent.setPackage(context.getPackageName());
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> ris = pm.queryIntentActivities(intent, 0);
            if (ris != null && ris.size() > 0) {
                ResolveInfo ri = ris.get(0);
                swipeSettingIntent = new Intent();
                swipeSettingIntent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            }

        } catch (Exception ex) {
            // catch no activity exception here
            ex.printStackTrace();
        }

        if (swipeSettingIntent == null) {
            // When no activity answers the configured action, the built-in settings activity is
            // opened directly.
            swipeSettingIntent = new Intent(context, SwipeSettingActivity.class);
        }

        // 设置
        tools.add(createTool(res, "tool://swipe_setting", R.string.swipe_tool_swipe_setting, R.drawable.swipe_tool_swipe_setting,
                swipeSettingIntent));

        tools.add(createTool(res, "tool://flashlight", R.string.swipe_tool_flashlight, R.drawable.swipe_tool_flashlight, null));

        tools.add(createTool(res, "tool://calculator", R.string.swipe_tool_calculator, R.drawable.swipe_tool_calculator, null));

        tools.add(createTool(res, "tool://rotation_status", R.string.swipe_tool_rotation_status, R.drawable.swipe_tool_rotation_status,
                null));

        tools.add(createTool(res, "tool://screen_off_timeout", R.string.swipe_tool_screen_off_timeout,
                R.drawable.swipe_tool_screen_off_timeout, null));

        tools.add(createTool(res, "tool://brightness", R.string.swipe_tool_brightness, R.drawable.swipe_tool_brightness, null));

        tools.add(createTool(res, "tool://alarm", R.string.swipe_tool_alarm, R.drawable.swipe_tool_alarm, new Intent(AlarmClock.ACTION_SET_ALARM)));

        tools.add(createTool(res, "tool://bluetooth", R.string.swipe_tool_bluetooth, R.drawable.swipe_tool_bluetooth, null));

        tools.add(createTool(res, "tool://wifi", R.string.swipe_tool_wifi, R.drawable.swipe_tool_wifi, null));

        tools.add(createTool(res, "tool://camera", R.string.swipe_tool_camera, R.drawable.swipe_tool_camera, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)));

        tools.add(createTool(res, "tool://ringer_mode", R.string.swipe_tool_ringer_mode, R.drawable.swipe_tool_ringer_mode, null));

        tools.add(createTool(res, "tool://music_volume", R.string.swipe_tool_music_volume, R.drawable.swipe_tool_music_volume, null));

        tools.add(createTool(res, "tool://setting", R.string.swipe_tool_setting, R.drawable.swipe_tool_setting, new Intent(Settings.ACTION_SETTINGS)));

        tools.add(createTool(res, "tool://airplane_mode", R.string.swipe_tool_airplane_mode, R.drawable.swipe_tool_airplane_mode, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)));

        tools.add(createTool(res, "tool://mobile_data", R.string.swipe_tool_mobile_data, R.drawable.swipe_tool_mobile_data, null));

        tools.add(createTool(res, "tool://calendar", R.string.swipe_tool_calendar, R.drawable.swipe_tool_calendar, null));


        return tools;
    }

    /**
     * Same lazy caching as getAllApps, for the tool list.
     */
    public static List<AppInfo> getAllTools(Context context) {
        if (sAllTools != null) {
            return sAllTools;
        } else {
            sAllTools = loadAllTools(context);
            return sAllTools;
        }

    }

    /**
     * Picks nine tools from source in a fixed order. A key missing from source puts a null entry
     * in the list, which find, remove and the other helpers here skip.
     */
    public static List<AppInfo> loadDefaultTools(Context context, List<AppInfo> source) {
        List<AppInfo> defaultTools = new ArrayList<AppInfo>();
        defaultTools.add(find(source, "tool://brightness"));
        defaultTools.add(find(source, "tool://ringer_mode"));
        defaultTools.add(find(source, "tool://music_volume"));
        defaultTools.add(find(source, "tool://camera"));

        defaultTools.add(find(source, "tool://rotation_status"));
        defaultTools.add(find(source, "tool://flashlight"));
        defaultTools.add(find(source, "tool://wifi"));
        defaultTools.add(find(source, "tool://mobile_data"));
        defaultTools.add(find(source, "tool://swipe_setting"));
        return defaultTools;
    }

    // 绑定小工具的属性到UI上面
    public static void bindTool(final Context context, final SwipePageItem item, AppInfo appInfo, TorchPanel torchPanel) {
        String packageName = appInfo.getPackageName();

        // flashlight is on or off
        if ("tool://flashlight".equals(packageName) && torchPanel != null) {
            Binder.autoBind(item, torchPanel.subject(), new Binder.ViewBinder<SwipePageItem, TorchSurface.TorchInfo>() {
                @Override
                public void bind(SwipePageItem swipePageItem, TorchSurface.TorchInfo data) {
                    // Level 1 shows the lit icon and 0 the off icon; the captured item is updated
                    // rather than the callback's argument.
                    item.setIconLevel(data.on ? 1 : 0);
                }
            });
        }

        if ("tool://calculator".equals(packageName)) {

        }

        if ("tool://rotation_status".equals(packageName)) {
            Binder.autoBind(item, SettingsSubject.shared(context), new Binder.ViewBinder<SwipePageItem, SettingsSubject.SettingsInfo>() {
                @Override
                public void bind(SwipePageItem swipePageItem, SettingsSubject.SettingsInfo data) {
                    // Any nonzero rotation status shows level 1.
                    item.setIconLevel(SettingsSubject.getRotationStatus(context) == 0 ? 0 : 1);
                }
            });
        }

        if ("tool://screen_off_timeout".equals(packageName)) {
            Binder.autoBind(item, SettingsSubject.shared(context), new Binder.ViewBinder<SwipePageItem, SettingsSubject.SettingsInfo>() {
                @Override
                public void bind(SwipePageItem swipePageItem, SettingsSubject.SettingsInfo data) {
                    // The level is derived by SettingsSubject from the six timeout values above,
                    // so icon levels follow that array's order.
                    item.setIconLevel(SettingsSubject.getScreenOffTimeoutLevel(context, TOOL_SCREEN_OFF_TIMEOUT_LEVELS));
                }
            });
        }

        if ("tool://brightness".equals(packageName)) {
            Binder.autoBind(item, SettingsSubject.shared(context), new Binder.ViewBinder<SwipePageItem, SettingsSubject.SettingsInfo>() {
                @Override
                public void bind(SwipePageItem swipePageItem, SettingsSubject.SettingsInfo data) {
                    item.setIconLevel(SettingsSubject.getAutoBrightnessLevel(context, TOOL_BRIGHTNESS_LEVELS));
                }
            });
        }

        // bluetooth switch
        if ("tool://bluetooth".equals(packageName)) {
            Binder.autoBind(item, SettingsSubject.shared(context), new Binder.ViewBinder<SwipePageItem, SettingsSubject.SettingsInfo>() {
                @Override
                public void bind(SwipePageItem swipePageItem, SettingsSubject.SettingsInfo data) {
                    item.setIconLevel(SettingsSubject.isBluetoothOn(context) ? 1 : 0);
                }
            });
        }

        // wifi
        if ("tool://wifi".equals(packageName)) {
            Binder.autoBind(item, SettingsSubject.shared(context), new Binder.ViewBinder<SwipePageItem, SettingsSubject.SettingsInfo>() {
                @Override
                public void bind(SwipePageItem swipePageItem, SettingsSubject.SettingsInfo data) {
                    item.setIconLevel(SettingsSubject.isWifiSettingOn(context) ? 1 : 0);
                }
            });
        }

        // ringer mode
        if ("tool://ringer_mode".equals(packageName)) {
            Binder.autoBind(item, SettingsSubject.shared(context), new Binder.ViewBinder<SwipePageItem, SettingsSubject.SettingsInfo>() {
                @Override
                public void bind(SwipePageItem swipePageItem, SettingsSubject.SettingsInfo data) {
                    item.setIconLevel(SettingsSubject.getRingerMode(context));
                }
            });
        }

        // music volume
        if ("tool://music_volume".equals(packageName)) {
            Binder.autoBind(item, SettingsSubject.shared(context), new Binder.ViewBinder<SwipePageItem, SettingsSubject.SettingsInfo>() {
                @Override
                public void bind(SwipePageItem swipePageItem, SettingsSubject.SettingsInfo data) {
                    // Volume fractions are turned into levels for the device's current maximum
                    // music volume each time the binder runs.
                    item.setIconLevel(SettingsSubject.getMusicVolumeLevel(context,
                            SettingsSubject.createLevels(TOOL_MUSIC_VOLUME_LEVELS, SettingsSubject.getMusicMaxVolume(context))));
                }
            });
        }

        // aeroplane mode: on or off
        if ("tool://airplane_mode".equals(packageName)) {
            Binder.autoBind(item, SettingsSubject.shared(context), new Binder.ViewBinder<SwipePageItem, SettingsSubject.SettingsInfo>() {
                @Override
                public void bind(SwipePageItem swipePageItem, SettingsSubject.SettingsInfo data) {
                    item.setIconLevel(SettingsSubject.isAirplaneModeOn(context) ? 1 : 0);
                }
            });
        }

        // mobile_data: on or off
        if ("tool://mobile_data".equals(packageName)) {
            Binder.autoBind(item, SettingsSubject.shared(context), new Binder.ViewBinder<SwipePageItem, SettingsSubject.SettingsInfo>() {
                @Override
                public void bind(SwipePageItem swipePageItem, SettingsSubject.SettingsInfo data) {
                    item.setIconLevel(SettingsSubject.isMobileDataOn(context) ? 1 : 0);
                }
            });
        }
    }

    /**
     * Runs a tapped tool and returns true when it started an activity, so the caller can react,
     * for example by closing the panel. A tool with an intent is always just launched. Otherwise
     * its key selects one branch, and toggles that change a setting in place return false.
     */
    public static boolean doToolAction(Context context, AppInfo appInfo, TorchPanel torchPanel) {

        boolean isAppLaunched = false;
        if (appInfo == null) {
            return false;
        }

        if (appInfo.getIntent() != null) {
            isAppLaunched = true;
            // NEW_TASK is added to a copy so the stored intent stays unchanged and can still be
            // started from a non-activity context such as a service.
            context.startActivity(SwipeUtil.copyIntent(appInfo.getIntent(), true));
            return isAppLaunched;
        }

        String toolKey = appInfo.getPackageName();

        if ("tool://flashlight".equals(toolKey)) {
            // With no torch panel the flashlight tap does nothing and returns false.
            if (torchPanel != null) {
                torchPanel.toggle();
            }
        }

        if ("tool://calculator".equals(toolKey)) {
            AndroidUtil.tryOpenCaculator(context);
            isAppLaunched = true;
        }

        if ("tool://rotation_status".equals(toolKey)) {
            // Flips the rotation status: 0 becomes 1, and any other value becomes 0.
            int level = SettingsSubject.getRotationStatus(context) == 0 ? 1 : 0;
            SettingsSubject.setRotationStatus(context, level);
        }

        if ("tool://screen_off_timeout".equals(toolKey)) {
            SettingsSubject.changeScreenOffTimeoutLevel(context, TOOL_SCREEN_OFF_TIMEOUT_LEVELS);
        }

        if ("tool://brightness".equals(toolKey)) {
            SettingsSubject.changeAutoBrightnessLevel(context, TOOL_BRIGHTNESS_LEVELS);
        }

        if ("tool://bluetooth".equals(toolKey)) {
            boolean bluetoothOn = !SettingsSubject.isBluetoothOn(context);
            SettingsSubject.setBluetoothOn(context, bluetoothOn);
        }

        if ("tool://wifi".equals(toolKey)) {
            boolean wifiOn = !SettingsSubject.isWifiSettingOn(context);
            SettingsSubject.setWifiEnabled(context, wifiOn);
        }

        // ringer mode
        if ("tool://ringer_mode".equals(toolKey)) {
            SettingsSubject.changeRingerMode(context);
        }

        // music volume
        if ("tool://music_volume".equals(toolKey)) {
            SettingsSubject.changeMusicVolumeLevel(context,
                    SettingsSubject.createLevels(TOOL_MUSIC_VOLUME_LEVELS, SettingsSubject.getMusicMaxVolume(context)));
        }

        // mobile data
        if ("tool://mobile_data".equals(toolKey)) {
            boolean mobileDataOn = !SettingsSubject.isMobileDataOn(context);
            // When the toggle cannot be applied directly, the mobile data settings screen is
            // opened instead, and the result reports whether it was.
            if (!SettingsSubject.setMobileDataOn(context, mobileDataOn)) {
                isAppLaunched = SettingsSubject.goMobileDataSetting(context);
            }
        }

        if ("tool://calendar".equals(toolKey)) {
            // Builds the calendar content URI plus "/time/<current millis>", which opens the
            // calendar app at the present moment.
            Uri.Builder uriBuilder = CalendarContract.CONTENT_URI.buildUpon();
            uriBuilder.appendPath("time");
            ContentUris.appendId(uriBuilder, System.currentTimeMillis());

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(uriBuilder.build());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

            isAppLaunched = true;
        }

        return isAppLaunched;
    }

    // ---------------------------------------------------------------------------------
    public static List<AppInfo> loadApps(Context context, String pref, String key, List<AppInfo> source) {
        List<AppInfo> apps = null;
        List<AppInfo> loaded = new ArrayList<AppInfo>();
        SharedPreferences prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        try {
            String packages = prefs.getString(key, null);
            if (packages != null) {
                JSONArray jsonArray = new JSONArray(packages);
                for (int i = 0; i < jsonArray.length(); i++) {
                    AppInfo ai = find(source, jsonArray.optString(i));
                    if (ai != null) {
                        loaded.add(ai);
                    }
                }
                apps = loaded;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            apps = loaded;
        }
        return apps;
    }

    public static void saveApps(Context context, String pref, String key, List<AppInfo> apps) {
        SharedPreferences prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        prefs.edit().putString(key, toString(removeAdd(apps))).apply();
    }

    // ---------------------------------------------------------------------

    public static AppInfo createTool(Resources res, String packageName, int name, int icon, Intent intent) {
        AppInfo toolInfo = new AppInfo();
        toolInfo.setPackageName(packageName);
        toolInfo.setLabel(res.getString(name));
        toolInfo.setIconResId(icon);
        toolInfo.setIntent(intent);
        return toolInfo;
    }

    public static Intent createIntent(String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        return intent;
    }

    public static Intent copyIntent(Intent src, boolean addIntentFlag) {
        Intent intent = new Intent(src);
        if (addIntentFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // ---------------------------------------------------------------------
    public static AppInfo find(List<AppInfo> apps, String packageName) {
        if (apps == null || packageName == null) {
            return null;
        }
        for (AppInfo appInfo : apps) {
            if (appInfo != null && packageName.equals(appInfo.getPackageName())) {
                return appInfo;
            }
        }
        return null;
    }

    /**
     * Result order follows packageNames; names with no match are skipped, so the result can be
     * shorter than the input.
     */
    public static List<AppInfo> find(List<AppInfo> allApps, List<String> packageNames) {
        if (allApps == null || packageNames == null) {
            return null;
        }
        List<AppInfo> list = new ArrayList<AppInfo>(packageNames.size());
        for (String pkg : packageNames) {
            AppInfo info = SwipeUtil.find(allApps, pkg);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    // 去重
    public static List<AppInfo> deduplicate(List<AppInfo> src) {
        List<AppInfo> single = new ArrayList<AppInfo>(src.size());
        for (AppInfo appInfo : src) {
            if (appInfo != null && find(single, appInfo.getPackageName()) == null) {
                single.add(appInfo);
            }
        }
        return single;
    }

    // 获取src的子集，最多只有maxSize
    public static List<AppInfo> checkSubList(List<AppInfo> src, int maxSize) {
        // subList gives a view backed by src, not a copy, so later changes to src show through.
        // Example: maxSize 8 with 5 entries gives all 5; a negative maxSize throws.
        return src == null ? null : src.subList(0, Math.min(maxSize, src.size()));
    }

    public static boolean isAdd(AppInfo appInfo) {
        return appInfo != null && appInfo.getPackageName() != null && appInfo.getPackageName().startsWith("add://");
    }

    public static List<AppInfo> checkAddAdd(Context context, List<AppInfo> src, int maxSize, String addString) {
        List<AppInfo> apps = new ArrayList<AppInfo>(src);
        apps = SwipeUtil.removeAdd(apps);

        if (apps.size() < maxSize) {
            apps.add(new AppInfo(addString, R.drawable.swipe_item_edit_add, context.getString(R.string.swipe_item_edit_add)));
        }

        return apps;
    }

    /**
     * Returns a new list without pkg. Entries that are null or have a null key are dropped as
     * well, so the result can shrink even when pkg is absent.
     */
    public static List<AppInfo> remove(List<AppInfo> src, String pkg) {
        if (src == null) {
            return null;
        }
        List<AppInfo> newList = new ArrayList<AppInfo>();
        for (AppInfo appInfo : src) {
            if (appInfo != null && appInfo.getPackageName() != null && !appInfo.getPackageName().equals(pkg)) {
                newList.add(appInfo);
            }
        }
        return newList;
    }


    // ---------------------------------------------------------------------
    public static List<AppInfo> removeAdd(List<AppInfo> src) {
        if (src == null) {
            return null;
        }
        List<AppInfo> newList = new ArrayList<AppInfo>();
        for (AppInfo appInfo : src) {
            if (appInfo != null && appInfo.getPackageName() != null && !appInfo.getPackageName().startsWith("add://")) {
                newList.add(appInfo);
            }
        }
        return newList;
    }

    public static String toString(List<AppInfo> src) {
        if (src == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (AppInfo info : src) {
            if (info != null && info.getPackageName() != null) {
                jsonArray.put(info.getPackageName());
            }
        }
        return jsonArray.toString();
    }

    /**
     * Same filtering as toString, but returns the keys as a plain list.
     */
    public static List<String> toPackageName(List<AppInfo> src) {
        if (src == null) {
            return null;
        }
        List<String> packages = new ArrayList<String>();
        for (AppInfo appInfo : src) {
            if (appInfo != null && appInfo.getPackageName() != null) {
                packages.add(appInfo.getPackageName());
            }
        }
        return packages;
    }

    public static int getWindowType() {
        // TYPE_TOAST is used on API 19 to 23, TYPE_SYSTEM_ALERT below 19 and on 24 and 25, and
        // TYPE_APPLICATION_OVERLAY from 26 on, the only overlay type apps may add there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // Example: API 21 falls between KITKAT and N and gets TYPE_TOAST, while API 25 gets
        // TYPE_SYSTEM_ALERT.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_TOAST;
    }
}
