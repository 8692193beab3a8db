package com.lorratec.ad;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every callback on to its listeners, in the order they were added (null ones are left out).
 * A listener added during a callback hears the later ones.
 */
public class AdListeners<T> implements AdListener<T> {
    /**
     * Copy-on-write: each loop walks the list as it was when the loop began, so a listener added
     * mid-callback is not called for that callback.
     */
    private final List<AdListener<T>> mListeners = new CopyOnWriteArrayList<>();

    public AdListeners() {
    }

    /**
     * The order here is the call order. Load passes (timeout helper, logger, delegate), so the
     * helper hears each result before the app's listener does.
     */
    @SafeVarargs
    public AdListeners(AdListener<T>... listeners) {
        for (AdListener<T> listener : listeners) {
            add(listener);
        }
    }

    public void add(AdListener<T> listener) {
        // Nulls are dropped here, so the loops need no checks; a null delegate leaves two
        // listeners.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    @Override
    public void onLoad(T ad) {
        for (AdListener<T> listener : mListeners) {
            listener.onLoad(ad);
        }
    }

    @Override
    public void onLoaded(T ad) {
        for (AdListener<T> listener : mListeners) {
            listener.onLoaded(ad);
        }
    }

    @Override
    public void onFailed(T ad, int code, String msg, Object error) {
        for (AdListener<T> listener : mListeners) {
            listener.onFailed(ad, code, msg, error);
        }
    }

    @Override
    public void onBind(T ad) {
        for (AdListener<T> listener : mListeners) {
            listener.onBind(ad);
        }
    }

    @Override
    public void onShown(T ad) {
        for (AdListener<T> listener : mListeners) {
            listener.onShown(ad);
        }
    }

    @Override
    public void onImpression(T ad) {
        for (AdListener<T> listener : mListeners) {
            listener.onImpression(ad);
        }
    }

    @Override
    public void onDismissed(T ad) {
        for (AdListener<T> listener : mListeners) {
            listener.onDismissed(ad);
        }
    }

    @Override
    public void onClicked(T ad) {
        for (AdListener<T> listener : mListeners) {
            listener.onClicked(ad);
        }
    }

    @Override
    public void onLeave(T ad) {
        for (AdListener<T> listener : mListeners) {
            listener.onLeave(ad);
        }
    }

    @Override
    public void onRewarded(T ad, Reward reward) {
        for (AdListener<T> listener : mListeners) {
            listener.onRewarded(ad, reward);
        }
    }
}
