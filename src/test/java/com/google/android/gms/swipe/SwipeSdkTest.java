package com.google.android.gms.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.google.android.gms.swipe.protocol.Config;
import com.google.android.gms.swipe.protocol.CornerPosition;
import com.google.android.gms.swipe.protocol.SwipeConfig;
import com.google.android.gms.swipe.protocol.SwipeConfigResponse;
import com.google.android.gms.swipe.ui.SwipeSettingActivity;
import com.google.android.gms.swipe.util.SwipeUtil;
import com.google.android.gms.swipe.view.SwipePageItem;
import com.lorratec.common.Common;
import com.lorratec.host.MakerServer;
import com.lorratec.util.bind.SettingsSubject;
import com.nordelor.filetransfer.modules.main.SettingsActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.thrift.ThriftUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The swipe SDK as the Application starts it: its overlay, panel, tools, settings and config sync. */
@RunWith(RobolectricTestRunner.class)
public class SwipeSdkTest {
    /**
     * Pairs of field name and short label. shown() leaves out the last pair, while closeWindows
     * walks all of them.
     */
    private static final String[] VIEWS = {"mFloatingView", "floating", "mLeftCornerView", "left",
            "mRightCornerView", "right", "mSwipeView", "panel", "mSwipePageItemSelector", "selector",
            "mFullscreenDetector", "detector"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Reads a field by reflection; pass null as o for a static field.
     */
    private static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Sets static fields only.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Forgets the starts of earlier tests in this JVM (the SDK's statics outlive each test's Application). */
    @Before
    public void reset() throws Exception {
        // Every test assumes the overlay permission; a test that needs it absent turns it off
        // itself.
        ShadowSettings.setCanDrawOverlays(true);
        SwipeMgr old = (SwipeMgr) field(SwipeMgr.class, null, "sShared");
        // Quits the old worker looper so its thread doesn't keep running after the shared instance
        // is dropped.
        if (old != null && field(SwipeMgr.class, old, "mWorkLooper") != null) {
            ((Looper) field(SwipeMgr.class, old, "mWorkLooper")).quit();
        }
        set(SwipeMgr.class, "sShared", null);
        set(SwipeSdk.class, "sConfiguration", null);
        set(SwipeUtil.class, "sAllApps", null);
        set(SwipeUtil.class, "sAllTools", null);
        set(SettingsSubject.class, "sSettingsSubject", null);
        ((Map<?, ?>) field(Common.class, null, "sServices")).remove(Swipe.class);
        // Stopped before sTopPackage and sLastQueryTime are cleared, so a pending check can't set
        // them again.
        Common.stopAppTopChecker(app, SwipeMgr.class);
        set(Common.class, "sTopPackage", null);
        set(Common.class, "sLastQueryTime", 0L);
    }

    /** Takes the test's windows away, so that none calls on the SDK of the next test. */
    @After
    public void closeWindows() throws Exception {
        SwipeMgr mgr = (SwipeMgr) field(SwipeMgr.class, null, "sShared");
        // Steps by two to visit names only. The mgr check covers tests that never started the SDK.
        for (int i = 0; mgr != null && i < VIEWS.length; i += 2) {
            View view = (View) field(SwipeMgr.class, mgr, VIEWS[i]);
            // Only views still attached are removed, so none is left for the next test's main
            // looper.
            if (view != null && view.getParent() != null) {
                ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(view);
            }
        }
    }

    /** Starts the SDK as a host app with an analytics provider does. */
    private void start() {
        // The config URL and pubid are what the sync test later finds in the server request.
        SwipeSdk.init(app, new SwipeSdk.Configuration.Builder()
                .setConfigUrl("https://config.adsdk.example/v1/config")
                .setPubid("pub-1")
                .setAnalyticsProvider((id, args) -> events.add(id + args))
                .build());
        // Runs the work that init posted, so assertions see its result.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(String name) throws Exception {
        return (View) field(SwipeMgr.class, SwipeMgr.shared(app), name);
    }

    /** The swipe windows on the screen. */
    private String shown() throws Exception {
        idle();
        List<String> names = new ArrayList<>();
        // Stops two short of the end to leave out the detector. Labels follow VIEWS order, e.g.
        // "floating left right".
        for (int i = 0; i < VIEWS.length - 2; i += 2) {
            if (view(VIEWS[i]).isAttachedToWindow()) {
                names.add(VIEWS[i + 1]);
            }
        }
        return String.join(" ", names);
    }

    private static void touch(View view, int action, float x, float y) {
        // Arguments are down time 0, event time 0, the action, x, y and meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void swipeOutOf(String corner) throws Exception {
        // Moves 100 px right and 180 px up from near the bottom. One MOVE is enough to open the
        // panel.
        touch(view(corner), MotionEvent.ACTION_DOWN, 20, 780);
        touch(view(corner), MotionEvent.ACTION_MOVE, 120, 600);
    }

    private static ComponentName install(String packageName, String label, String category) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        // The label becomes the tile text, and the intent filter makes the activity show up in
        // launcher or home queries.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component)
                .nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /** The tiles of the open panel's page, or of the selector. */
    private List<SwipePageItem> tiles(String view) throws Exception {
        idle();
        // The panel and the selector keep their tiles in grids with different ids.
        ViewGroup group = view(view).findViewById(view.equals("mSwipeView") ? R.id.swipe_grid : R.id.swipe_selector_grid);
        List<SwipePageItem> tiles = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            tiles.add((SwipePageItem) group.getChildAt(i));
        }
        return tiles;
    }

    private SwipePageItem tile(String label) throws Exception {
        idle();
        // The selector is searched first. With both open, a label shown in both resolves to the
        // selector's tile, as with "Mail" when it is deselected.
        for (String view : new String[]{"mSwipePageItemSelector", "mSwipeView"}) {
            if (view(view).isAttachedToWindow()) {
                for (SwipePageItem tile : tiles(view)) {
                    if (label.equals(tile.getText().toString())) {
                        return tile;
                    }
                }
            }
        }
        throw new AssertionError("no tile " + label);
    }

    private String labels(String view, boolean selectedOnly) throws Exception {
        List<String> labels = new ArrayList<>();
        for (SwipePageItem tile : tiles(view)) {
            if (!selectedOnly || tile.isSelected()) {
                labels.add(tile.getText().toString());
            }
        }
        // List.toString gives the "[A, B]" form that the assertions use.
        return labels.toString();
    }

    private String page(int tab) throws Exception {
        // A tab click also re-reads the tool states, which the Ringer and Volume checks depend on.
        view("mSwipeView").findViewById(tab).performClick();
        return labels("mSwipeView", false);
    }

    private int level(String label) throws Exception {
        idle();
        // Index 1 is the top drawable. Its level holds the tool's state, e.g. Rotation 0 off, 1
        // on.
        return tile(label).getCompoundDrawables()[1].getLevel();
    }

    @Test
    public void theApplicationStartsItShowingTheEntriesThatConfigAndSettingsAskFor() throws Exception {
        // Started the way the Application starts it: by default both corners show and the floating
        // button does not.
        app.onCreate();
        assertEquals("left right", shown());
        assertEquals("https://config.adsdk.example/v1/config", SwipeMgr.loadConfig(app).getConfigUrl());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) view("mLeftCornerView").getLayoutParams()).type);

        // the user's settings from an earlier run: the floating button and the left corner only
        reset();
        Config settings = new Config();
        settings.setUseFloating(true);
        settings.setCornerPosition(CornerPosition.BOTTOM_LEFT.getValue());
        // Settings stored under prefs file "swipe", key "config", are read at start.
        ThriftUtil.saveToPref(app, "swipe", "config", settings);
        app.onCreate();
        assertEquals("floating left", shown());

        // the server's last config turned it off
        reset();
        // A stored server response with enable false hides everything.
        ThriftUtil.saveToPref(app, "swipe", "swipe_config_response", ThriftUtil.fromJson(
                "{\"status\":\"success\",\"version\":\"1\",\"data\":{\"enable\":false}}", SwipeConfigResponse.class));
        app.onCreate();
        assertEquals("", shown());

        // without the permission to draw over other apps nothing shows, and nothing fails
        reset();
        ShadowSettings.setCanDrawOverlays(false);
        // Clears the prefs so the disabled response saved above can't be what hides the entries.
        app.getSharedPreferences("swipe", Context.MODE_PRIVATE).edit().clear().commit();
        app.onCreate();
        assertEquals("", shown());
    }

    private int panelGravity() throws Exception {
        return ((FrameLayout.LayoutParams) view("mSwipeView").findViewById(R.id.swipe_panel).getLayoutParams()).gravity;
    }

    @Test
    public void aTapOnTheButtonOrASwipeOutOfACornerOpensThePanel() throws Exception {
        start();
        SwipeSdk.setUseFloating(true);
        assertEquals("floating left right", shown());

        View floating = view("mFloatingView");
        touch(floating, MotionEvent.ACTION_DOWN, 10, 10);
        touch(floating, MotionEvent.ACTION_UP, 10, 10);
        assertEquals("panel", shown());
        // A tap on the button opens the panel at the bottom right. A swipe out of the left corner
        // opens it at the bottom left.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, panelGravity());
        // Back closes the panel and brings the entries back.
        view("mSwipeView").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("floating left right", shown());

        swipeOutOf("mLeftCornerView");
        assertEquals("panel", shown());
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, panelGravity());
        // The panel view fills its window, so a click on it lands outside the inner panel.
        view("mSwipeView").performClick(); // a tap beside the panel
        assertEquals("floating left right", shown());

        // dragged, the button snaps to the nearer side and keeps it
        touch(floating, MotionEvent.ACTION_DOWN, 300, 200);
        // Dropped at x=40, the button snaps to x=0 and is remembered as floating_left in
        // "swipe_status".
        touch(floating, MotionEvent.ACTION_MOVE, 40, 300);
        touch(floating, MotionEvent.ACTION_UP, 40, 300);
        assertEquals("floating left right", shown());
        assertEquals(0, ((WindowManager.LayoutParams) floating.getLayoutParams()).x);
        assertTrue(app.getSharedPreferences("swipe_status", Context.MODE_PRIVATE).getBoolean("floating_left", false));
    }

    @Test
    public void anAppTileLaunchesItsApp() throws Exception {
        ComponentName maps = install("com.example.maps", "Maps", Intent.CATEGORY_LAUNCHER);
        start();
        swipeOutOf("mRightCornerView");
        assertEquals("[Maps]", labels("mSwipeView", false));

        // its icon comes through the image loader, from appicon://com.example.maps
        for (int i = 0; i < 200 && tile("Maps").getCompoundDrawables()[1] == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(tile("Maps").getCompoundDrawables()[1] instanceof BitmapDrawable);
        tile("Maps").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(maps, started.getComponent());
        // The app is started from outside any activity, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("left right", shown());
    }

    @Test
    public void toolTilesActAndTheirIconsFollowTheSettings() throws Exception {
        start();
        swipeOutOf("mLeftCornerView");
        // The default tools, followed by the Swipe settings tile and Add.
        assertEquals("[Brightness, Ringer, Volume, Camera, Rotation, Flashlight, Wi-Fi, Mobile data, Swipe settings, Add]",
                page(R.id.swipe_tab_tools));

        assertEquals(0, level("Rotation"));
        tile("Rotation").performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(1, level("Rotation"));

        // Level 0 means automatic brightness. A click sets a manual value of 85, shown as level 1.
        assertEquals(0, level("Brightness")); // automatic
        tile("Brightness").performClick();
        assertEquals(85, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1, level("Brightness"));

        tile("Flashlight").performClick();
        assertEquals(1, level("Flashlight"));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int ringer = audio.getRingerMode();
        assertEquals(ringer, level("Ringer"));
        tile("Ringer").performClick();
        // The ringer cycles through three modes, e.g. mode 2 goes to 0. Volume cycles through four
        // levels.
        assertEquals((ringer + 1) % 3, audio.getRingerMode());
        int volume = level("Volume");
        tile("Volume").performClick();
        // Without this re-render the tiles would still show their old levels.
        page(R.id.swipe_tab_tools); // shown again, the page reads them afresh
        assertEquals((ringer + 1) % 3, level("Ringer"));
        assertEquals((volume + 1) % 4, level("Volume"));

        // Wi-Fi: the tile turns what it shows around; the icon follows the system's setting
        tile("Wi-Fi").performClick();
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        // The WifiManager change doesn't reach Settings.Global here, so the test sets WIFI_ON
        // itself.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.WIFI_ON, 1);
        assertEquals(1, level("Wi-Fi"));

        // the tiles that open a screen close the panel
        tile("Camera").performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
        // Opening the camera closed the panel, so the panel is swiped open again before the next
        // tile.
        assertEquals("left right", shown());
        swipeOutOf("mLeftCornerView");
        page(R.id.swipe_tab_tools);
        tile("Swipe settings").performClick();
        assertEquals(SwipeSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSelectorAddsTilesThatAreSavedAndShownAgain() throws Exception {
        install("com.example.maps", "Maps", Intent.CATEGORY_LAUNCHER);
        install("com.example.mail", "Mail", Intent.CATEGORY_LAUNCHER);
        start();
        swipeOutOf("mLeftCornerView");
        // Favorites start with every installed launcher app, followed by Add.
        assertEquals("[Mail, Maps, Add]", page(R.id.swipe_tab_favorite));
        tile("Add").performClick();
        // Add opens the selector over the panel, with the page's current tiles already selected.
        assertEquals("panel selector", shown());
        assertEquals("[Mail, Maps]", labels("mSwipePageItemSelector", true));
        // A click on a selected tile deselects it.
        tile("Mail").performClick();
        view("mSwipePageItemSelector").findViewById(R.id.swipe_selector_ok).performClick();
        assertEquals("panel", shown());
        assertEquals("[Maps, Add]", labels("mSwipeView", false));

        // nine tools at most: a tenth comes in only for one taken out
        page(R.id.swipe_tab_tools);
        tile("Add").performClick();
        tile("Screen timeout").performClick();
        // With nine tools selected, the click on a tenth is refused, so the count stays 9.
        assertEquals(9, labels("mSwipePageItemSelector", true).split(",").length);
        // Deselecting one tool frees a slot. The newly taken tool is placed last, before Add.
        tile("Mobile data").performClick();
        tile("Screen timeout").performClick();
        view("mSwipePageItemSelector").findViewById(R.id.swipe_selector_ok).performClick();
        assertEquals("[Brightness, Ringer, Volume, Camera, Rotation, Flashlight, Wi-Fi, Swipe settings, Screen timeout, Add]",
                labels("mSwipeView", false));
        assertEquals(0, level("Screen timeout"));
        tile("Screen timeout").performClick();
        // The Screen timeout tile sets a timeout of 60000 ms.
        assertEquals(60000, Settings.System.getLong(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(1, level("Screen timeout"));

        // started again, the panel shows what was chosen
        reset();
        start();
        swipeOutOf("mLeftCornerView");
        assertEquals("[Maps, Add]", page(R.id.swipe_tab_favorite));
        assertTrue(page(R.id.swipe_tab_tools).endsWith("Screen timeout, Add]"));
    }

    private static String checked(Activity screen, int... ids) {
        List<Boolean> checked = new ArrayList<>();
        for (int id : ids) {
            checked.add(((CompoundButton) screen.findViewById(id)).isChecked());
        }
        return checked.toString();
    }

    @Test
    public void theSettingsScreenChangesEachSettingAndTheOverlayFollows() throws Exception {
        install("com.example.game", "Game", Intent.CATEGORY_LAUNCHER);
        start();
        SwipeSettingActivity screen = Robolectric.buildActivity(SwipeSettingActivity.class).setup().get();
        screen.findViewById(R.id.swipe_setting_floating).performClick();
        assertEquals("floating left right", shown());
        screen.findViewById(R.id.swipe_setting_corner_left).performClick();
        assertEquals("floating right", shown());

        ((SeekBar) screen.findViewById(R.id.swipe_setting_corner_scale)).setProgress(70);
        idle();
        assertEquals(1.2, SwipeSdk.getCornerScale(), 1e-9);
        assertEquals(48, ((WindowManager.LayoutParams) view("mRightCornerView").getLayoutParams()).width);

        // turned off the first time, the corners leave a word on the other way in
        screen.findViewById(R.id.swipe_setting_corner).performClick();
        assertEquals("floating", shown());
        assertEquals(app.getString(R.string.swipe_setting_corner_off), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.swipe_setting_corner).performClick();
        screen.findViewById(R.id.swipe_setting_corner).performClick();
        assertEquals(1, ShadowToast.shownToastCount());

        RadioGroup showOn = screen.findViewById(R.id.swipe_setting_show_on);
        ((RadioButton) showOn.getChildAt(1)).setChecked(true);
        ViewGroup exclude = screen.findViewById(R.id.swipe_setting_exclude_apps);
        ((CheckBox) exclude.getChildAt(0)).setChecked(true);
        // Lets the saves land before the stored config is read.
        idle();
        Config stored = SwipeMgr.loadConfig(app);
        assertEquals(1, stored.getShowOnType());
        assertEquals(Collections.singletonList("com.example.game"), new ArrayList<Object>(stored.getShowOnExcludeApps()));

        screen.findViewById(R.id.swipe_setting_enable).performClick();
        assertEquals("", shown());

        // a new screen shows the settings as they are
        screen = Robolectric.buildActivity(SwipeSettingActivity.class).setup().get();
        // Order: enable, floating, corner, left corner, right corner.
        assertEquals("[false, true, false, false, true]", checked(screen, R.id.swipe_setting_enable, R.id.swipe_setting_floating,
                R.id.swipe_setting_corner, R.id.swipe_setting_corner_left, R.id.swipe_setting_corner_right));
        assertTrue(((RadioButton) ((RadioGroup) screen.findViewById(R.id.swipe_setting_show_on)).getChildAt(1)).isChecked());
        assertTrue(((CheckBox) ((ViewGroup) screen.findViewById(R.id.swipe_setting_exclude_apps)).getChildAt(0)).isChecked());

        // the app's Settings lead here through the SDK's action, and Swipe on comes back
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.settings_swipe).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SwipeSdk.getActionSetting(app), open.getAction());
        assertEquals(SwipeSettingActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // Turning enable back on brings back the earlier state: the button only, since the corners
        // are off.
        Robolectric.buildActivity(SwipeSettingActivity.class, open).setup().get().findViewById(R.id.swipe_setting_enable).performClick();
        assertEquals("floating", shown());
    }

    private void appComesToFront(String packageName) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // a millisecond back: a query ends before its own millisecond, and the checks in idleFor
        // may all run within the one the event was added in
        shadowOf(usm).addEvent(packageName, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Lets the periodic front-app check run and see the event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void statusBar(boolean visible) throws Exception {
        // A hidden status bar is what marks the front app as fullscreen.
        view("mFullscreenDetector").dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setVisible(WindowInsets.Type.statusBars(), visible).build());
    }

    @Test
    public void theEntriesShowOnlyWhereTheShowOnRulesAllow() throws Exception {
        install("com.example.home", "Home", Intent.CATEGORY_HOME);
        start();
        // the home screen only: the app in front is watched
        SwipeSdk.setShowOnType(0);
        appComesToFront("com.example.game");
        assertEquals("", shown());
        appComesToFront("com.example.home");
        assertEquals("left right", shown());

        // apps too, but not over a fullscreen one
        SwipeSdk.setShowOnType(1);
        appComesToFront("com.example.game");
        assertEquals("left right", shown());
        statusBar(false);
        assertEquals("", shown());
        statusBar(true);
        assertEquals("left right", shown());

        // all apps but the excluded, fullscreen or not
        SwipeSdk.setShowOnType(2);
        statusBar(false);
        assertEquals("left right", shown());
        SwipeSdk.setShowOnExcludeApps(Collections.singletonList("com.example.game"));
        // Excluding the app in front hides the entries at once, without waiting for a new check.
        assertEquals("", shown());
        appComesToFront("com.example.home"); // the app in front is still watched
        assertEquals("left right", shown());
        appComesToFront("com.example.game");
        assertEquals("", shown());
        SwipeSdk.setShowOnExcludeApps(Collections.<String>emptyList());
        assertEquals("left right", shown());
    }

    private void runFor(Duration duration) throws Exception {
        // Advances the main clock, then drains the worker looper where the sync runs, then the
        // main looper for results posted back.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        shadowOf((Looper) field(SwipeMgr.class, SwipeMgr.shared(app), "mWorkLooper")).idle();
        idle();
    }

    @Test
    public void theConfigSyncsFromTheServerWithItsEvents() throws Exception {
        MakerServer server = MakerServer.startLocal();
        try {
            start();
            // Ten seconds is enough for the first sync after start.
            runFor(Duration.ofSeconds(10));
            SwipeConfig config = (SwipeConfig) field(SwipeMgr.class, SwipeMgr.shared(app), "mSwipeConfig");
            // 43200000 ms is a 12 h update interval.
            assertEquals(43200000L, config.getUpdate_interval()); // stubs/host/config/swipe.json
            MakerServer.Request first = server.requests("swipe").get(0);
            assertEquals("pub-1", first.params.get("pubid"));
            // The first request sends an empty config_version, since no version is stored yet.
            assertEquals("", first.params.get("config_version"));
            String version = ThriftUtil.loadFromPref(app, "swipe", "swipe_config_response", SwipeConfigResponse.class).getVersion();
            assertEquals("[swipe_sync_config_success{version=" + version + "}]", events.toString());

            // half a day later the server finds the version unchanged
            app.getSharedPreferences("swipe", Context.MODE_PRIVATE).edit()
                    .putLong("last_sync_config_time", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
            runFor(Duration.ofMinutes(1));
            assertEquals(version, server.requests("swipe").get(1).params.get("config_version"));
            assertEquals("swipe_sync_config_fail{msg=unchanged}", events.get(1));

            // a failed request changes nothing and is tried again on the next check
            server.setFailing(true);
            long past = System.currentTimeMillis() - 13 * 3600 * 1000L;
            app.getSharedPreferences("swipe", Context.MODE_PRIVATE).edit().putLong("last_sync_config_time", past).commit();
            runFor(Duration.ofMinutes(1));
            runFor(Duration.ofMinutes(1));
            // Two checks after the failure make two more requests, four in all. Neither adds an
            // event, moves the last sync time or replaces the config.
            assertEquals(4, server.requests("swipe").size());
            assertEquals(2, events.size());
            assertEquals(past, app.getSharedPreferences("swipe", Context.MODE_PRIVATE).getLong("last_sync_config_time", 0));
            assertEquals(43200000L, ((SwipeConfig) field(SwipeMgr.class, SwipeMgr.shared(app), "mSwipeConfig")).getUpdate_interval());
        } finally {
            server.stop();
        }
    }
}
