package com.lorratec.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The app-top checker: a broadcast each time another app comes to the front, while any owner wants it. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowUsageStatsManager usageStats =
            shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
    private final List<String> tops = new ArrayList<>();

    /**
     * Records a foreground event `ago` ms in the past, then runs the main looper one second so a
     * checker polling every 500 ms sees it. Callers pass falling `ago` values (3000, 2000, 1000,
     * 0) so the events stay in time order.
     */
    private void appComesToFront(String packageName, long ago) {
        usageStats.addEvent(packageName, System.currentTimeMillis() - ago, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void broadcastsEachNewTopAppWhileAnOwnerChecks() {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                tops.add(intent.getStringExtra("from") + ">" + intent.getStringExtra("to"));
            }
        }, new IntentFilter(Common.ACTION_APP_TOP));
        // Two owners with different intervals. Checking goes on while either one is registered, at
        // the pace of whichever owners remain.
        Common.startAppTopChecker(context, String.class, 500);
        Common.startAppTopChecker(context, Integer.class, 60000);

        appComesToFront("com.example.browser", 3000);
        appComesToFront("com.example.mail", 2000);
        Common.stopAppTopChecker(context, String.class);
        // the other owner still checks, every minute
        appComesToFront("com.example.maps", 1000);
        // After the 500 ms owner stops, only the one-minute owner is left, so the maps event is
        // seen only once a full minute has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Common.stopAppTopChecker(context, Integer.class);
        // No owner is left, so this event is never broadcast, even after two more minutes.
        appComesToFront("com.example.browser", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));

        // The first broadcast has no earlier top app, so its "from" extra is absent and prints as
        // null.
        assertEquals("[null>com.example.browser, com.example.browser>com.example.mail, "
                + "com.example.mail>com.example.maps]", tops.toString());
    }
}
