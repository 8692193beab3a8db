package com.lorratec.ad;

/**
 * A list of native ads, loaded at once.
 */
public abstract class AdNativeList extends AdUnit<AdNativeList> {
}
