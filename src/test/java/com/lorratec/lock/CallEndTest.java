package com.lorratec.lock;

import static com.lorratec.ad.AdTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorratec.callend.logic.LogicConfigCacheMgr;
import com.lorratec.callend.logic.LogicNetMgr;
import com.lorratec.callend.util.Utils;
import com.lorratec.host.MakerServer;

import java.util.List;

import org.junit.Test;

/** The call-end SDK's config, fetched by the Application's start, and its three gates. */
public class CallEndTest extends LockTestBase {

    @Test
    public void configFromTheServerGatesTheScreenAndTheDefaultOnFailure() throws Exception {
        List<MakerServer.Request> requests = server.requests("call_end");
        assertEquals("filetransfer", requests.get(requests.size() - 1).params.get("pubid"));
        assertNotEquals("default", LogicConfigCacheMgr.config.version);
        // stubs/host/config/call_end.json: on, 30 minutes apart, 5 a day
        assertTrue(Utils.functionOpen());
        SharedPreferences sp = app.getSharedPreferences("call_end", Context.MODE_PRIVATE);
        assertTrue(Utils.isMoreThanTime()); // never shown
        // Checks both sides of the 30-minute gap: 29 minutes ago is too soon, and 31 minutes ago
        // is allowed.
        sp.edit().putLong("preShowTime", System.currentTimeMillis() - 29 * 60 * 1000L).commit();
        assertFalse(Utils.isMoreThanTime());
        sp.edit().putLong("preShowTime", System.currentTimeMillis() - 31 * 60 * 1000L).commit();
        assertTrue(Utils.isMoreThanTime());

        assertFalse(Utils.isMoreThanCount());
        // Six shows dated today is over the five-a-day limit.
        sp.edit().putString("showDay", Utils.getDate()).putInt("showTimes", 6).commit();
        assertTrue(Utils.isMoreThanCount());
        sp.edit().putString("showDay", "2000-01-01").commit(); // another day's count
        assertFalse(Utils.isMoreThanCount());

        // a failing server: the bundled default (the asset "call_end") keeps the screen off
        server.setFailing(true);
        try {
            // Clearing the config first lets waitFor see this fetch's result rather than the
            // config already loaded.
            LogicConfigCacheMgr.config = null;
            LogicNetMgr.getInstance().getConfig();
            waitFor(() -> LogicConfigCacheMgr.config != null);
        } finally {
            server.setFailing(false);
        }
        // "default" is the version of the bundled asset, so the fallback was used.
        assertEquals("default", LogicConfigCacheMgr.config.version);
        assertFalse(Utils.functionOpen());
    }
}
