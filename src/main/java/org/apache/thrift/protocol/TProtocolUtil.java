package org.apache.thrift.protocol;

import org.apache.thrift.TException;

/**
 * Holds static helpers only; the private constructor prevents instances.
 */
public final class TProtocolUtil {
    private TProtocolUtil() {
    }

    /**
     * Reads past one value of the given type, nested containers and structs included.
     */
    public static void skip(TProtocol prot, byte type) throws TException {
        switch (type) {
            case TType.BOOL:
                prot.readBool();
                break;
            case TType.BYTE:
                prot.readByte();
                break;
            case TType.I16:
                prot.readI16();
                break;
            case TType.I32:
                prot.readI32();
                break;
            case TType.I64:
                prot.readI64();
                break;
            case TType.DOUBLE:
                prot.readDouble();
                break;
            case TType.STRING:
                prot.readString();
                break;
            case TType.STRUCT:
                prot.readStructBegin();
                // Stops at the STOP field. That field gets no readFieldEnd; only readStructEnd
                // follows it.
                while (true) {
                    TField field = prot.readFieldBegin();
                    if (field.type == TType.STOP) {
                        break;
                    }
                    // Nested values recurse, so each level of nesting adds one stack frame.
                    skip(prot, field.type);
                    prot.readFieldEnd();
                }
                prot.readStructEnd();
                break;
            case TType.MAP:
                TMap map = prot.readMapBegin();
                // A size of zero or less reads no entries, only the header and readMapEnd.
                for (int i = 0; i < map.size; i++) {
                    // For each entry, the key comes before the value, in wire order.
                    skip(prot, map.keyType);
                    skip(prot, map.valueType);
                }
                prot.readMapEnd();
                break;
            case TType.LIST:
                TList list = prot.readListBegin();
                for (int i = 0; i < list.size; i++) {
                    skip(prot, list.elemType);
                }
                prot.readListEnd();
                break;
            // The length of a value of unknown type can't be known, so the skip stops here with
            // the stream left inside that value.
            default:
                throw new TException("unknown type " + type);
        }
    }
}
