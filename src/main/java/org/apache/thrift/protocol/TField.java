package org.apache.thrift.protocol;

import com.lorratec.analytics.model.Crypt;

/**
 * A field descriptor. Its name is the field's JSON key.
 */
public class TField {
    private final String name;
    /**
     * A Thrift type code; TJSONProtocol maps it to a name through TYPE_NAMES.
     */
    public final byte type;
    public final short id;

    public TField(String name, byte type, short id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }

    /**
     * The crypt is accepted as the descriptors give it; the name is kept as written.
     */
    public TField(String name, byte type, short id, Crypt crypt) {
        this(name, type, id);
    }

    public String name() {
        return name;
    }
}
