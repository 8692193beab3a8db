package org.apache.thrift.protocol;

/**
 * Header of a list on the wire: element type code and element count.
 */
public final class TList {
    public final byte elemType;
    public final int size;

    public TList(byte elemType, int size) {
        this.elemType = elemType;
        this.size = size;
    }
}
