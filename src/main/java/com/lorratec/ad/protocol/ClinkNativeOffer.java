package com.lorratec.ad.protocol;

import org.json.JSONObject;

/**
 * One offer of the clink server (or of the app's own ClinkNativeOfferer).
 */
public class ClinkNativeOffer {
    private final String title;
    private final String desc;
    private final String icon_url;
    private final String banner_url;
    private final String click_url;
    private final String impression_url;
    private final String package_name;

    /**
     * Every field is optional, and a missing key gives null. The field names follow the JSON keys
     * exactly.
     */
    public ClinkNativeOffer(JSONObject json) {
        title = json.optString("title", null);
        desc = json.optString("desc", null);
        icon_url = json.optString("icon_url", null);
        banner_url = json.optString("banner_url", null);
        click_url = json.optString("click_url", null);
        impression_url = json.optString("impression_url", null);
        package_name = json.optString("package_name", null);
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getImpression_url() {
        return impression_url;
    }

    public String getPackage_name() {
        return package_name;
    }
}
