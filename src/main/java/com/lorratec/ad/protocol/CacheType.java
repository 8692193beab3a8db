package com.lorratec.ad.protocol;

import org.apache.thrift.TEnum;

/**
 * How a load is meant: shown at once (NONE), cached on request (PRELOAD), cached on a chance (AUTO).
 */
public enum CacheType implements TEnum {
    /**
     * getValue returns these numbers; renumbering changes what each value means to data read
     * elsewhere.
     */
    NONE(0), PRELOAD(1), AUTO(2);

    private final int value;

    CacheType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
