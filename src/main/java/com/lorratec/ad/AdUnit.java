package com.lorratec.ad;

import android.os.Handler;
import android.os.Looper;

import com.lorratec.ad.protocol.Unit;

/**
 * An ad of one network and one config unit.
 */
public abstract class AdUnit<T> implements Ad<T> {
    /**
     * One main-thread handler shared by every unit, so posted callbacks reach listeners on the
     * main thread, as AdListener says.
     */
    protected static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** The config unit that this ad was loaded for, set first thing in load. */
    protected Unit mUnit;

    /** The listener that hears of this ad's show, set as its view is bound (AdUtil.bindOnShown). */
    private AdListener mShownListener;

    public Unit unit() {
        return mUnit;
    }

    public AdListener shownListener() {
        return mShownListener;
    }

    public void setShownListener(AdListener listener) {
        mShownListener = listener;
    }
}
