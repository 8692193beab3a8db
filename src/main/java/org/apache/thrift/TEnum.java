package org.apache.thrift;

public interface TEnum {
    /**
     * The number this constant is written as.
     */
    int getValue();
}
