package org.apache.thrift.protocol;

/**
 * Header of a struct. It holds only the struct's name.
 */
public final class TStruct {
    public final String name;

    public TStruct(String name) {
        this.name = name;
    }
}
