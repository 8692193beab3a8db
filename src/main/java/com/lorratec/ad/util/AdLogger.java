package com.lorratec.ad.util;

import com.lorratec.ad.AdListener;

import java.util.Map;

/**
 * Turns an ad's callbacks into analytics events.
 */
public interface AdLogger<T> extends AdListener<T> {
    /** Values added to every event, asked for at the time of each. */
    interface ExtraProvider {
        Map<String, Object> extra();
    }

    /** A logger with the same values, whose extra provider can be set apart from this one's. */
    AdLogger<T> clone();

    ExtraProvider getExtraProvider();

    void setExtraProvider(ExtraProvider provider);
}
