package com.lorratec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.lorratec.ad.multi.AdFall;
import com.lorratec.ad.view.AdNativeViewIdBuilder;

import java.util.Arrays;

import org.junit.Test;

/** Loads of placements through AdSdk: each kind of ad, the strategies, the failures and the caches. */
public class AdSdkLoadTest extends AdTestBase {
    /**
     * Through an AdFall this gives the title of the unit that loaded.
     */
    private static String title(Events events) {
        return AdSdk.fetchAd(events.ad).unit().getTitle();
    }

    @Test
    public void bannerGoesIntoItsContainer() {
        FrameLayout container = container();
        // The container starts hidden, to show that the load makes it visible.
        container.setVisibility(View.GONE);
        Events events = load(request(container.getContext(), "start_page").setContainer(container)); // the asset's

        assertEquals(View.VISIBLE, container.getVisibility());
        TextView banner = (TextView) container.getChildAt(0);
        assertEquals("AppLovin ad start_page_applovin", banner.getText().toString()); // its zone id reached AppLovin
        banner.performClick();
        idle();
        // The order is loaded, then shown on going into the container, then clicked.
        assertEquals(Arrays.asList("loaded", "shown", "clicked"), events.list);
    }

    @Test
    public void nativeIsBoundThroughAdNativeViewIdBuilder() {
        FrameLayout container = container();
        Context context = container.getContext();
        // the asset's clean1 falls from Facebook (its app isn't installed) to MoPub
        Events events = load(request(context, "clean1").setSize(308, 250).setContainer(container)
                .setAdNativeViewBuilder(new AdNativeViewIdBuilder(context)
                        .setLayoutId(R.layout.ad_layout_fullscreen_2_native)
                        .setTitleViewId(R.id.ad_title_text)
                        .setBodyViewId(R.id.ad_body_text)
                        .setCallToActionViewId(R.id.ad_cta_text)
                        .setImageViewId(R.id.ad_image_view)
                        .setMainViewId(R.id.ad_image_panel)));

        // No failure is reported: a fall tells only of its end, although its Facebook unit failed.
        assertEquals(Arrays.asList("loaded", "shown"), events.list);
        assertEquals("MoPub ad clean1_mopub", ((TextView) container.findViewById(R.id.ad_title_text)).getText().toString());
        assertEquals("Learn more", ((TextView) container.findViewById(R.id.ad_cta_text)).getText().toString());
    }

    @Test
    public void interstitialAndRewardedVideoShowInTheirNetworksActivity() {
        Events interstitial = load(request(app, "gift_slots")); // the asset's: Facebook, then AdMob
        assertEquals(Arrays.asList("loaded", "shown"), interstitial.list);
        // An interstitial needs no container: a load shows it at once.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("AdMob ad gift_slots_admob", shown.getStringExtra("ad"));

        config("{placements:{video:{units:[[{platform:'admob',type:'rewarded_video',ad_id:'video_admob'}]]}}}");
        Events video = load(request(app, "video"));
        // "rewarded" comes after "shown".
        assertEquals(Arrays.asList("loaded", "shown", "rewarded"), video.list);
        assertEquals("AdMob video video_admob", shadowOf(app).getNextStartedActivity().getStringExtra("ad"));
    }

    @Test
    public void strategiesFirstRandomAndFall() {
        // The "first" placement skips the disabled unit and takes "one" before "two". In "random",
        // weight 0 is never picked, so ten loads all give "weighed".
        config("{placements:{"
                + "first:{strategy:'first',units:[[" + CUSTOM + "'off',enable:false}," + CUSTOM + "'one'}," + CUSTOM + "'two'}]]},"
                + "random:{strategy:'random',units:[[" + CUSTOM + "'never',weight:0}," + CUSTOM + "'weighed',weight:5}]]},"
                + "fall:{units:[[{platform:'facebook',type:'native',ad_id:'fall_facebook'}],[" + CUSTOM + "'fallen'}]]}}}");

        assertEquals("one", title(load(request(app, "first"))));
        for (int i = 0; i < 10; i++) {
            assertEquals("weighed", title(load(request(app, "random"))));
        }
        Events fall = load(request(app, "fall"));
        assertEquals(Arrays.asList("loaded"), fall.list);
        // The listener gets the AdFall wrapper, not the unit.
        assertTrue(fall.ad instanceof AdFall);
        assertEquals("fallen", title(fall));
    }

    @Test
    public void showLimitProbabilityMissingPlacementAndOfflineFailWithTheirCodes() {
        config("{placements:{"
                + "once:{daily_show_limit:1,units:[[" + CUSTOM + "'once'}]]},"
                + "never:{probability:0,units:[[" + CUSTOM + "'never'}]]},"
                + "online:{units:[[" + CUSTOM + "'online'}]]}}}");
        FrameLayout container = container();

        // daily_show_limit 1: the first load is shown and the second fails with 7.
        assertEquals(Arrays.asList("loaded", "shown"), load(shown(container, "once")).list);
        assertEquals(Arrays.asList("failed 7"), load(shown(container, "once")).list);
        // probability 0 never loads and fails with 11. A placement missing from the config fails
        // with 4.
        assertEquals(Arrays.asList("failed 11"), load(request(app, "never")).list);
        assertEquals(Arrays.asList("failed 4"), load(request(app, "no_such_placement")).list);
        // With no active network, a request that requires one fails with 8.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(Arrays.asList("failed 8"), load(request(app, "online").setNetworkRequired(true)).list);
    }

    @Test
    public void preloadedAdIsCachedUntilALoadTakesIt() {
        config("{placements:{kept:{units:[[" + CUSTOM + "'kept'}]]}}}");
        Events preload = new Events();
        sdk.preloadAd(app, request(app, "kept").build(), preload);
        idle();
        assertTrue(sdk.adCached("kept"));

        Events again = new Events();
        // The second preload answers from the cache at once, without idle().
        sdk.preloadAd(app, request(app, "kept").build(), again);
        assertSame(preload.ad, again.ad); // from the cache, at once

        FrameLayout container = container();
        // A load takes the cached ad itself and empties the cache.
        Events load = load(shown(container, "kept"));
        assertSame(preload.ad, load.ad);
        assertFalse(sdk.adCached("kept"));
        assertEquals("kept", ((TextView) container.findViewById(R.id.ad_title_text)).getText().toString());
    }

    @Test
    public void autoCacheFillsOnAChanceItLists() {
        // Chances are separated by '|'. cache_count 1 keeps one ad.
        config("{placements:{auto:{auto_cache:true,cache_count:1,auto_cache_chances:'screen_on|user_present',"
                + "units:[[" + CUSTOM + "'auto'}]]}}}");
        sdk.setPlacementAutoCacheAdRequest(request(app, "auto").setSize(320, 250).build());

        // Screen off isn't among the chances, so nothing is cached. Screen on is, and it fills the
        // cache.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(sdk.adCached("auto"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(sdk.adCached("auto"));
    }
}
