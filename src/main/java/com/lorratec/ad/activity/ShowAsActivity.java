package com.lorratec.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lorratec.ad.Ad;
import com.lorratec.ad.AdBanner;
import com.lorratec.ad.AdNative;
import com.lorratec.ad.AdSdk;
import com.lorratec.ad.AdUnit;
import com.lorratec.ad.protocol.CloseConfig;
import com.lorratec.ad.util.AdUtil;

/**
 * Shows a loaded banner or native ad full screen (a unit's show_as): a native one in the given
 * layout, a banner in the middle; over it the skip and close panel of the close config. Its close
 * is told to the ad's listener.
 */
public class ShowAsActivity extends Activity {
    // the ad to show next: an ad can't travel in the intent
    private static Ad sAd;
    private static int sLayoutId;
    private static CloseConfig sCloseConfig;
    // the ad shown here, whose listener hears of the close
    private AdUnit mShown;

    /**
     * The ad waits in static fields until onCreate, and a second start before then replaces the
     * first. NEW_TASK lets a context that is not an activity start it.
     */
    public static void start(Context context, Ad ad, int layoutId, CloseConfig closeConfig) {
        sAd = ad;
        sLayoutId = layoutId;
        sCloseConfig = closeConfig;
        context.startActivity(new Intent(context, ShowAsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdUnit unit = AdSdk.fetchAd(sAd);
        CloseConfig closeConfig = sCloseConfig;
        // Cleared at once so the static field does not keep the ad after it has been handed over.
        sAd = null;
        sCloseConfig = null;

        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        if (unit instanceof AdNative) {
            View view = ((AdNative) unit).bind(this, AdSdk.createDefaultAdNativeViewBuilder(this, sLayoutId), root);
            // Added only if bind has not attached it already, since a view can't have two parents.
            if (view != null && view.getParent() == null) {
                root.addView(view);
            }
        } else if (unit instanceof AdBanner) {
            AdBanner.addAdBannerTo((AdBanner) unit, root);
            View view = ((AdBanner) unit).getView();
            if (view != null) {
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        } else {
            // Nothing here can be shown (null or another kind), so it closes at once. mShown stays
            // null, so no dismiss is told.
            finish();
            return;
        }
        mShown = unit;
        AdUtil.checkSkipClose(this, closeConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closed by its close or skip panel, its countdown or Back
        if (isFinishing() && mShown != null) {
            AdUtil.postOnDismissed(new Handler(), mShown.shownListener(), mShown);
        }
    }
}
