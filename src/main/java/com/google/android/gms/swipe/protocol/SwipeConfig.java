/*
 * Holds three settings, an update interval, an enable switch and a check interval, with defaults
 * from the field initializers, and moves them across the Thrift binary protocol and org.json.
 * Values change only through the two read methods, which overwrite just the fields their input
 * carries, since there are getters but no value setters. Both write methods always emit all three
 * fields, and equality compares the three values while ignoring the isset flags.
 */
package com.google.android.gms.swipe.protocol;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.json.JSONObject;

public class SwipeConfig implements TBase {
    /**
     * read never checks this name; it matches fields by id alone.
     */
    private static final TStruct STRUCT_DESC = new TStruct("");
    /**
     * Ids 1, 10 and 20 must stay fixed for existing data to parse.
     */
    public static final TField UPDATE_INTERVAL_FIELD_DESC = new TField("update_interval", TType.I64, (short) 1);
    public static final TField ENABLE_FIELD_DESC = new TField("enable", TType.BOOL, (short) 10);
    /**
     * The I64 type here has to agree with the type check in read's case 20, or a reader skips the
     * value.
     */
    public static final TField APP_TOP_CHECK_INTERVAL_FIELD_DESC = new TField("app_top_check_interval", TType.I64, (short) 20);
    /**
     * Slots 0 to 2 follow field order: update_interval, enable, app_top_check_interval.
     */
    private boolean[] __isset_vector = new boolean[3];
    /**
     * These defaults apply to every new instance and survive any read whose input lacks the field.
     */
    private long update_interval = 21600000;
    private boolean enable = true;
    private long app_top_check_interval = 500;

    public long getUpdate_interval() {
        return this.update_interval;
    }

    /**
     * Sets only the flag; nothing in this class assigns the value outside the two read methods.
     */
    public void setUpdate_intervalIsSet(boolean __value) {
        this.__isset_vector[0] = __value;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public void setEnableIsSet(boolean __value) {
        this.__isset_vector[1] = __value;
    }

    public long getApp_top_check_interval() {
        return this.app_top_check_interval;
    }

    public void setApp_top_check_intervalIsSet(boolean __value) {
        this.__isset_vector[2] = __value;
    }

    public boolean equals(Object that) {
        if (that == null || !(that instanceof SwipeConfig)) {
            return false;
        }
        return equals((SwipeConfig) that);
    }

    /**
     * Compares values only, so instances whose values were read and instances still holding the
     * same defaults are equal.
     */
    public boolean equals(SwipeConfig that) {
        if (that == null || this.update_interval != that.update_interval || this.enable != that.enable || this.app_top_check_interval != that.app_top_check_interval) {
            return false;
        }
        return true;
    }

    /**
     * A constant 0 keeps equal instances hashing the same.
     */
    public int hashCode() {
        return 0;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        // As in Config, the first header is read before the loop and the next one at the bottom of
        // each pass, so the STOP check always sees the newest header.
        TField field = iprot.readFieldBegin();
        while (true) {
            if (field.type != TType.STOP) {
                switch (field.id) {
                    case 1:
                        // A field with id 1 but another wire type is skipped, so update_interval
                        // keeps its current value.
                        if (field.type != TType.I64) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.update_interval = iprot.readI64();
                            setUpdate_intervalIsSet(true);
                            break;
                        }
                    case 10:
                        if (field.type != TType.BOOL) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.enable = iprot.readBool();
                            setEnableIsSet(true);
                            break;
                        }
                    case 20:
                        if (field.type != TType.I64) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.app_top_check_interval = iprot.readI64();
                            setApp_top_check_intervalIsSet(true);
                            break;
                        }
                    // Unknown ids are skipped whole, so input with extra fields still parses.
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
                field = iprot.readFieldBegin();
            } else {
                // Only a STOP header ends the loop and returns.
                iprot.readStructEnd();
                validate();
                return;
            }
        }
    }

    /**
     * All three fields are always written, in id order 1, 10, 20, so a reader gets every value
     * even when this instance holds only defaults.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(UPDATE_INTERVAL_FIELD_DESC);
        oprot.writeI64(this.update_interval);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(ENABLE_FIELD_DESC);
        oprot.writeBool(this.enable);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(APP_TOP_CHECK_INTERVAL_FIELD_DESC);
        oprot.writeI64(this.app_top_check_interval);
        oprot.writeFieldEnd();
        // The STOP marker ends read's field loop; without it a reader would take the following
        // bytes as another header.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public void validate() {
    }

    /**
     * Only keys that are present are applied. optLong gives 0 when a present value cannot be read
     * as a number and truncates fractions, so 1.9 becomes 1, while optBoolean gives false for a
     * value that is neither a boolean nor a boolean string.
     */
    public void read(JSONObject jsonProt) throws TException {
        validate();
        try {
            if (jsonProt.has(UPDATE_INTERVAL_FIELD_DESC.name())) {
                this.update_interval = jsonProt.optLong(UPDATE_INTERVAL_FIELD_DESC.name());
                setUpdate_intervalIsSet(true);
            }
            if (jsonProt.has(ENABLE_FIELD_DESC.name())) {
                this.enable = jsonProt.optBoolean(ENABLE_FIELD_DESC.name());
                setEnableIsSet(true);
            }
            if (jsonProt.has(APP_TOP_CHECK_INTERVAL_FIELD_DESC.name())) {
                this.app_top_check_interval = jsonProt.optLong(APP_TOP_CHECK_INTERVAL_FIELD_DESC.name());
                setApp_top_check_intervalIsSet(true);
            }
        } catch (Exception e) {
            // Any failure in the block reaches callers as a TException, and fields assigned before
            // it stay changed.
            throw new TException(e);
        }
    }

    /**
     * Puts all three keys every time, overwriting any keys of the same name already in jsonProt
     * and leaving the others alone.
     */
    public void write(JSONObject jsonProt) throws TException {
        validate();
        try {
            jsonProt.put(UPDATE_INTERVAL_FIELD_DESC.name(), Long.valueOf(this.update_interval));
            jsonProt.put(ENABLE_FIELD_DESC.name(), Boolean.valueOf(this.enable));
            jsonProt.put(APP_TOP_CHECK_INTERVAL_FIELD_DESC.name(), Long.valueOf(this.app_top_check_interval));
        } catch (Exception e) {
            throw new TException(e);
        }
    }
}
