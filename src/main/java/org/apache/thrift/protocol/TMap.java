package org.apache.thrift.protocol;

/**
 * Header of a map on the wire: key and value type codes and the entry count.
 */
public final class TMap {
    public final byte keyType;
    public final byte valueType;
    public final int size;

    public TMap(byte keyType, byte valueType, int size) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.size = size;
    }
}
