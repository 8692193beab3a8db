package com.google.android.gms.swipe.protocol;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.json.JSONObject;

/**
 * The config server's answer: status ("success", "unchanged" or an error), a message, the config
 * version and, on success, the SwipeConfig itself.
 */
public class SwipeConfigResponse implements TBase {
    private static final TStruct STRUCT_DESC = new TStruct("");
    /**
     * Field ids 1 to 4 are what read matches on, so changing one breaks reading earlier data. The
     * names double as the keys of the JSON form.
     */
    public static final TField STATUS_FIELD_DESC = new TField("status", TType.STRING, (short) 1);
    public static final TField MSG_FIELD_DESC = new TField("msg", TType.STRING, (short) 2);
    public static final TField VERSION_FIELD_DESC = new TField("version", TType.STRING, (short) 3);
    public static final TField DATA_FIELD_DESC = new TField("data", TType.STRUCT, (short) 4);
    private String status;
    private String msg;
    private String version;
    private SwipeConfig data;

    public String getStatus() {
        return this.status;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getVersion() {
        return this.version;
    }

    public SwipeConfig getData() {
        return this.data;
    }

    /**
     * Fields missing from the wire stay null. A wrong wire type or an unknown id is skipped.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        TField field = iprot.readFieldBegin();
        // Fields are read until STOP, in any order. A repeated id overwrites the earlier value.
        while (field.type != TType.STOP) {
            switch (field.id) {
                case 1:
                    if (field.type == TType.STRING) {
                        this.status = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.STRING) {
                        this.msg = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == TType.STRING) {
                        this.version = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == TType.STRUCT) {
                        // A fresh SwipeConfig for each data field, so a repeated field replaces
                        // the earlier one rather than merging into it.
                        this.data = new SwipeConfig();
                        this.data.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // readFieldEnd follows every field, skipped ones too, to keep the protocol in step.
            iprot.readFieldEnd();
            field = iprot.readFieldBegin();
        }
        iprot.readStructEnd();
        validate();
    }

    /**
     * Null fields are left out.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.status != null) {
            oprot.writeFieldBegin(STATUS_FIELD_DESC);
            oprot.writeString(this.status);
            oprot.writeFieldEnd();
        }
        if (this.msg != null) {
            oprot.writeFieldBegin(MSG_FIELD_DESC);
            oprot.writeString(this.msg);
            oprot.writeFieldEnd();
        }
        if (this.version != null) {
            oprot.writeFieldBegin(VERSION_FIELD_DESC);
            oprot.writeString(this.version);
            oprot.writeFieldEnd();
        }
        if (this.data != null) {
            oprot.writeFieldBegin(DATA_FIELD_DESC);
            this.data.write(oprot);
            oprot.writeFieldEnd();
        }
        // The STOP marker is what ends the field loop in read.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Empty, so no field is required on any read or write path.
     */
    public void validate() {
    }

    /**
     * Only keys present in the object are applied. A "data" value that is not an object fails
     * with a TException.
     */
    public void read(JSONObject jsonProt) throws TException {
        validate();
        try {
            if (jsonProt.has(STATUS_FIELD_DESC.name())) {
                // A value that is not a string is taken as its text, so "version": 3 gives "3".
                this.status = jsonProt.optString(STATUS_FIELD_DESC.name());
            }
            if (jsonProt.has(MSG_FIELD_DESC.name())) {
                this.msg = jsonProt.optString(MSG_FIELD_DESC.name());
            }
            if (jsonProt.has(VERSION_FIELD_DESC.name())) {
                this.version = jsonProt.optString(VERSION_FIELD_DESC.name());
            }
            if (jsonProt.has(DATA_FIELD_DESC.name())) {
                this.data = new SwipeConfig();
                // data is set before it is read. If the read fails, it keeps a fresh SwipeConfig
                // rather than null, and keys applied before the failure stay applied.
                this.data.read(jsonProt.optJSONObject(DATA_FIELD_DESC.name()));
            }
        } catch (Exception e) {
            // Any org.json or SwipeConfig exception is wrapped, with its cause kept.
            throw new TException(e);
        }
    }

    public void write(JSONObject jsonProt) throws TException {
        validate();
        try {
            if (this.status != null) {
                jsonProt.put(STATUS_FIELD_DESC.name(), this.status);
            }
            if (this.msg != null) {
                jsonProt.put(MSG_FIELD_DESC.name(), this.msg);
            }
            if (this.version != null) {
                jsonProt.put(VERSION_FIELD_DESC.name(), this.version);
            }
            if (this.data != null) {
                // data goes nested as its own object under "data", the shape read(JSONObject)
                // expects.
                JSONObject data = new JSONObject();
                this.data.write(data);
                jsonProt.put(DATA_FIELD_DESC.name(), data);
            }
        } catch (Exception e) {
            throw new TException(e);
        }
    }
}
