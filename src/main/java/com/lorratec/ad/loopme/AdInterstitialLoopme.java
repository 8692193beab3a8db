package com.lorratec.ad.loopme;

import android.content.Context;

import com.loopme.LoopMeInterstitial;
import com.lorratec.ad.AdInterstitial;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interstitial unit over a LoopMeInterstitial, which shows in LoopMe's activity.
 */
public class AdInterstitialLoopme extends AdInterstitial {
    private static final Logger log = LoggerFactory.getLogger(AdInterstitialLoopme.class.getSimpleName());

    private LoopMeInterstitial mAd;

    @Override
    public void load(Context context, Map<String, Object> args, AdListener<AdInterstitial> delegate) {
        mUnit = AdUtil.getUnit(args);
        final TimeoutHelper<AdInterstitial> timeoutHelper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(args);
        final AdListener<AdInterstitial> listener = new AdListeners<>(timeoutHelper, logger, delegate);
        timeoutHelper.init(this, AdUtil.getUnitTimeout(args), listener, log);

        if (!AdUtil.checkLoopmeLibrary()) {
            log.debug("onFailed library not exist");
            AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
            return;
        }

        final String adId = AdUtil.getUnitAdId(args);
        // The interstitial comes from LoopMe's getInstance with the id and context, not from a
        // constructor.
        final LoopMeInterstitial ad = LoopMeInterstitial.getInstance(adId, context);
        ad.setListener(new LoopMeInterstitial.Listener() {
            @Override
            public void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial interstitial) {
                listener.onLoaded(AdInterstitialLoopme.this);
            }

            @Override
            public void onLoopMeInterstitialLoadFail(LoopMeInterstitial interstitial) {
                // LoopMe's load failure carries no reason, so it is always UNCATEGORISED with an
                // empty message. The interstitial goes as the error object.
                listener.onFailed(AdInterstitialLoopme.this, FailedReason.UNCATEGORISED, "", interstitial);
            }

            @Override
            public void onLoopMeInterstitialShow(LoopMeInterstitial interstitial) {
                listener.onShown(AdInterstitialLoopme.this);
            }

            @Override
            public void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial interstitial) {
            }
        });
        log.debug("loadAd adId:" + adId);
        ad.load();
        // onLoad is reported after load is called, and the timeout starts after that.
        listener.onLoad(this);
        timeoutHelper.start();
        mAd = ad;
    }

    @Override
    public void show() {
        // mAd is null when load returned early for a missing library, and show then does nothing.
        if (mAd != null) {
            mAd.show();
        }
    }

    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);
        if (mAd != null) {
            mAd.destroy();
        }
    }
}
