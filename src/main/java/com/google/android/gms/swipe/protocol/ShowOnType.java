/*
 * Provides three fixed display modes valued 0 to 2, the only instances the private constructor
 * allows; Config keeps the chosen mode as the int from getValue.
 */
package com.google.android.gms.swipe.protocol;

import org.apache.thrift.TEnum;

public class ShowOnType implements TEnum {
    public static final ShowOnType DESKTOP = new ShowOnType(0);
    public static final ShowOnType DESKTOP_AND_NON_FULLSCREEN_APPS = new ShowOnType(1);
    public static final ShowOnType DESKTOP_AND_ALL_APPS = new ShowOnType(2);
    private final int value;

    private ShowOnType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
