package com.mopub.nativeads;

import java.util.EnumSet;

/**
 * Stand-in for MoPub's RequestParameters. The stand-in's ads carry their text assets whatever is
 * asked for.
 */
public class RequestParameters {
    public enum NativeAdAsset {
        TITLE, TEXT, CALL_TO_ACTION_TEXT, MAIN_IMAGE, ICON_IMAGE, STAR_RATING
    }

    private RequestParameters() {
    }

    public static class Builder {
        /**
         * The assets asked for are ignored here. MoPub sends them with the request.
         */
        public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
