package com.lorratec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorratec.ad.activity.ShowAsActivity;
import com.mopub.mobileads.MoPubActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Full-screen ads that the config's fullscreens show on an activity's chance, with their skip and close panel. */
public class AdSdkFullscreenTest extends AdTestBase {
    private static final String FULLSCREEN = "{chances:'activity_pause_Activity',"
            + "close_config:{show_auto_close:true,auto_close_delay:3000,show_close:true}}";

    /**
     * Pauses an activity (the chance "activity_pause_Activity") and creates the activity that it
     * opens. The SDK looks for a network's ad activity in each activity that is made, 200 ms on.
     */
    private <T extends Activity> ActivityController<T> pauseAndOpen(Class<T> opened) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        idleFor(Duration.ofMillis(200));
        controller.pause();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(opened.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(opened, next).create();
    }

    @Test
    public void nativeShowsAsActivityWithSkipCountdownAndClose() {
        config("{placements:{start_page:{units:[[" + CUSTOM + "'Full screen',show_as:'fullscreen_1'}]]}},"
                + "fullscreens:{start_page:" + FULLSCREEN + "}}");
        ActivityController<ShowAsActivity> controller = pauseAndOpen(ShowAsActivity.class);
        ShowAsActivity activity = controller.get();

        assertEquals("Full screen", ((TextView) activity.findViewById(R.id.ad_title_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_btn_close).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_skip_progress_panel).getVisibility());
        assertEquals("Skip 3", ((TextView) activity.findViewById(R.id.ad_skip_progress_text)).getText().toString());
        assertFalse(activity.isFinishing());
        controller.start().resume().visible(); // the countdown's frames run
        idleFor(Duration.ofMillis(100)); // past its three seconds
        assertEquals("Skip 0", ((TextView) activity.findViewById(R.id.ad_skip_progress_text)).getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mopubInterstitialGetsTheSkipPanelInMoPubsActivity() {
        config("{placements:{gift_slots:{units:[[{platform:'mopub',type:'interstitial',ad_id:'gift_mopub'}]]}},"
                + "fullscreens:{gift_slots:" + FULLSCREEN + "}}");
        MoPubActivity activity = pauseAndOpen(MoPubActivity.class).start().resume().visible().get();
        idleFor(Duration.ofMillis(200));

        View skip = activity.findViewById(R.id.ad_skip_progress_panel);
        assertTrue(skip != null && skip.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_btn_close).getVisibility()); // never on a network's
    }
}
