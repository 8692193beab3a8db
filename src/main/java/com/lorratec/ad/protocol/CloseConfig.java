/*
 * A three-field Thrift struct for close behaviour: show_auto_close, auto_close_delay and
 * show_close. It reads and writes itself both through a Thrift TProtocol, using field ids 1 to 3,
 * and through a JSONObject keyed by the field descriptors' names. Every read records which fields
 * arrived in __isset_vector, while both writers always emit all three fields. Defaults are false,
 * -1 and false, and validate is empty, so no value is rejected on either path.
 */
package com.lorratec.ad.protocol;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.json.JSONObject;

public class CloseConfig implements TBase
{

    private static final TStruct STRUCT_DESC = new TStruct("");
    /**
     * Each descriptor supplies the Thrift id and type checked by read(TProtocol) and the key name
     * used by the JSON methods.
     */
    public static final TField SHOW_AUTO_CLOSE_FIELD_DESC = new TField("show_auto_close", TType.BOOL, (short) 1);
    public static final TField AUTO_CLOSE_DELAY_FIELD_DESC = new TField("auto_close_delay", TType.I64, (short) 2);
    public static final TField SHOW_CLOSE_FIELD_DESC = new TField("show_close", TType.BOOL, (short) 3);
    private boolean show_auto_close;
    private long auto_close_delay;
    private boolean show_close;
    /**
     * Presence flags in declaration order: index 0 is show_auto_close, 1 is auto_close_delay, 2 is
     * show_close.
     */
    private boolean __isset_vector[] = new boolean[3];

    public CloseConfig()
    {
        show_auto_close = false;
        auto_close_delay = -1L;
        show_close = false;
    }

    /**
     * Copies the presence flags and all three values from _cfg; a null _cfg throws
     * NullPointerException at the arraycopy.
     */
    public CloseConfig(CloseConfig _cfg)
    {
        show_auto_close = false;
        auto_close_delay = -1L;
        show_close = false;
        System.arraycopy(_cfg.__isset_vector, 0, __isset_vector, 0, _cfg.__isset_vector.length);

        show_auto_close = _cfg.show_auto_close;
        auto_close_delay = _cfg.auto_close_delay;
        show_close = _cfg.show_close;
    }

    public boolean isShow_auto_close()
    {
        return show_auto_close;
    }

    /**
     * Only changes the presence flag; the stored value is untouched.
     */
    public void setShow_auto_closeIsSet(boolean _isSet)
    {
        __isset_vector[0] = _isSet;
    }

    public long getAuto_close_delay()
    {
        return auto_close_delay;
    }

    public void setAuto_close_delayIsSet(boolean _isSet)
    {
        __isset_vector[1] = _isSet;
    }

    public boolean isShow_close()
    {
        return show_close;
    }

    /**
     * Sets the value and marks it present in one call.
     */
    public void setShow_close(boolean _show_close)
    {
        show_close = _show_close;
        setShow_closeIsSet(true);
    }

    public void setShow_closeIsSet(boolean _isSet)
    {
        __isset_vector[2] = _isSet;
    }

    /**
     * Delegates to the typed overload for CloseConfig instances; any other type, or null, is
     * unequal.
     */
    public boolean equals(Object _that)
    {
        if (_that == null)
            return false;
        if (_that instanceof CloseConfig)
            return equals((CloseConfig) _that);
        else
            return false;
    }

    /**
     * Compares the three values only and ignores presence flags, so an unset field equals a set
     * field holding the same value.
     */
    public boolean equals(CloseConfig _that)
    {
        if (_that == null)
            return false;
        if (show_auto_close != _that.show_auto_close)
            return false;
        if (auto_close_delay != _that.auto_close_delay)
            return false;
        if (show_close != _that.show_close)
            return false;
        else
            return true;
    }

    /**
     * A constant keeps equal objects at equal hashes whatever their field values.
     */
    public int hashCode()
    {
        return 0;
    }

    public void read(TProtocol _iprot)
        throws TException
    {
        _iprot.readStructBegin();
        // Reads fields until STOP. A known id with the wrong wire type is skipped like an unknown
        // id; for example, id 2 arriving as BOOL is consumed and leaves auto_close_delay at -1
        // with its flag unset.
        do
        {
            TField _field = _iprot.readFieldBegin();
            // STOP ends the struct.
            if (_field.type == TType.STOP)
                break;
            switch (_field.id)
            {
                case 1:
                    if (_field.type == TType.BOOL)
                    {
                        show_auto_close = _iprot.readBool();
                        setShow_auto_closeIsSet(true);
                        break;
                    }
                    TProtocolUtil.skip(_iprot, _field.type);
                    break;

                case 2:
                    if (_field.type == TType.I64)
                    {
                        auto_close_delay = _iprot.readI64();
                        setAuto_close_delayIsSet(true);
                        break;
                    }
                    TProtocolUtil.skip(_iprot, _field.type);
                    break;

                case 3:
                    if (_field.type == TType.BOOL)
                    {
                        show_close = _iprot.readBool();
                        setShow_closeIsSet(true);
                        break;
                    }
                    TProtocolUtil.skip(_iprot, _field.type);
                    break;

                default:
                    TProtocolUtil.skip(_iprot, _field.type);
                    break;
            }
            _iprot.readFieldEnd();
        } while (true);
        _iprot.readStructEnd();
        validate();
    }

    public void write(TProtocol _oprot)
        throws TException
    {
        // All three fields are written whatever the presence flags say, so after a round trip an
        // unset delay arrives as an explicit -1 and is marked set.
        validate();
        _oprot.writeStructBegin(STRUCT_DESC);
        _oprot.writeFieldBegin(SHOW_AUTO_CLOSE_FIELD_DESC);
        _oprot.writeBool(show_auto_close);
        _oprot.writeFieldEnd();
        _oprot.writeFieldBegin(AUTO_CLOSE_DELAY_FIELD_DESC);
        _oprot.writeI64(auto_close_delay);
        _oprot.writeFieldEnd();
        _oprot.writeFieldBegin(SHOW_CLOSE_FIELD_DESC);
        _oprot.writeBool(show_close);
        _oprot.writeFieldEnd();
        // The STOP marker is what the read loop breaks on.
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }

    public void validate()
    {
    }

    /**
     * Only keys present in the object are read; absent keys keep their current values. optBoolean
     * and optLong fall back to false and 0 for values they cannot convert, so
     * {"auto_close_delay":"abc"} stores 0 and marks the field set.
     */
    public void read(JSONObject _json_object)
        throws TException
    {
        validate();
        try
        {
            if (_json_object.has(SHOW_AUTO_CLOSE_FIELD_DESC.name()))
            {
                show_auto_close = _json_object.optBoolean(SHOW_AUTO_CLOSE_FIELD_DESC.name());
                setShow_auto_closeIsSet(true);
            }
            if (_json_object.has(AUTO_CLOSE_DELAY_FIELD_DESC.name()))
            {
                auto_close_delay = _json_object.optLong(AUTO_CLOSE_DELAY_FIELD_DESC.name());
                setAuto_close_delayIsSet(true);
            }
            if (_json_object.has(SHOW_CLOSE_FIELD_DESC.name()))
            {
                show_close = _json_object.optBoolean(SHOW_CLOSE_FIELD_DESC.name());
                setShow_closeIsSet(true);
            }
        }
        catch (Exception ex)
        {
            // JSON errors are rethrown as TException, so both formats fail with the same exception
            // type.
            throw new TException(ex);
        }
    }

    public void write(JSONObject _json_object)
        throws TException
    {
        validate();
        try
        {
            // Written unconditionally, so the output always has all three keys.
            _json_object.put(SHOW_AUTO_CLOSE_FIELD_DESC.name(), show_auto_close);
            _json_object.put(AUTO_CLOSE_DELAY_FIELD_DESC.name(), auto_close_delay);
            _json_object.put(SHOW_CLOSE_FIELD_DESC.name(), show_close);
        }
        catch (Exception ex)
        {
            throw new TException(ex);
        }
    }
}
