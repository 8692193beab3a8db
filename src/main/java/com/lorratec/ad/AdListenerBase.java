package com.lorratec.ad;

/**
 * An {@link AdListener} that does nothing, to override the callbacks wanted.
 */
public class AdListenerBase<T> implements AdListener<T> {
    /**
     * Every callback is an empty body, so an override need not call super.
     */
    @Override
    public void onLoad(T ad) {
    }

    @Override
    public void onLoaded(T ad) {
    }

    @Override
    public void onFailed(T ad, int code, String msg, Object error) {
    }

    @Override
    public void onBind(T ad) {
    }

    @Override
    public void onShown(T ad) {
    }

    @Override
    public void onImpression(T ad) {
    }

    @Override
    public void onDismissed(T ad) {
    }

    @Override
    public void onClicked(T ad) {
    }

    @Override
    public void onLeave(T ad) {
    }

    @Override
    public void onRewarded(T ad, Reward reward) {
    }
}
