package com.lorratec.ad.protocol;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.json.JSONObject;

/**
 * The config server's answer, {status, msg, version, data}: status "success" with the config in
 * data, "unchanged" when the version asked with is current, anything else a failure told in msg.
 * Saved as it came, so that the next start uses it.
 */
public class ConfigResponse implements TBase {
    private static final TStruct STRUCT_DESC = new TStruct("");
    /**
     * The read below checks these ids and types, and the JSON methods use these names as keys.
     * Changing a name changes the JSON key.
     */
    public static final TField STATUS_FIELD_DESC = new TField("status", TType.STRING, (short) 1);
    public static final TField MSG_FIELD_DESC = new TField("msg", TType.STRING, (short) 2);
    public static final TField VERSION_FIELD_DESC = new TField("version", TType.STRING, (short) 3);
    public static final TField DATA_FIELD_DESC = new TField("data", TType.STRUCT, (short) 4);

    private String status;
    private String msg;
    private String version;
    private Config data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getVersion() {
        return version;
    }

    public Config getData() {
        return data;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // STOP ends the struct, and it carries no id to check.
            if (field.type == TType.STOP) {
                break;
            }
            // a known id of another type, and an unknown id, are skipped
            if (field.id == 1 && field.type == TType.STRING) {
                status = iprot.readString();
            } else if (field.id == 2 && field.type == TType.STRING) {
                msg = iprot.readString();
            } else if (field.id == 3 && field.type == TType.STRING) {
                version = iprot.readString();
            } else if (field.id == 4 && field.type == TType.STRUCT) {
                // A second data field replaces the first with a fresh Config.
                data = new Config();
                data.read(iprot);
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            // readFieldEnd follows every field, skipped ones included, to keep the protocol in
            // step.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(STRUCT_DESC);
        // Null fields are left out rather than written empty, so reading it back leaves them null
        // again.
        writeString(oprot, STATUS_FIELD_DESC, status);
        writeString(oprot, MSG_FIELD_DESC, msg);
        writeString(oprot, VERSION_FIELD_DESC, version);
        if (data != null) {
            oprot.writeFieldBegin(DATA_FIELD_DESC);
            data.write(oprot);
            oprot.writeFieldEnd();
        }
        // The STOP written here is what ends the read loop.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    private static void writeString(TProtocol oprot, TField field, String value) throws TException {
        if (value != null) {
            oprot.writeFieldBegin(field);
            oprot.writeString(value);
            oprot.writeFieldEnd();
        }
    }

    @Override
    public void read(JSONObject json) throws TException {
        // Missing keys give null, as an absent field does in the binary read.
        status = json.optString(STATUS_FIELD_DESC.name(), null);
        msg = json.optString(MSG_FIELD_DESC.name(), null);
        version = json.optString(VERSION_FIELD_DESC.name(), null);
        // data must be a JSON object. Any other value is ignored, and data keeps what it held.
        JSONObject given = json.optJSONObject(DATA_FIELD_DESC.name());
        if (given != null) {
            data = new Config();
            data.read(given);
        }
    }

    @Override
    public void write(JSONObject json) throws TException {
        try {
            // putOpt skips null values, so absent fields stay absent in the JSON.
            json.putOpt(STATUS_FIELD_DESC.name(), status);
            json.putOpt(MSG_FIELD_DESC.name(), msg);
            json.putOpt(VERSION_FIELD_DESC.name(), version);
            if (data != null) {
                JSONObject given = new JSONObject();
                data.write(given);
                json.put(DATA_FIELD_DESC.name(), given);
            }
        } catch (Exception e) {
            // Any JSON failure comes out as a TException.
            throw new TException(e);
        }
    }
}
