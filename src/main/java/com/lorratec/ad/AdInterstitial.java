package com.lorratec.ad;

/**
 * A full-screen ad that its network shows in its own activity.
 */
public abstract class AdInterstitial extends AdUnit<AdInterstitial> {
    /**
     * The network's own activity takes the screen.
     */
    public abstract void show();
}
