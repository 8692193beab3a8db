package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for InMobi's InMobiNative: load answers on the main thread with a plain ad whose
 * content (JSON: title, description, image_xhdpi) is made from its placement id, or
 * REQUEST_INVALID for a placement id that isn't positive. A tap on a view bound to it leaves the
 * app for the advertiser.
 */
public class InMobiNative {
    public interface NativeAdListener {
        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdLoadSucceeded(InMobiNative ad);
    }

    public interface NativeAdEventsListener {
        void onAdAppInformationChanged(InMobiNative ad, String info);

        void onAdDismissed(InMobiNative ad);

        void onAdDisplayed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onPreCacheImageSuccess(InMobiNative ad);

        void onPrefetchFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onPrefetchSucceeded(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);
    }

    private final long mPlacementId;
    private final NativeAdListener mListener;
    private NativeAdEventsListener mEventsListener;
    private JSONObject mContent;

    public InMobiNative(long placementId, NativeAdListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setNativeAdEventListener(NativeAdEventsListener listener) {
        mEventsListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlacementId <= 0) {
                    mListener.onAdLoadFailed(InMobiNative.this,
                            new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID));
                    return;
                }
                try {
                    mContent = new JSONObject()
                            .put("title", "InMobi ad " + mPlacementId)
                            .put("description", "Sponsored by the placement " + mPlacementId)
                            .put("image_xhdpi", "");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                mListener.onAdLoadSucceeded(InMobiNative.this);
            }
        });
    }

    /** The ad's content, a JSON object; null until loaded. */
    public Object getAdContent() {
        return mContent;
    }

    public static void bind(View view, final InMobiNative ad) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.mEventsListener != null) {
                    ad.mEventsListener.onUserWillLeaveApplication(ad);
                }
            }
        });
    }

    public static void unbind(View view) {
        view.setOnClickListener(null);
    }
}
