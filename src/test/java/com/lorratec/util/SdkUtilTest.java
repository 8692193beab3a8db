package com.lorratec.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The config URLs, as written and with the lorratec.server setting. */
public class SdkUtilTest {
    private static final String LOCK_URL = "http://config.lockscreen-sdk.example/v1/config?";
    /**
     * The pubid "p&1" is sent as p%261, so it is URL-encoded.
     */
    private static final String QUERY = "pubid=p%261&module=lock&sdk_version_code=37&sdk_version_name=1.1&config_version=";

    @After
    public void tearDown() {
        // A system property outlives the test, so it is cleared for the tests that follow.
        System.clearProperty(SdkUtil.SERVER_PROPERTY);
    }

    @Test
    public void serverSettingReplacesSchemeHostAndPortOnly() {
        assertEquals(LOCK_URL + QUERY, SdkUtil.buildSdkConfigUrl(null, LOCK_URL, "p&1", "lock", 37, "1.1", ""));
        // A URL that already has a query gets "&" before the parameters instead of "?".
        assertEquals("https://config.example/c?x=1&" + QUERY + "v2",
                SdkUtil.buildSdkConfigUrl(null, "https://config.example/c?x=1", "p&1", "lock", 37, "1.1", "v2"));

        System.setProperty(SdkUtil.SERVER_PROPERTY, "http://127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/v1/config?" + QUERY,
                SdkUtil.buildSdkConfigUrl(null, LOCK_URL, "p&1", "lock", 37, "1.1", ""));
        // The scheme and the port (443 here) are replaced as well as the host. The query is kept.
        assertEquals("http://127.0.0.1:8080?a=b", SdkUtil.replaceServer("https://config.adsdk.example:443?a=b"));
    }
}
