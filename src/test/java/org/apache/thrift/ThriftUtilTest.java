package org.apache.thrift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.lorratec.ad.protocol.Config;
import com.lorratec.ad.protocol.Placement;
import com.lorratec.ad.protocol.Unit;
import com.lorratec.analytics.model.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ThriftUtil as the SDKs call it, over the thrift runtime and the generated structs. */
@RunWith(RobolectricTestRunner.class)
public class ThriftUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static UserInfo userInfo() {
        UserInfo info = new UserInfo();
        info.setPubid("pub-1");
        info.setVercode(61);
        info.setFirst_install(1700000000000L);
        info.setLati(48.85);
        // The quote and newline in the referrer make the JSON and preferences round trips exercise
        // string escaping.
        info.setReferrer("utm_source=\"mail\"\n");
        return info;
    }

    @Test
    public void userInfoRoundTripsThroughBytesJsonAndPrefs() {
        UserInfo info = userInfo();

        UserInfo fromBytes = ThriftUtil.deserialize(ThriftUtil.serialize(info), UserInfo.class);
        assertTrue(info.equals(fromBytes));

        JSONObject json = ThriftUtil.toJson(info);
        // the descriptors' names, as written, are the JSON keys
        assertEquals("pub-1", json.optString(UserInfo.PUBID_FIELD_DESC.name()));
        assertTrue(info.equals(ThriftUtil.fromJson(json.toString(), UserInfo.class)));

        SharedPreferences prefs = context.getSharedPreferences("thrift", Context.MODE_PRIVATE);
        // Saved through a SharedPreferences handle but loaded by file name, so both overloads must
        // address the same "thrift" file.
        ThriftUtil.saveToPref(prefs, "user", info);
        assertTrue(info.equals(ThriftUtil.loadFromPref(context, "thrift", "user", UserInfo.class)));
    }

    @Test
    public void adConfigFromAssetRoundTripsWithPlacementsAndUnits() {
        Config config = ThriftUtil.loadFromAsset(context, "ad", Config.class, null);
        assertNotNull(config);
        Placement clean = (Placement) config.getPlacements().get("clean1");
        // Second unit of the first unit list.
        Unit unit = (Unit) ((Vector) clean.getUnits().get(0)).get(1);
        assertEquals("mopub", unit.getPlatform());
        assertEquals("clean1_mopub", unit.getAd_id());
        assertEquals(21600000L, config.getUpdate_interval());

        assertEquals(config, ThriftUtil.deserialize(ThriftUtil.serialize(config), Config.class));
        assertEquals(config, ThriftUtil.fromJson(ThriftUtil.toJson(config), Config.class));
        ThriftUtil.saveToPref(context, "adsdk", "config", config);
        assertEquals(config, ThriftUtil.loadFromPref(context, "adsdk", "config", Config.class));
    }

    @Test
    public void unknownFieldsAreSkippedOnRead() throws Exception {
        // The serialized form is JSON text with field ids as keys, so it can be edited as a
        // string.
        String bytes = new String(ThriftUtil.serialize(userInfo()), StandardCharsets.UTF_8);
        // an unknown struct field (id 99) holding a list and a map, ahead of the known ones
        String extra = "{\"99\":{\"rec\":{\"1\":{\"lst\":[\"i32\",2,1,2]},\"2\":{\"map\":[\"str\",\"dbl\",1,{\"k\":1.5}]}}},";
        // replaceFirst takes a regex, so the brace is escaped; the trailing comma in extra joins
        // field 99 to the first known field.
        UserInfo read = ThriftUtil.deserialize(bytes.replaceFirst("\\{", extra).getBytes(StandardCharsets.UTF_8),
                UserInfo.class);
        assertTrue(userInfo().equals(read));
    }

    @Test
    public void malformedInputGivesNull() {
        // Unparseable JSON gives null rather than an exception.
        assertNull(ThriftUtil.fromJson("{not json", Config.class));
        assertNull(ThriftUtil.loadFromAsset(context, "no_such_asset", Config.class, null));
        assertNull(ThriftUtil.loadFromPref(context, "thrift", "missing", Config.class));
        // A null struct gives null rather than an exception.
        assertNull(ThriftUtil.serialize(null));
    }
}
