package com.lorratec.ad.protocol;

import org.json.JSONObject;

/**
 * The content of an InMobi native ad, as the JSON object that InMobiNative.getAdContent gives.
 */
public class InMobiNativeAdInfo {
    private final String title;
    private final String image_xhdpi;

    /**
     * Both keys are optional, and a missing one gives null.
     */
    public InMobiNativeAdInfo(JSONObject json) {
        title = json.optString("title", null);
        image_xhdpi = json.optString("image_xhdpi", null);
    }

    public String getTitle() {
        return title;
    }

    public String getImage_xhdpi() {
        return image_xhdpi;
    }
}
