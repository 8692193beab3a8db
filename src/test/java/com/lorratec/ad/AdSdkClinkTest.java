package com.lorratec.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorratec.host.MakerServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import fi.iki.elonen.NanoHTTPD;

/** A clink native ad: its offer from the stand-in server, its impression report and its click. */
public class AdSdkClinkTest extends AdTestBase {
    /**
     * Keeps the server's recorded requests for one path, in the order the server lists them.
     */
    private List<MakerServer.Request> requests(String path) {
        List<MakerServer.Request> requests = new ArrayList<>();
        for (MakerServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                requests.add(request);
            }
        }
        return requests;
    }

    private List<MakerServer.Request> impressions() {
        return requests("/clink/impression");
    }

    @Test
    public void offerFromTheServerIsShownAndItsImpressionReportedAgainAfterAFailedHit() throws Exception {
        runFor(Duration.ZERO); // the first sync: stubs/host/config/ad.json, whose clean1 has a clink first
        // The count sits in an array so the handler lambda can change it. The first hit gets a 500
        // and later hits a 200, so the first report must be retried.
        final int[] hits = new int[1];
        // The handler is set before the load, so the very first impression already meets the
        // failing answer.
        server.handle("/clink/impression", request -> NanoHTTPD.newFixedLengthResponse(
                hits[0]++ == 0 ? NanoHTTPD.Response.Status.INTERNAL_ERROR : NanoHTTPD.Response.Status.OK, "text/plain", ""));
        FrameLayout container = container();

        Events events = new Events();
        sdk.loadAd(container.getContext(), shown(container, "clean1").build(), events);
        // The offer arrives over HTTP on another thread, so a single idle() wouldn't wait for it.
        waitFor(() -> events.list.contains("loaded"));
        MakerServer.Request offers = requests("/clink/native").get(0);
        assertEquals("filetransfer-token", offers.params.get("token"));
        assertEquals("Puzzle Garden", ((TextView) container.findViewById(R.id.ad_title_text)).getText().toString());

        waitFor(() -> impressions().size() == 1); // failed
        runFor(Duration.ofMinutes(1)); // the reports' retry
        // After both waits there are exactly two hits: the failed one and one retry, with no
        // further repeats.
        runFor(Duration.ofMinutes(5));
        assertEquals(2, impressions().size());
        assertEquals(Arrays.asList("offer"), new ArrayList<>(impressions().get(1).params.keySet())); // not installed

        container.getChildAt(0).performClick();
        idle();
        Intent click = shadowOf(app).getNextStartedActivity();
        // The click opens the store page for the offer's package.
        assertEquals("market://details?id=com.example.puzzlegarden", click.getDataString());
        assertEquals("clicked", events.list.get(events.list.size() - 1));
    }
}
