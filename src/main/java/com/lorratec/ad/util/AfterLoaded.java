package com.lorratec.ad.util;

import com.lorratec.ad.AdListener;

/**
 * Hands every callback on to its delegate (if any), and calls {@link #onAfterLoaded} once, at the
 * first sign that the load is over with: the ad used (bound, shown, clicked and the like; error
 * null) or failed (error the failure's message).
 */
public abstract class AfterLoaded<T> implements AdListener<T> {
    private final AdListener<T> mDelegate;
    private boolean mAfter;

    public AfterLoaded() {
        this(null);
    }

    public AfterLoaded(AdListener<T> delegate) {
        mDelegate = delegate;
    }

    protected abstract void onAfterLoaded(T ad, String error);

    private void after(T ad, String error) {
        if (!mAfter) {
            mAfter = true;
            onAfterLoaded(ad, error);
        }
    }

    @Override
    public void onLoad(T ad) {
        if (mDelegate != null) {
            mDelegate.onLoad(ad);
        }
    }

    @Override
    public void onLoaded(T ad) {
        if (mDelegate != null) {
            mDelegate.onLoaded(ad);
        }
    }

    @Override
    public void onFailed(T ad, int code, String msg, Object error) {
        after(ad, msg);
        if (mDelegate != null) {
            mDelegate.onFailed(ad, code, msg, error);
        }
    }

    @Override
    public void onBind(T ad) {
        after(ad, null);
        if (mDelegate != null) {
            mDelegate.onBind(ad);
        }
    }

    @Override
    public void onShown(T ad) {
        after(ad, null);
        if (mDelegate != null) {
            mDelegate.onShown(ad);
        }
    }

    @Override
    public void onImpression(T ad) {
        after(ad, null);
        if (mDelegate != null) {
            mDelegate.onImpression(ad);
        }
    }

    @Override
    public void onDismissed(T ad) {
        after(ad, null);
        if (mDelegate != null) {
            mDelegate.onDismissed(ad);
        }
    }

    @Override
    public void onClicked(T ad) {
        after(ad, null);
        if (mDelegate != null) {
            mDelegate.onClicked(ad);
        }
    }

    @Override
    public void onLeave(T ad) {
        after(ad, null);
        if (mDelegate != null) {
            mDelegate.onLeave(ad);
        }
    }

    @Override
    public void onRewarded(T ad, Reward reward) {
        after(ad, null);
        if (mDelegate != null) {
            mDelegate.onRewarded(ad, reward);
        }
    }
}
