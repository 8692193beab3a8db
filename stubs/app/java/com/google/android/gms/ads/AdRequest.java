package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads (AdMob) AdRequest. Test devices get the same plain ads.
 */
public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Ignores the id, unlike AdMob, which marks that device for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
