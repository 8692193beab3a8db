package com.lorratec.ad.displayio;

import android.content.Context;

import com.lorratec.ad.AdInterstitial;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;
import com.lorratec.util.StringUtil;

import java.util.Map;

import io.display.sdk.Controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interstitial unit over display.io: the SDK, started with the setting's display.io app id, readies
 * an ad for the unit's placement; show opens {@link AdInterstitialDisplayIoActivity}, in which
 * display.io shows it.
 */
public class AdInterstitialDisplayIo extends AdInterstitial {
    private static final Logger log = LoggerFactory.getLogger(AdInterstitialDisplayIo.class.getSimpleName());

    private Context mContext;
    private String mPlacementId;

    @Override
    public void load(Context context, Map<String, Object> params, AdListener<AdInterstitial> delegate) {
        mUnit = AdUtil.getUnit(params);
        // Kept for show, which starts the activity from it.
        mContext = context;
        final TimeoutHelper<AdInterstitial> helper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(params);
        final AdListener<AdInterstitial> listener = new AdListeners<>(helper, logger, delegate);
        helper.init(this, AdUtil.getUnitTimeout(params), listener, log);

        Controller controller = Controller.getInstance();
        String appId = AdUtil.getSetting(params).getDisplayio_app();
        // The controller is started once per process. The app id is needed only the first time, so
        // a later unit loads without it.
        if (!controller.isInitialized()) {
            if (StringUtil.isEmpty(appId)) {
                log.debug("onFailed no app id");
                AdUtil.postOnFailed(sHandler, listener, this, 2, "no display.io app id", null);
                return;
            }
            // Application context, as the shared controller outlives this load.
            controller.init(context.getApplicationContext(), appId);
        }

        final String placementId = AdUtil.getUnitAdId(params);
        // The controller holds one event listener, so this replaces any earlier unit's.
        controller.setEventListener(new Controller.EventListener() {
            @Override
            public void onAdReady(String id) {
                // Events come for every placement; only this one's readiness counts.
                if (id.equals(placementId)) {
                    listener.onLoaded(AdInterstitialDisplayIo.this);
                }
            }

            @Override
            public void onNoAds(String id) {
                // A no-ads event for another placement is ignored. With no placement id, any
                // no-ads event fails this unit.
                if (placementId == null || placementId.equals(id)) {
                    listener.onFailed(AdInterstitialDisplayIo.this, 1, "no ads", null);
                }
            }

            @Override
            public void onAdShown(String id) {
                listener.onShown(AdInterstitialDisplayIo.this);
            }

            @Override
            public void onAdClick(String id) {
                listener.onClicked(AdInterstitialDisplayIo.this);
            }
        });
        log.debug("loadAd placementId:" + placementId);
        controller.loadAd(placementId);
        listener.onLoad(this);
        helper.start();
        mPlacementId = placementId;
    }

    @Override
    public void show() {
        // Does nothing until load has got this far.
        if (mPlacementId != null) {
            AdInterstitialDisplayIoActivity.start(mContext, mPlacementId);
        }
    }

    @Override
    public void destroy() {
        log.debug("destroy:" + mPlacementId);
    }
}
