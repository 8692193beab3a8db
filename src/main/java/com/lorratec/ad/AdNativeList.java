package com.lorratec.ad;

import java.util.List;

/**
 * A list of native ads, loaded at once.
 */
public abstract class AdNativeList extends AdUnit<AdNativeList> {
    /** The loaded native ads, each bound on its own; null until the list has loaded. */
    public abstract List<AdNative> getAdNativeList();
}
