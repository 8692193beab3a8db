package org.apache.thrift;

import org.apache.thrift.protocol.TProtocol;
import org.json.JSONObject;

/**
 * A generated struct: read and written through a protocol, or as a JSON object keyed by field name.
 */
public interface TBase {
    /**
     * Fills this struct in place from the protocol.
     */
    void read(TProtocol iprot) throws TException;

    void write(TProtocol oprot) throws TException;

    void read(JSONObject json) throws TException;

    void write(JSONObject json) throws TException;
}
