package com.lorratec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.loopme.AdActivity;
import com.lorratec.ad.loopme.AdInterstitialLoopme;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The networks' adapters, as AdSdk loads them: what each tells of its load and clicks. */
public class AdNetworksTest extends AdTestBase {
    /**
     * Each network's placement is loaded in turn into one shared container and then clicked.
     */
    @Test
    public void bannersAndNativesReportLoadedFailedAndClicked() {
        config("{setting:{inmobi_app_id:'inmobi-account'},placements:{"
                + "inmobi_banner:{units:[[{platform:'inmobi',type:'banner',ad_id:'1001'}]]},"
                + "inmobi_native:{units:[[{platform:'inmobi',type:'native',ad_id:'1002'}]]},"
                + "mopub_banner:{units:[[{platform:'mopub',type:'banner',ad_id:'mopub_banner'}]]},"
                + "loopme_banner:{units:[[{platform:'loopme',type:'banner',ad_id:'loopme_banner'}]]},"
                + "no_fill:{units:[[{platform:'mopub',type:'banner',ad_id:''}]]}}}");
        FrameLayout container = container(); // its creation starts InMobi with the config's app id

        // Every placement clicks the container's first child.
        for (String placement : new String[]{"inmobi_banner", "inmobi_native", "mopub_banner", "loopme_banner"}) {
            Events events = load(shown(container, placement));
            container.getChildAt(0).performClick();
            idle();
            List<String> list = events.list;
            // Only the first and last events are checked. A banner also reports "shown" in
            // between, as the load test's banner does.
            assertTrue(placement + list, !list.isEmpty() && list.get(0).equals("loaded")
                    && list.get(list.size() - 1).equals("clicked"));
            if (placement.equals("inmobi_native")) {
                assertEquals("InMobi ad 1002", ((TextView) container.findViewById(R.id.ad_title_text)).getText().toString());
            }
        }
        // This placement's one unit has an empty ad_id. The listener hears failure code 1 and
        // nothing else, not even "loaded".
        assertEquals(Arrays.asList("failed 1"), load(shown(container, "no_fill")).list);
    }

    @Test
    public void facebookNativeListGivesItsAdsToBind() {
        // Facebook's check_app is off here. In the load test, clean1's Facebook unit falls through
        // because its app isn't installed.
        config("{setting:{facebook_check_app:false},placements:{list:{units:[["
                + "{platform:'facebook',type:'native_list',count:2,ad_id:'list_facebook'}]]}}}");
        FrameLayout container = container();
        Events events = load(request(app, "list"));
        assertEquals(Arrays.asList("loaded"), events.list);

        // A native_list unit's ad comes out of fetchAd as an AdNativeList holding the unit's count
        // of ads, here 2.
        List<AdNative> ads = ((AdNativeList) AdSdk.fetchAd(events.ad)).getAdNativeList();
        assertEquals(2, ads.size());
        // The request has no container, so the caller binds an ad from the list itself and adds
        // the view.
        container.addView(ads.get(1).bind(container.getContext(),
                AdSdk.createDefaultAdNativeViewBuilder(container.getContext(), R.layout.ad_layout_fullscreen_1_native), container));
        assertEquals("Audience Network ad list_facebook", ((TextView) container.findViewById(R.id.ad_title_text)).getText().toString());
    }

    @Test
    public void loopmeInterstitialIsLoopMes() {
        config("{placements:{loopme:{units:[[{platform:'loopme',type:'interstitial',ad_id:'loopme_key'}]]}}}");
        Events events = load(request(app, "loopme"));
        assertTrue(AdSdk.fetchAd(events.ad) instanceof AdInterstitialLoopme);
        // A loaded interstitial is shown at once, which starts LoopMe's own AdActivity.
        assertEquals(AdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
