package io.display.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the display.io SDK's Controller: once inited with an app id, loadAd readies a plain
 * ad for a placement (none for an empty placement id), and showAd shows it in the host's activity,
 * where a tap is a click. Events go to the one listener set.
 */
public class Controller {
    public interface EventListener {
        void onAdReady(String placementId);

        void onNoAds(String placementId);

        void onAdShown(String placementId);

        void onAdClick(String placementId);
    }

    private static final Controller sInstance = new Controller();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<String> mReady = new HashSet<>();
    private String mAppId;
    private EventListener mListener;

    public static Controller getInstance() {
        return sInstance;
    }

    public void init(Context context, String appId) {
        mAppId = appId;
    }

    public boolean isInitialized() {
        return mAppId != null;
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public void loadAd(final String placementId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean fill = mAppId != null && placementId != null && !placementId.isEmpty();
                if (fill) {
                    mReady.add(placementId);
                }
                if (mListener != null) {
                    if (fill) {
                        mListener.onAdReady(placementId);
                    } else {
                        mListener.onNoAds(placementId);
                    }
                }
            }
        });
    }

    public void showAd(Activity activity, final String placementId) {
        if (!mReady.remove(placementId)) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText("display.io ad " + placementId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClick(placementId);
                }
            }
        });
        activity.setContentView(view);
        if (mListener != null) {
            mListener.onAdShown(placementId);
        }
    }
}
