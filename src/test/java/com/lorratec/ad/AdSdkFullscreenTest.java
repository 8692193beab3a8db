package com.lorratec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorratec.ad.activity.ShowAsActivity;
import com.lorratec.ad.protocol.CloseConfig;
import com.mopub.mobileads.MoPubActivity;
import com.nordelor.filetransfer.modules.main.FileTransferEntryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.thrift.ThriftUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Full-screen ads that the config's fullscreens show on an activity's chance, with their skip and close panel, and their close. */
public class AdSdkFullscreenTest extends AdTestBase {
    /**
     * auto_close_delay is in ms: 3000 is the three seconds the close test idles for.
     */
    private static final String CLOSE = "{show_auto_close:true,auto_close_delay:3000,show_close:true}";
    /**
     * The chance joins "activity_pause_" and the paused activity's simple class name, here
     * android.app.Activity.
     */
    private static final String FULLSCREEN = "{chances:'activity_pause_Activity',close_config:" + CLOSE + "}";

    /**
     * Pauses an activity (the chance "activity_pause_Activity") and creates the activity that it
     * opens. The SDK looks for a network's ad activity in each activity that is made, 200 ms on.
     */
    private <T extends Activity> ActivityController<T> pauseAndOpen(Class<T> opened) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Lets the SDK's 200 ms look into this plain activity pass before the pause.
        idleFor(Duration.ofMillis(200));
        controller.pause();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(opened.getName(), next.getComponent().getClassName());
        // The activity is only created, so the caller drives the rest of its life.
        return Robolectric.buildActivity(opened, next).create();
    }

    @Test
    public void theServersFullscreenShowsOnTheEntryScreensResumeWithSkipCountdownAndClose() throws Exception {
        runFor(Duration.ZERO); // the first sync: stubs/host/config/ad.json
        // No config() call here: the entry screen's full-screen comes from the synced server
        // config.
        Robolectric.buildActivity(FileTransferEntryActivity.class).setup();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowAsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ShowAsActivity> controller = Robolectric.buildActivity(ShowAsActivity.class, next).create();
        ShowAsActivity activity = controller.get();

        ArrayList<View> banner = new ArrayList<>();
        // The banner has no id, so it is found by its text across the whole window.
        activity.getWindow().getDecorView().findViewsWithText(banner, "AppLovin ad start_page_applovin", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, banner.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_btn_close).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_skip_progress_panel).getVisibility());
        // The skip countdown starts at five.
        assertEquals("Skip 5", ((TextView) activity.findViewById(R.id.ad_skip_progress_text)).getText().toString());
        assertFalse(activity.isFinishing());
        controller.start().resume().visible(); // the countdown's frames run
        idleFor(Duration.ofMillis(100)); // past its five seconds
        assertEquals("Skip 0", ((TextView) activity.findViewById(R.id.ad_skip_progress_text)).getText().toString());
        // Reaching zero finishes the activity by itself, with no click.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheShowAsActivityTellsTheAdsListenerOnce() {
        // show_as makes the custom native open in ShowAsActivity instead of a container.
        config("{placements:{full:{units:[[" + CUSTOM + "'Full screen',show_as:'fullscreen_1'}]]}}}");
        AdSdk.AdRequest request = request(app, "full").build();
        // The close config goes on the request here, not in the config's fullscreens.
        request.setCloseConfig(ThriftUtil.fromJson(CLOSE, CloseConfig.class));
        Events events = new Events();
        sdk.loadAd(app, request, events);
        idle();
        ActivityController<ShowAsActivity> controller = Robolectric.buildActivity(ShowAsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("Full screen", ((TextView) controller.get().findViewById(R.id.ad_title_text)).getText().toString());

        controller.get().findViewById(R.id.ad_btn_close).performClick();
        // Both the close click and the auto close fire. The listener must still hear "dismissed"
        // only once.
        idleFor(Duration.ofSeconds(3)); // its countdown ends too
        controller.pause().stop().destroy();
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "dismissed"), events.list);
    }

    @Test
    public void fullscreenOfAnInPlaceBannerOrNativeIsLeftUnshown() {
        // Checks both a custom native and a network banner, each meant for a container.
        for (String unit : new String[]{CUSTOM + "'In place'}", "{platform:'applovin',type:'banner',ad_id:'in_place'}"}) {
            config("{placements:{in_place:{units:[[" + unit + "]]}},fullscreens:{in_place:" + FULLSCREEN + "}}");
            Robolectric.buildActivity(Activity.class).setup().pause();
            idle(); // the chance's ad loads, with no container to go into
            // Nothing is started, so neither the chance's ad nor its activity shows.
            assertNull(unit, shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void mopubInterstitialGetsTheSkipPanelInMoPubsActivity() {
        config("{placements:{gift_slots:{units:[[{platform:'mopub',type:'interstitial',ad_id:'gift_mopub'}]]}},"
                + "fullscreens:{gift_slots:" + FULLSCREEN + "}}");
        MoPubActivity activity = pauseAndOpen(MoPubActivity.class).start().resume().visible().get();
        // Lets the SDK's 200 ms look into MoPub's activity run, so the panel gets added.
        idleFor(Duration.ofMillis(200));

        View skip = activity.findViewById(R.id.ad_skip_progress_panel);
        assertTrue(skip != null && skip.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_btn_close).getVisibility()); // never on a network's
    }
}
