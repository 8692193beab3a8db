package com.lorratec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorratec.ad.protocol.ConfigResponse;
import com.lorratec.host.MakerServer;

import java.time.Duration;

import org.apache.thrift.ThriftUtil;
import org.junit.Test;

/** The ad config: the asset, then syncs with the stand-in server, and the saved copy on the next start. */
public class AdSdkConfigTest extends AdTestBase {
    private long autoCacheInterval() {
        return sdk.loadSetting().getAuto_cache_interval();
    }

    @Test
    public void configFromAssetThenServerSavedUnchangedAndKeptOnFailure() throws Exception {
        assertEquals(600000L, autoCacheInterval()); // the asset "ad"

        runFor(Duration.ZERO); // the first sync
        assertEquals(300000L, autoCacheInterval()); // stubs/host/config/ad.json
        // The first sync's request names the module and the pubid.
        MakerServer.Request first = server.requests("ad").get(0);
        assertEquals("ad", first.params.get("module"));
        assertEquals("filetransfer", first.params.get("pubid"));
        assertEquals("", first.params.get("config_version"));
        SharedPreferences sp = app.getSharedPreferences("adsdk", Context.MODE_PRIVATE);
        ConfigResponse saved = ThriftUtil.loadFromPref(sp, "config", ConfigResponse.class);
        assertEquals(300000L, saved.getData().getSetting().getAuto_cache_interval());

        // past the config's 12 hour update interval the server finds the version unchanged
        long past = System.currentTimeMillis() - 13 * 3600 * 1000L;
        // The last sync is moved 13 hours back, past the 12 hour interval, so the next run syncs
        // again.
        sp.edit().putLong("config_last_sync", past).commit();
        runFor(Duration.ofHours(1));
        assertEquals(2, server.requests("ad").size());
        // A sync whose version the server finds unchanged still moves the sync time forward.
        assertTrue(sp.getLong("config_last_sync", 0) > past);
        // The second request sends the version that was saved from the first answer.
        assertEquals(saved.getVersion(), server.requests("ad").get(1).params.get("config_version"));

        // a failed sync keeps the config and leaves the sync time for a retry
        server.setFailing(true);
        sp.edit().putLong("config_last_sync", past).commit();
        runFor(Duration.ofHours(1));
        assertEquals(3, server.requests("ad").size());
        assertEquals(300000L, autoCacheInterval());
        // The sync time is left 13 hours back, so the next run tries again.
        assertEquals(past, sp.getLong("config_last_sync", 0));

        // the next start reads the saved config before the asset
        assertTrue(restart(app) != sdk);
        // restart() makes a new AdSdk. Reading 300000 rather than the asset's 600000 shows that
        // the saved copy won.
        assertEquals(300000L, AdSdk.shared(app).loadSetting().getAuto_cache_interval());
    }
}
