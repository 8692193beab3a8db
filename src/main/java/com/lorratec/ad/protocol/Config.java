/*
 * A Thrift struct holding an update interval, a nested Setting, and two string-keyed maps of
 * Placement and Fullscreen structs. Like CloseConfig, it reads and writes itself through a
 * TProtocol by field id (1, 30, 40, 50) and through a JSONObject keyed by the field descriptors'
 * names. Each nested value is handed to that value's own read or write. Reading a map field
 * replaces the whole map with a new Hashtable rather than merging into the old one. The
 * constructor gives every field a non-null default, and the writers skip only object fields that
 * are null.
 */
package com.lorratec.ad.protocol;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.json.JSONObject;

public class Config implements TBase
{

    private static final TStruct STRUCT_DESC = new TStruct("");
    /**
     * read dispatches on these exact ids, so the incoming data must use 1, 30, 40 and 50 for these
     * fields.
     */
    public static final TField UPDATE_INTERVAL_FIELD_DESC = new TField("update_interval", TType.I64, (short) 1);
    public static final TField SETTING_FIELD_DESC = new TField("setting", TType.STRUCT, (short) 30);
    public static final TField PLACEMENTS_FIELD_DESC = new TField("placements", TType.MAP, (short) 40);
    public static final TField FULLSCREENS_FIELD_DESC = new TField("fullscreens", TType.MAP, (short) 50);
    private long update_interval;
    private Setting setting;
    private Hashtable placements;
    private Hashtable fullscreens;
    /**
     * A single presence flag, for update_interval only; the object fields count as present when
     * they are non-null.
     */
    private boolean __isset_vector[];

    public Config()
    {
        __isset_vector = new boolean[1];
        // Used whenever no update_interval is read.
        update_interval = 21600000L;
        setting = new Setting();
        placements = new Hashtable();
        fullscreens = new Hashtable();
    }

    public long getUpdate_interval()
    {
        return update_interval;
    }

    public void setUpdate_intervalIsSet(boolean _isSet)
    {
        __isset_vector[0] = _isSet;
    }

    public Setting getSetting()
    {
        return setting;
    }

    /**
     * True whenever the field is non-null, which the constructor's default already ensures.
     */
    public boolean isSetSetting()
    {
        return setting != null;
    }

    /**
     * Returns the live table, so entries changed through it are what write later emits.
     */
    public Hashtable<String, Placement> getPlacements()
    {
        return placements;
    }

    public boolean isSetPlacements()
    {
        return placements != null;
    }

    public Hashtable<String, Fullscreen> getFullscreens()
    {
        return fullscreens;
    }

    public boolean isSetFullscreens()
    {
        return fullscreens != null;
    }

    public boolean equals(Object _that)
    {
        if (_that == null)
            return false;
        if (_that instanceof Config)
            return equals((Config) _that);
        else
            return false;
    }

    /**
     * update_interval must match exactly. For each object field, two nulls are equal, one null is
     * unequal, and two non-null values defer to that value's equals. Hashtable.equals compares
     * entries, so Placement and Fullscreen equality decides map equality.
     */
    public boolean equals(Config _that)
    {
        if (_that == null)
            return false;
        if (update_interval != _that.update_interval)
            return false;
        boolean _setSetting = isSetSetting();
        boolean _value_setSetting = _that.isSetSetting();
        if (_setSetting || _value_setSetting)
            if (!_setSetting || !_value_setSetting || !setting.equals(_that.setting))
                return false;
        boolean _setPlacements = isSetPlacements();
        boolean _value_setPlacements = _that.isSetPlacements();
        if (_setPlacements || _value_setPlacements)
            if (!_setPlacements || !_value_setPlacements || !placements.equals(_that.placements))
                return false;
        boolean _setFullscreens = isSetFullscreens();
        boolean _value_setFullscreens = _that.isSetFullscreens();
        if (_setFullscreens || _value_setFullscreens)
            if (!_setFullscreens || !_value_setFullscreens || !fullscreens.equals(_that.fullscreens))
                return false;
        return true;
    }

    /**
     * A constant keeps equal objects at equal hashes.
     */
    public int hashCode()
    {
        return 0;
    }

    public void read(TProtocol _iprot)
        throws TException
    {
        _iprot.readStructBegin();
        // Same loop shape as the other structs: stop on STOP, and skip unknown ids or mismatched
        // wire types so their bytes are consumed.
        do
        {
            TField _field = _iprot.readFieldBegin();
            // STOP ends the struct.
            if (_field.type == TType.STOP)
                break;
            switch (_field.id)
            {
                case 1:
                    if (_field.type == TType.I64)
                    {
                        update_interval = _iprot.readI64();
                        setUpdate_intervalIsSet(true);
                        break;
                    }
                    TProtocolUtil.skip(_iprot, _field.type);
                    break;

                case 30:
                    if (_field.type == TType.STRUCT)
                    {
                        // A fresh Setting replaces the current one before reading, so nothing from
                        // the old value carries over.
                        setting = new Setting();
                        setting.read(_iprot);
                        break;
                    }
                    TProtocolUtil.skip(_iprot, _field.type);
                    break;

                case 40:
                    if (_field.type == TType.MAP)
                    {
                        TMap _map = _iprot.readMapBegin();
                        // Capacity is twice the announced size; a 3-entry map starts with capacity
                        // 6. Each entry is a key string followed by a value struct, read size
                        // times, and a repeated key keeps its later value.
                        placements = new Hashtable(2 * _map.size);
                        for (int _i = 0; _i < _map.size; _i++)
                        {
                            String _key = _iprot.readString();
                            Placement _val = new Placement();
                            _val.read(_iprot);
                            placements.put(_key, _val);
                        }

                        _iprot.readMapEnd();
                        break;
                    }
                    TProtocolUtil.skip(_iprot, _field.type);
                    break;

                case 50:
                    if (_field.type == TType.MAP)
                    {
                        TMap _map = _iprot.readMapBegin();
                        // Same layout as placements: key string then Fullscreen struct, with a
                        // fresh table each time.
                        fullscreens = new Hashtable(2 * _map.size);
                        for (int _i = 0; _i < _map.size; _i++)
                        {
                            String _key = _iprot.readString();
                            Fullscreen _val = new Fullscreen();
                            _val.read(_iprot);
                            fullscreens.put(_key, _val);
                        }

                        _iprot.readMapEnd();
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
        validate();
        _oprot.writeStructBegin(STRUCT_DESC);
        _oprot.writeFieldBegin(UPDATE_INTERVAL_FIELD_DESC);
        _oprot.writeI64(update_interval);
        _oprot.writeFieldEnd();
        // A null object field is left out of the output, and a later read then keeps that field's
        // default.
        if (setting != null)
        {
            _oprot.writeFieldBegin(SETTING_FIELD_DESC);
            setting.write(_oprot);
            _oprot.writeFieldEnd();
        }
        if (placements != null)
        {
            _oprot.writeFieldBegin(PLACEMENTS_FIELD_DESC);
            // The key and value types match what read() expects. The
            // size written first must equal the number of entries that follow.
            _oprot.writeMapBegin(new TMap(TType.STRING, TType.STRUCT, placements.size()));
            // Hashtable key order is not fixed, so two equal maps may be written with their
            // entries in different orders.
            Enumeration _enum = placements.keys();
            while (_enum.hasMoreElements())
            {
                String _key = (String) _enum.nextElement();
                _oprot.writeString(_key);
                ((Placement) placements.get(_key)).write(_oprot);
            }

            _oprot.writeMapEnd();
            _oprot.writeFieldEnd();
        }
        if (fullscreens != null)
        {
            _oprot.writeFieldBegin(FULLSCREENS_FIELD_DESC);
            _oprot.writeMapBegin(new TMap(TType.STRING, TType.STRUCT, fullscreens.size()));
            Enumeration _enum = fullscreens.keys();
            while (_enum.hasMoreElements())
            {
                String _key = (String) _enum.nextElement();
                _oprot.writeString(_key);
                ((Fullscreen) fullscreens.get(_key)).write(_oprot);
            }

            _oprot.writeMapEnd();
            _oprot.writeFieldEnd();
        }
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }

    public void validate()
    {
    }

    /**
     * Object fields are rebuilt only when their key is present; absent keys keep their current
     * values. For {"placements":{"a":{},"b":{}}} the table starts with capacity 4 and gets two
     * Placement entries, each read from the nested object under its key.
     */
    public void read(JSONObject _json_object)
        throws TException
    {
        validate();
        try
        {
            if (_json_object.has(UPDATE_INTERVAL_FIELD_DESC.name()))
            {
                update_interval = _json_object.optLong(UPDATE_INTERVAL_FIELD_DESC.name());
                setUpdate_intervalIsSet(true);
            }
            if (_json_object.has(SETTING_FIELD_DESC.name()))
            {
                setting = new Setting();
                setting.read(_json_object.optJSONObject(SETTING_FIELD_DESC.name()));
            }
            if (_json_object.has(PLACEMENTS_FIELD_DESC.name()))
            {
                // If the value is not a JSON object, optJSONObject yields null and length()
                // throws; the catch below turns that into a TException.
                JSONObject _given_placements = _json_object.optJSONObject(PLACEMENTS_FIELD_DESC.name());
                placements = new Hashtable(2 * _given_placements.length());
                Iterator _key_iterator = _given_placements.keys();
                while (_key_iterator.hasNext())
                {
                    String _key = (String) _key_iterator.next();
                    Placement _val = new Placement();
                    _val.read(_given_placements.optJSONObject(_key));
                    placements.put(_key, _val);
                }
            }
            if (_json_object.has(FULLSCREENS_FIELD_DESC.name()))
            {
                JSONObject _given_fullscreens = _json_object.optJSONObject(FULLSCREENS_FIELD_DESC.name());
                fullscreens = new Hashtable(2 * _given_fullscreens.length());
                Iterator _key_iterator = _given_fullscreens.keys();
                while (_key_iterator.hasNext())
                {
                    String _key = (String) _key_iterator.next();
                    Fullscreen _val = new Fullscreen();
                    _val.read(_given_fullscreens.optJSONObject(_key));
                    fullscreens.put(_key, _val);
                }
            }
        }
        catch (Exception ex)
        {
            throw new TException(ex);
        }
    }

    /**
     * update_interval is always written. Each non-null nested struct writes into its own new
     * JSONObject, which is then stored under its field or map key; null object fields are left
     * out.
     */
    public void write(JSONObject _json_object)
        throws TException
    {
        validate();
        try
        {
            _json_object.put(UPDATE_INTERVAL_FIELD_DESC.name(), update_interval);
            if (setting != null)
            {
                JSONObject _given_setting = new JSONObject();
                setting.write(_given_setting);
                _json_object.put(SETTING_FIELD_DESC.name(), _given_setting);
            }
            if (placements != null)
            {
                JSONObject _given_placements = new JSONObject();
                Enumeration _enum = placements.keys();
                while (_enum.hasMoreElements())
                {
                    String _key = (String) _enum.nextElement();
                    Placement _val = (Placement) placements.get(_key);
                    JSONObject _json_val = new JSONObject();
                    _val.write(_json_val);
                    _given_placements.put(_key, _json_val);
                }
                _json_object.put(PLACEMENTS_FIELD_DESC.name(), _given_placements);
            }
            if (fullscreens != null)
            {
                JSONObject _given_fullscreens = new JSONObject();
                Enumeration _enum = fullscreens.keys();
                while (_enum.hasMoreElements())
                {
                    String _key = (String) _enum.nextElement();
                    Fullscreen _val = (Fullscreen) fullscreens.get(_key);
                    JSONObject _json_val = new JSONObject();
                    _val.write(_json_val);
                    _given_fullscreens.put(_key, _json_val);
                }
                _json_object.put(FULLSCREENS_FIELD_DESC.name(), _given_fullscreens);
            }
        }
        catch (Exception ex)
        {
            // Any JSON or nested-write error surfaces as a TException, matching read.
            throw new TException(ex);
        }
    }
}
