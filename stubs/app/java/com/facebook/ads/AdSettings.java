package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdSettings. The stand-in's ads are the same for test
 * devices, so the device is only taken note of.
 */
public class AdSettings {
    /**
     * Ignores the hash, unlike Audience Network, which marks that device for test ads.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
