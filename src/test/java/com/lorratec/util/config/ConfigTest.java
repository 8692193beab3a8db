package com.lorratec.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lorratec.host.MakerServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The generic remote config of module "app": its asset, then syncs with the stand-in server. A
 * plain Application: the app's own starts its config of module "app", which would sync first.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ConfigTest {
    /**
     * The field name matches the config's JSON key.
     */
    public static class AppConfig {
        long update_interval;
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private MakerServer server;

    @Before
    public void setUp() throws Exception {
        server = MakerServer.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Order matters. Time moves on the main looper first, then the sync handler's own looper runs
     * the queued fetch, then the main looper again delivers what the sync posted back.
     */
    private static void runFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        shadowOf(Config.getSyncHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheAssetThenSyncsThenHearsUnchangedAndKeepsTheConfigOnFailure() throws Exception {
        final List<String> events = new ArrayList<>();
        Config<AppConfig> config = new Config.AppBuilder<>(context, AppConfig.class,
                "http://config.example/v1/config", "pub-1")
                .setAnalyticsProvider((id, params) -> events.add(id + params)).build();
        // An array, so the lambda can change a count it captures.
        final int[] callbacks = new int[1];
        config.addCallback(() -> callbacks[0]++);
        final List<Intent> broadcasts = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(config.getActionUpdate()));

        config.start();
        // start() loads the asset at once. The callback and the broadcast wait for the main
        // looper.
        assertEquals(21600000L, config.get().update_interval); // the asset "app"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callbacks[0]);
        assertEquals(1, broadcasts.size());
        assertEquals(context.getPackageName(), broadcasts.get(0).getStringExtra("process"));

        // The first check runs within a second of start.
        runFor(Duration.ofSeconds(1)); // the first check
        assertEquals(43200000L, config.get().update_interval); // stubs/host/config/app.json
        assertEquals(2, callbacks[0]);
        assertEquals(2, broadcasts.size());
        MakerServer.Request first = server.requests("app").get(0);
        assertEquals("app", first.params.get("module"));
        assertEquals("pub-1", first.params.get("pubid"));
        assertEquals("", first.params.get("config_version"));
        // The server's version is not known here, so it is read back from the success event.
        String version = events.get(0).replaceAll(".*version=(\\w+).*", "$1");
        assertEquals("app_sync_config_success{version=" + version + "}", events.get(0));

        // twelve hours later the server finds the version unchanged; the sync time is kept
        SharedPreferences sp = context.getSharedPreferences("config_status", Context.MODE_PRIVATE);
        // 13 hours ago is past the 43200000 ms (12-hour) update_interval, so the next hour's check
        // syncs.
        sp.edit().putLong("app_last_sync_config_time", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
        runFor(Duration.ofHours(1));
        assertEquals(version, server.requests("app").get(1).params.get("config_version"));
        assertEquals("app_sync_config_fail{msg=unchanged}", events.get(1));
        // An unchanged answer still counts as a sync, so the stored time is refreshed.
        assertTrue(System.currentTimeMillis() - sp.getLong("app_last_sync_config_time", 0) < 3600 * 1000L);

        // a failed sync keeps the config, tells no one and leaves the sync time for a retry
        server.setFailing(true);
        long past = System.currentTimeMillis() - 13 * 3600 * 1000L;
        sp.edit().putLong("app_last_sync_config_time", past).commit();
        runFor(Duration.ofHours(1));
        // A third request was made and failed. Events, callbacks and broadcasts stay at their
        // earlier counts.
        assertEquals(3, server.requests("app").size());
        assertEquals(43200000L, config.get().update_interval);
        assertEquals(2, callbacks[0]);
        assertEquals(2, broadcasts.size());
        assertEquals(2, events.size());
        assertEquals(past, sp.getLong("app_last_sync_config_time", 0));
    }
}
