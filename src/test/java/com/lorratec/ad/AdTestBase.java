package com.lorratec.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lorratec.ad.protocol.Config;
import com.lorratec.host.MakerServer;
import com.nordelor.filetransfer.FileTransferApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.thrift.ThriftUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad SDK as the Application starts it, afresh for each test (Robolectric keeps its singleton
 * between tests), with the stand-in maker's server running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected MakerServer server;
    protected AdSdk sdk;

    @Before
    public void startSdk() throws Exception {
        // The server is started before the SDK, so every sync it makes finds the server up.
        server = MakerServer.startLocal();
        sdk = restart(app);
    }

    @After
    public void stopServer() {
        // The old SDK's sync worker is quit only at the next restart().
        server.stop();
    }

    /**
     * Has the Application start the SDK again, after clearing its singleton and stopping the old
     * one's sync worker (so that it syncs no more).
     */
    public static AdSdk restart(Application app) throws Exception {
        // The SDK's private fields are read by reflection, so renaming them breaks these tests.
        Field shared = AdSdk.class.getDeclaredField("sShared");
        shared.setAccessible(true);
        AdSdk old = (AdSdk) shared.get(null);
        if (old != null) {
            // Quitting the old worker stops a left-over SDK from syncing during the next test.
            syncWorker(old).quit();
        }
        // Cleared so that startAdSdk() makes a new instance instead of keeping the old one.
        shared.set(null, null);
        ((FileTransferApplication) app).startAdSdk();
        return AdSdk.shared(app);
    }

    /** A custom native unit (its content is in the config), to be closed with its title. */
    protected static final String CUSTOM = "{platform:'custom',type:'native',title:";

    protected AdSdk.AdRequest.Builder request(Context context, String placementId) {
        return new AdSdk.AdRequest.Builder(context, placementId);
    }

    /** A request that shows a native ad in the container, in the SDK's own layout. */
    protected AdSdk.AdRequest.Builder shown(FrameLayout container, String placementId) {
        return request(container.getContext(), placementId).setContainer(container)
                .setAdNativeViewBuilder(AdSdk.createDefaultAdNativeViewBuilder(container.getContext(),
                        R.layout.ad_layout_fullscreen_1_native));
    }

    /**
     * Runs the main looper once. Work on other threads needs waitFor() instead.
     */
    protected Events load(AdSdk.AdRequest.Builder request) {
        Events events = new Events();
        sdk.loadAd(request.context, request.build(), events);
        idle();
        return events;
    }

    /** Applies a config given as (lenient) JSON. */
    protected void config(String json) {
        // Keys may be unquoted and strings single-quoted. The whole config is handed to the SDK.
        sdk.config(ThriftUtil.fromJson(json, Config.class));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Lets the time pass: what falls due runs on the main thread and on the SDK's sync worker,
     * then the sync's one second debounce passes and its work runs too.
     */
    protected void runFor(Duration duration) throws Exception {
        // Order matters: due main tasks, the sync worker, the one second debounce, the sync's
        // work, then the main thread for what it posts back.
        Looper sync = syncWorker(sdk).getLooper();
        idleFor(duration);
        shadowOf(sync).idle();
        idleFor(Duration.ofSeconds(1));
        shadowOf(sync).idle();
        idle();
    }

    private static HandlerThread syncWorker(AdSdk sdk) throws Exception {
        Field worker = AdSdk.class.getDeclaredField("mSyncWorker");
        worker.setAccessible(true);
        return (HandlerThread) worker.get(sdk);
    }

    /** Runs the main looper until done (work on other threads posts back to it). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The limit is ten seconds of wall time, because real threads and HTTP don't follow the
        // looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The sleep gives other threads time to run, and idle() then runs what they posted.
            Thread.sleep(20);
            idle();
        }
    }

    /** A shown activity holding an empty container. */
    protected static FrameLayout container() {
        // setup() takes the activity through resume and makes it visible, so the container is
        // attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    /** Records what a listener hears. */
    protected static class Events extends AdListenerBase<Ad> {
        /**
         * Events in the order they were heard.
         */
        final List<String> list = new ArrayList<>();
        Ad ad;

        @Override
        public void onLoaded(Ad ad) {
            // The ad is kept on failure too. The last load or failure wins.
            this.ad = ad;
            list.add("loaded");
        }

        @Override
        public void onFailed(Ad ad, int code, String msg, Object error) {
            this.ad = ad;
            // The code is appended, for example "failed 7".
            list.add("failed " + code);
        }

        @Override
        public void onShown(Ad ad) {
            list.add("shown");
        }

        @Override
        public void onClicked(Ad ad) {
            list.add("clicked");
        }

        @Override
        public void onDismissed(Ad ad) {
            list.add("dismissed");
        }

        @Override
        public void onRewarded(Ad ad, Reward reward) {
            list.add("rewarded");
        }
    }
}
