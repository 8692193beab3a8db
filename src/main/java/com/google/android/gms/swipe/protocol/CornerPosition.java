/*
 * Defines two fixed corner values, 1 and 2, and because the constructor is private these are the
 * only instances.
 */
package com.google.android.gms.swipe.protocol;

import org.apache.thrift.TEnum;

public class CornerPosition implements TEnum {
    public static final CornerPosition BOTTOM_LEFT = new CornerPosition(1);
    public static final CornerPosition BOTTOM_RIGHT = new CornerPosition(2);
    private final int value;

    private CornerPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
