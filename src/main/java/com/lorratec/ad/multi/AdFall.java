package com.lorratec.ad.multi;

import android.content.Context;

import com.lorratec.ad.Ad;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.AdUnit;
import com.lorratec.ad.protocol.Unit;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The "fall" strategy: tries the placement's enabled units one after the other, in the config's
 * order, until one loads; that one is {@link #ad()}, and its later events are this ad's. It fails
 * as the last unit failed, or with code 4 when no unit could be made, or on the placement's
 * timeout.
 */
public class AdFall implements AdMulti<AdFall> {
    private static final Logger log = LoggerFactory.getLogger("AdFall");

    private AdUnit mAd;
    private AdUnit mTrying;

    @Override
    public AdUnit ad() {
        return mAd;
    }

    @Override
    public void load(final Context context, final Map<String, Object> params, AdListener<AdFall> delegate) {
        final TimeoutHelper<AdFall> helper = new TimeoutHelper<>();
        final AdLogger logger = AdUtil.getLogger(params);
        final AdListeners<AdFall> listener = new AdListeners<AdFall>(helper, logger, delegate);
        helper.init(this, AdUtil.getPlacementTimeout(params), listener, log);
        // The placement timeout starts before any unit is tried, so it covers the whole chain, not
        // one unit.
        listener.onLoad(this);
        helper.start();
        // Starts at index 0 with no failure yet. A null or empty unit list fails at once with code
        // 4.
        next(context, params, AdUtil.asUnits(AdUtil.getPlacement(params).getUnits()), 0, listener, null);
    }

    /**
     * Loads the first unit from index on that can be made; failed says how the unit before failed.
     */
    @SuppressWarnings("unchecked")
    private void next(final Context context, final Map<String, Object> params, final List<Unit> units, int index,
                      final AdListener<AdFall> listener, Object[] failed) {
        for (int i = index; units != null && i < units.size(); i++) {
            final Unit unit = units.get(i);
            // Null units, disabled units, and units createAd cannot make are skipped without any
            // callback.
            final Ad ad = unit != null && unit.isEnable() ? AdUtil.createAd(unit) : null;
            if (ad == null) {
                continue;
            }
            final int nextIndex = i + 1;
            // Each unit gets its own copy of params with its unit set, so the shared params stay
            // the same for later units.
            Map<String, Object> unitParams = new HashMap<>(params);
            AdUtil.setUnit(unitParams, unit);
            log.debug("load unit:" + unit.getPlatform() + "_" + unit.getType() + " index:" + i);
            // Only callbacks from the unit in mTrying count for loading; late ones from earlier
            // units are dropped.
            mTrying = (AdUnit) ad;
            ad.load(context, unitParams, new AdListener() {
                @Override
                public void onLoad(Object unitAd) {
                }

                @Override
                public void onLoaded(Object unitAd) {
                    // The first unit to load wins. Once mAd is set, later loads and failures are
                    // ignored.
                    if (mAd == null && mTrying == unitAd) {
                        mAd = (AdUnit) unitAd;
                        listener.onLoaded(AdFall.this);
                    }
                }

                @Override
                public void onFailed(Object unitAd, int code, String msg, Object error) {
                    if (mAd == null && mTrying == unitAd) {
                        log.debug("unit failed code:" + code + " msg:" + msg);
                        // Tries the rest and passes along this unit's code, msg and error. For
                        // example, if A fails with code 1 and B is disabled, the fall fails with
                        // A's code 1.
                        next(context, params, units, nextIndex, listener, new Object[]{code, msg, error});
                    }
                }

                @Override
                public void onBind(Object unitAd) {
                    // After loading, events pass through only for the chosen unit.
                    if (mAd == unitAd) {
                        listener.onBind(AdFall.this);
                    }
                }

                @Override
                public void onShown(Object unitAd) {
                    if (mAd == unitAd) {
                        listener.onShown(AdFall.this);
                    }
                }

                @Override
                public void onImpression(Object unitAd) {
                    if (mAd == unitAd) {
                        listener.onImpression(AdFall.this);
                    }
                }

                @Override
                public void onDismissed(Object unitAd) {
                    if (mAd == unitAd) {
                        listener.onDismissed(AdFall.this);
                    }
                }

                @Override
                public void onClicked(Object unitAd) {
                    if (mAd == unitAd) {
                        listener.onClicked(AdFall.this);
                    }
                }

                @Override
                public void onLeave(Object unitAd) {
                    if (mAd == unitAd) {
                        listener.onLeave(AdFall.this);
                    }
                }

                @Override
                public void onRewarded(Object unitAd, Reward reward) {
                    if (mAd == unitAd) {
                        listener.onRewarded(AdFall.this, reward);
                    }
                }
            });
            // One unit loads at a time; the next is tried only from onFailed.
            return;
        }
        // No unit is left, so clearing mTrying makes any late callback be ignored.
        mTrying = null;
        if (failed != null) {
            listener.onFailed(this, (Integer) failed[0], (String) failed[1], failed[2]);
        } else {
            // Code 4 means no unit could be made at all, so there is no earlier failure to repeat.
            listener.onFailed(this, 4, "no unit", null);
        }
    }

    @Override
    public void destroy() {
        // Only the unit that loaded is destroyed.
        if (mAd != null) {
            mAd.destroy();
        }
    }
}
