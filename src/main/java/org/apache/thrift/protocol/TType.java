package org.apache.thrift.protocol;

/**
 * Wire type codes.
 */
public final class TType {
    /**
     * STOP ends a struct's field list. TProtocolUtil.skip throws for any code not listed here.
     */
    public static final byte STOP = 0;
    public static final byte BOOL = 2;
    public static final byte BYTE = 3;
    public static final byte DOUBLE = 4;
    public static final byte I16 = 6;
    public static final byte I32 = 8;
    public static final byte I64 = 10;
    public static final byte STRING = 11;
    public static final byte STRUCT = 12;
    public static final byte MAP = 13;
    public static final byte LIST = 15;

    private TType() {
    }
}
