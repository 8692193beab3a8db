package com.lorratec.ad.multi;

import com.lorratec.ad.Ad;
import com.lorratec.ad.AdUnit;

/**
 * An ad that loads one of several units, by some strategy.
 */
public interface AdMulti<T> extends Ad<T> {
    /** The unit that loaded, null until one has. */
    AdUnit ad();
}
