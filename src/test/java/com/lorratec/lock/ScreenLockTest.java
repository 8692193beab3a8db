package com.lorratec.lock;

import static com.lorratec.ad.AdTestBase.idle;
import static com.lorratec.ad.AdTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratec.ad.AdSdk;
import com.lorratec.ad.AdTestBase;
import com.lorratec.host.MakerServer;
import com.lorratec.lock.activity.CleanActivityNew;
import com.lorratec.lock.activity.GiftAdActivity;
import com.lorratec.lock.init.ScreenLock;
import com.lorratec.lock.logic.LogicConfigCacheMgr;
import com.lorratec.lock.logic.LogicSettingMgr;
import com.lorratec.lock.service.LockService;
import com.lorratec.lock.util.Constant;
import com.lorratec.lock.util.PreferenceHelper;
import com.lorratec.lock.view.LockView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The lock-screen SDK's jobs, started by the Application. */
public class ScreenLockTest extends LockTestBase {

    /**
     * Callers pass a target uptime minus the current uptime, so a check lands at a set offset from
     * a recorded moment.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs ScreenLock.build() again and waits for its config. */
    private static void build() throws Exception {
        // Cleared first so waitFor sees this build's config, not the one from the previous build.
        LogicConfigCacheMgr.config = null;
        ScreenLock.getInstance().build();
        waitFor(() -> LogicConfigCacheMgr.config != null);
    }

    @Test
    public void buildFetchesTheConfigThenHearsUnchangedAndFallsBackToTheDefaultOnFailure() throws Exception {
        // the Application's build() fetched stubs/host/config/lock.json
        List<MakerServer.Request> requests = server.requests("lock");
        MakerServer.Request first = requests.get(requests.size() - 1);
        assertEquals("filetransfer", first.params.get("pubid"));
        // The Application's fetch is the first one, so no version is stored yet and an empty
        // config_version is sent.
        assertEquals("", first.params.get("config_version"));
        String version = LogicSettingMgr.getInstance().getConfigVersion();
        assertEquals(version, LogicConfigCacheMgr.config.version);
        assertEquals("1213", LogicConfigCacheMgr.config.data.lockConfig.screen_show_type);
        assertTrue(ScreenLock.getInstance().isShowLockSwitch());
        assertTrue(ScreenLock.getInstance().isShowCleanSwitch());
        assertTrue(ScreenLock.getInstance().isShowWifiSwitch());
        assertEquals(1, LogicSettingMgr.getInstance().getOffLockShowType()); // lock_type's first digit

        // a failing server: the bundled default (the asset "lock"); the lock type is set only once
        server.setFailing(true);
        try {
            build();
        } finally {
            server.setFailing(false);
        }
        assertEquals("default", LogicConfigCacheMgr.config.version);
        assertEquals("1", LogicConfigCacheMgr.config.data.lockConfig.screen_show_type);
        assertEquals(1, LogicSettingMgr.getInstance().getOffLockShowType());

        // the server finds the version unchanged: the config saved from its success
        build();
        requests = server.requests("lock");
        // The request carries the version saved by the first success. The config that comes back
        // is that saved one, not the default loaded in between.
        assertEquals(version, requests.get(requests.size() - 1).params.get("config_version"));
        assertEquals(version, LogicConfigCacheMgr.config.version);
        assertEquals("1213", LogicConfigCacheMgr.config.data.lockConfig.screen_show_type);
    }

    @Test
    public void switchesAreStoredWithTheCloseTimeAndNeedNoScreenLock() throws Exception {
        // the entry screen's UserStatsDialog uses PreferenceHelper before ScreenLock is started
        forgetApplication();
        PreferenceHelper.setLong("user_stas_dialog_last_time", 42L);
        assertEquals(42L, PreferenceHelper.getLong("user_stas_dialog_last_time", 0));

        ScreenLock lock = ScreenLock.getInstance();
        assertFalse(lock.getIsUsingLock());
        assertFalse(lock.getIsUsingClean());
        assertFalse(lock.getIsUsingWifiCheck());
        lock.setIsUsingLock(true).setIsUsingClean(true).setIsUsingWifiCheck(true);
        assertTrue(lock.getIsUsingLock());
        assertTrue(lock.getIsUsingClean());
        assertTrue(lock.getIsUsingWifiCheck());
        // Switching on records no close time; -1 here means the key is absent.
        assertEquals(-1L, PreferenceHelper.getLong("userCloseLockTime", -1));

        // Taken before switching off, so each stored close time must be at or after it.
        long before = System.currentTimeMillis();
        lock.setIsUsingLock(false).setIsUsingClean(false).setIsUsingWifiCheck(false);
        assertFalse(lock.getIsUsingLock());
        assertFalse(lock.getIsUsingClean());
        assertFalse(lock.getIsUsingWifiCheck());
        assertTrue(PreferenceHelper.getLong("userCloseLockTime", -1) >= before);
        assertTrue(PreferenceHelper.getLong("userCloseCleanTime", -1) >= before);
        assertTrue(PreferenceHelper.getLong("userCloseWifiTime", -1) >= before);
    }

    @Test
    public void contentRotatesThroughTheConfigAndPreloadsTheNextAd() throws Exception {
        AdSdk ads = AdTestBase.restart(app);
        // Resets the ad SDK and has ScreenLock keep this test's application, so the ads and config
        // below belong to this test.
        useApplication(app);
        // stubs/host/config/lock.json: screen_show_type "1213", lock_type "12"
        assertFalse(ads.adCached("news_lock1"));
        // "1213" cycles through news, ad, news, girl and then wraps back to news. Taking a news
        // turn whose next turn is an ad preloads that ad, which idle() lets finish.
        assertEquals(Constant.SCREEN_TYPE_NEWS, LogicConfigCacheMgr.getScreenShowType1());
        idle();
        assertTrue(ads.adCached("news_lock1")); // the next one is an ad
        assertEquals(Constant.SCREEN_TYPE_AD, LogicConfigCacheMgr.getScreenShowType1());
        assertEquals(Constant.SCREEN_TYPE_NEWS, LogicConfigCacheMgr.getScreenShowType1());
        assertEquals(Constant.SCREEN_TYPE_GIRL, LogicConfigCacheMgr.getScreenShowType1());
        assertEquals(Constant.SCREEN_TYPE_NEWS, LogicConfigCacheMgr.getScreenShowType1());

        // lock_type "12" alternates between 1 and 2.
        assertEquals(1, LogicConfigCacheMgr.getLockShowType());
        assertEquals(2, LogicConfigCacheMgr.getLockShowType());
        assertEquals(1, LogicConfigCacheMgr.getLockShowType());
    }

    @Test
    public void somethingMayShowUnlessTheSystemLockIsSecureAndTheLockOnOrLeftForAPage() throws Exception {
        useApplication(app);
        ScreenLock lock = ScreenLock.getInstance().setIsUsingLock(true);
        // Shows only while the keyguard is insecure or the lock switch is off, and never while
        // LockView's isJumpNews is set.
        assertTrue(lock.isCanShowSomething());
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        assertFalse(lock.isCanShowSomething());
        lock.setIsUsingLock(false);
        assertTrue(lock.isCanShowSomething());
        LockView.getInstance().isJumpNews = true;
        try {
            assertFalse(lock.isCanShowSomething());
        } finally {
            // LockView is a shared instance, so the flag is reset even when the assertion fails.
            LockView.getInstance().isJumpNews = false;
        }
    }

    @Test
    public void giftHandlerOpensTheGiftAdWhichShowsGiftSlotsAndClosesAfterItsTimeout() throws Exception {
        AdTestBase.restart(app);
        useApplication(app);
        // as FileTransferEntryActivity.onClickGift calls it
        int color = ContextCompat.getColor(app, com.google.android.gms.swipe.R.color.colorPrimary);
        // The last argument is the timeout in ms after which the gift screen closes.
        ScreenLock.getInstance().showGiftAd("gift_slots", color, 5000L);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GiftAdActivity.class.getName(), intent.getComponent().getClassName());

        // Recorded before setup so the timeout counts from the activity's creation. The checks at
        // 4990 and 5000 ms pin the close to that 10 ms window.
        long opened = SystemClock.uptimeMillis();
        ActivityController<GiftAdActivity> gift = Robolectric.buildActivity(GiftAdActivity.class, intent).setup();
        View content = ((ViewGroup) gift.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(color, ((ColorDrawable) content.getBackground()).getColor());
        idle();
        Intent ad = shadowOf(app).getNextStartedActivity(); // gift_slots' interstitial: Facebook's, else AdMob's
        assertEquals("AdMob ad gift_slots_admob", ad.getStringExtra("ad"));
        idleFor(opened + 4990 - SystemClock.uptimeMillis());
        assertFalse(gift.get().isFinishing());
        idleFor(opened + 5000 - SystemClock.uptimeMillis());
        assertTrue(gift.get().isFinishing());
    }

    @Test
    public void unlockOpensTheCleanPageWithItsResultAndAdThenItClosesAfterDisplayTime() throws Exception {
        AdTestBase.restart(app);
        useApplication(app);
        final List<String> events = new ArrayList<>();
        ScreenLock.getInstance().report((id, name, time) -> events.add(id));
        // Creating the service is what makes ACTION_USER_PRESENT lead to the clean page below.
        Robolectric.buildService(LockService.class).create();

        // the clean switch off: nothing opens
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        ScreenLock.getInstance().setIsUsingClean(true);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanActivityNew.class.getName(), intent.getComponent().getClassName());
        ActivityController<CleanActivityNew> clean = Robolectric.buildActivity(CleanActivityNew.class, intent).setup();
        CleanActivityNew page = clean.get();
        long shown = SystemClock.uptimeMillis();
        clean.windowFocusChanged(true); // runs the animations (Robolectric moves the clock on through them)
        // 5900 ms after focus: all animations are done, and it is still 100 ms before the 6-second
        // display_time.
        idleFor(shown + 5900 - SystemClock.uptimeMillis());
        // never shown before: counted as 30 seconds ago, 50 to 99 MB freed
        TextView size = page.findViewById(R.id.tvSize);
        assertEquals(View.VISIBLE, size.getVisibility());
        assertTrue(size.getText().toString(), size.getText().toString().matches("[5-9][0-9]MB"));
        assertEquals(1f, size.getAlpha(), 0f);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlAdContainParent).getVisibility());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.flAdContain)).getChildCount()); // clean1
        assertTrue(events.toString(), events.contains(Constant.lock_clean_page_show));
        assertTrue(events.toString(), events.contains(Constant.show_sdk_ad_after_delay_time));
        assertFalse(page.isFinishing());
        idleFor(shown + 6100 - SystemClock.uptimeMillis()); // display_time 6 s after the focus
        assertTrue(page.isFinishing());
        // One page has been shown so far, so the count is 1.
        assertEquals(1, LogicSettingMgr.getInstance().getShowCleanCount());

        // shown again within 20 seconds: nothing more to free
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        clean = Robolectric.buildActivity(CleanActivityNew.class, shadowOf(app).getNextStartedActivity()).setup();
        clean.windowFocusChanged(true);
        // Five seconds covers the animations. This second show comes within 20 seconds of the
        // first, so the page reports "optimal" and hides the size.
        idleFor(5000);
        assertEquals(app.getString(R.string.optimal), ((TextView) clean.get().findViewById(R.id.tvInfo)).getText().toString());
        assertEquals(View.GONE, clean.get().findViewById(R.id.tvSize).getVisibility());
    }
}
