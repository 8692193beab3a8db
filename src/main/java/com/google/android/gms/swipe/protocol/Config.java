/*
 * Holds a set of display settings and moves them across the Thrift binary protocol and org.json
 * objects. Both read methods overlay only the values found in their input onto what the instance
 * already holds, so reading into a new instance keeps the no-arg constructor's defaults for
 * anything missing. Both write methods emit the current state. The field descriptors tie each
 * value to one wire id and one JSON key, and both formats use the same descriptors. The three
 * strings and the list count as present when non-null, while the six primitives also record a flag
 * in __isset_vector when they are assigned.
 */
package com.google.android.gms.swipe.protocol;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.json.JSONArray;
import org.json.JSONObject;

public class Config implements TBase {
    /**
     * The empty name goes only to writeStructBegin; read never checks it and matches fields by id
     * alone.
     */
    private static final TStruct STRUCT_DESC = new TStruct("");
    /**
     * The second argument is the Thrift wire type and the third is the field id. Binary read
     * checks both, and the JSON methods use the first as the key.
     */
    public static final TField CONFIG_URL_FIELD_DESC = new TField("configUrl", TType.STRING, (short) 1);
    /**
     * Ids need not be contiguous, but read switches on exactly 1, 2, 10, 20 to 24, 30 and 31, so
     * changing an id here without the matching case makes read skip that field.
     */
    public static final TField PUBID_FIELD_DESC = new TField("pubid", TType.STRING, (short) 2);
    public static final TField CONFIG_ASSET_NAME_FIELD_DESC = new TField("configAssetName", TType.STRING, (short) 10);
    public static final TField ENABLE_FIELD_DESC = new TField("enable", TType.BOOL, (short) 20);
    public static final TField USE_FLOATING_FIELD_DESC = new TField("useFloating", TType.BOOL, (short) 21);
    public static final TField USE_CORNER_FIELD_DESC = new TField("useCorner", TType.BOOL, (short) 22);
    public static final TField CORNER_POSITION_FIELD_DESC = new TField("cornerPosition", TType.I32, (short) 23);
    public static final TField CORNER_SCALE_FIELD_DESC = new TField("cornerScale", TType.DOUBLE, (short) 24);
    public static final TField SHOW_ON_TYPE_FIELD_DESC = new TField("showOnType", TType.I32, (short) 30);
    /**
     * Only the container type is declared here; write gives the STRING element type separately
     * when it opens the list.
     */
    public static final TField SHOW_ON_EXCLUDE_APPS_FIELD_DESC = new TField("showOnExcludeApps", TType.LIST, (short) 31);
    /**
     * One slot per primitive field, in this order: enable 0, useFloating 1, useCorner 2,
     * cornerPosition 3, cornerScale 4, showOnType 5. The nullable fields need no slot because null
     * already marks them absent.
     */
    private boolean[] __isset_vector = new boolean[6];
    private String configAssetName;
    private boolean enable;
    private boolean useFloating;
    private boolean useCorner;
    private int cornerPosition;
    private double cornerScale;
    private int showOnType;
    private String configUrl;
    private String pubid;
    /**
     * Expected to hold Strings: the copy constructor, write and the JSON write each cast every
     * element to String, so an element of another type throws ClassCastException there.
     */
    private Vector showOnExcludeApps;

    /**
     * Gives defaults to every value except configUrl, pubid and showOnExcludeApps, which stay null
     * and so are absent. The isset flags stay false even though the primitives now hold values.
     */
    public Config() {
        this.configAssetName = "swipe";
        this.enable = true;
        this.useFloating = false;
        this.useCorner = true;
        this.cornerPosition = 3;
        this.cornerScale = 1.0d;
        // Stores the int behind the constant (2), not the ShowOnType object, so the field can
        // later hold any int that arrives from the wire or from JSON.
        this.showOnType = ShowOnType.DESKTOP_AND_ALL_APPS.getValue();
    }

    /**
     * Makes a copy without running the no-arg constructor, so a null string in other stays null
     * here instead of taking a default.
     */
    public Config(Config other) {
        // Copies the presence flags first, so the copy reports the same primitives as assigned
        // that other does.
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        if (other.isSetConfigUrl()) {
            this.configUrl = other.configUrl;
        }
        if (other.isSetPubid()) {
            this.pubid = other.pubid;
        }
        if (other.isSetConfigAssetName()) {
            this.configAssetName = other.configAssetName;
        }
        // The primitives are copied unconditionally because they have no null state to test.
        this.enable = other.enable;
        this.useFloating = other.useFloating;
        this.useCorner = other.useCorner;
        this.cornerPosition = other.cornerPosition;
        this.cornerScale = other.cornerScale;
        this.showOnType = other.showOnType;
        // Builds a new Vector so that adding to or removing from the copy's list leaves other's
        // list untouched; the immutable String elements themselves are shared.
        if (other.isSetShowOnExcludeApps()) {
            Vector __this__showOnExcludeApps = new Vector();
            String other_element = null;
            for (Enumeration _iter0 = other.showOnExcludeApps.elements(); _iter0.hasMoreElements(); ) {
                other_element = (String) _iter0.nextElement();
                __this__showOnExcludeApps.addElement(other_element);
            }
            this.showOnExcludeApps = __this__showOnExcludeApps;
        }
    }

    public String getConfigUrl() {
        return this.configUrl;
    }

    /**
     * Passing null makes isSetConfigUrl false and drops the field from both write methods.
     */
    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public boolean isSetConfigUrl() {
        return this.configUrl != null;
    }

    public String getPubid() {
        return this.pubid;
    }

    public void setPubid(String pubid) {
        this.pubid = pubid;
    }

    public boolean isSetPubid() {
        return this.pubid != null;
    }

    public String getConfigAssetName() {
        return this.configAssetName;
    }

    /**
     * Passing null removes even the constructor default, so write then omits the field, and a
     * later read that lacks it leaves it null.
     */
    public void setConfigAssetName(String configAssetName) {
        this.configAssetName = configAssetName;
    }

    public boolean isSetConfigAssetName() {
        return this.configAssetName != null;
    }

    public boolean isEnable() {
        return this.enable;
    }

    /**
     * The value and its flag change together; setEnableIsSet(false) can lower the flag again
     * without touching the value.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        setEnableIsSet(true);
    }

    public void setEnableIsSet(boolean __value) {
        this.__isset_vector[0] = __value;
    }

    public boolean isUseFloating() {
        return this.useFloating;
    }

    public void setUseFloating(boolean useFloating) {
        this.useFloating = useFloating;
        setUseFloatingIsSet(true);
    }

    public void setUseFloatingIsSet(boolean __value) {
        this.__isset_vector[1] = __value;
    }

    public boolean isUseCorner() {
        return this.useCorner;
    }

    public void setUseCorner(boolean useCorner) {
        this.useCorner = useCorner;
        setUseCornerIsSet(true);
    }

    public void setUseCornerIsSet(boolean __value) {
        this.__isset_vector[2] = __value;
    }

    public int getCornerPosition() {
        return this.cornerPosition;
    }

    public void setCornerPosition(int cornerPosition) {
        this.cornerPosition = cornerPosition;
        setCornerPositionIsSet(true);
    }

    public void setCornerPositionIsSet(boolean __value) {
        this.__isset_vector[3] = __value;
    }

    public double getCornerScale() {
        return this.cornerScale;
    }

    public void setCornerScale(double cornerScale) {
        this.cornerScale = cornerScale;
        setCornerScaleIsSet(true);
    }

    public void setCornerScaleIsSet(boolean __value) {
        this.__isset_vector[4] = __value;
    }

    public int getShowOnType() {
        return this.showOnType;
    }

    public void setShowOnType(int showOnType) {
        this.showOnType = showOnType;
        setShowOnTypeIsSet(true);
    }

    public void setShowOnTypeIsSet(boolean __value) {
        this.__isset_vector[5] = __value;
    }

    /**
     * Returns the stored Vector itself, so changes made through it alter this Config and anything
     * written from it afterwards.
     */
    public Vector getShowOnExcludeApps() {
        return this.showOnExcludeApps;
    }

    /**
     * The Vector is kept by reference, so later changes the caller makes to it show up here as
     * well.
     */
    public void setShowOnExcludeApps(Vector showOnExcludeApps) {
        this.showOnExcludeApps = showOnExcludeApps;
    }

    public boolean isSetShowOnExcludeApps() {
        return this.showOnExcludeApps != null;
    }

    /**
     * Rejects null and any object that is not a Config, then hands off to the typed overload.
     */
    public boolean equals(Object that) {
        if (that == null || !(that instanceof Config)) {
            return false;
        }
        return equals((Config) that);
    }

    /**
     * A nullable field matches only if both sides are null, or both are non-null and equal by
     * value; null against any non-null string is unequal.
     */
    public boolean equals(Config that) {
        if (that == null) {
            return false;
        }
        boolean this_present_configUrl = isSetConfigUrl();
        boolean that_present_configUrl = that.isSetConfigUrl();
        // Reads as: if either side has a value, both must have one and the two must be equal; two
        // nulls pass.
        if ((this_present_configUrl || that_present_configUrl) && (!this_present_configUrl || !that_present_configUrl || !this.configUrl.equals(that.configUrl))) {
            return false;
        }
        boolean this_present_pubid = isSetPubid();
        boolean that_present_pubid = that.isSetPubid();
        if ((this_present_pubid || that_present_pubid) && (!this_present_pubid || !that_present_pubid || !this.pubid.equals(that.pubid))) {
            return false;
        }
        boolean this_present_configAssetName = isSetConfigAssetName();
        boolean that_present_configAssetName = that.isSetConfigAssetName();
        if ((this_present_configAssetName || that_present_configAssetName) && (!this_present_configAssetName || !that_present_configAssetName || !this.configAssetName.equals(that.configAssetName))) {
            return false;
        }
        // The isset flags play no part: two instances with the same values compare equal even if
        // only one of them had its values assigned through setters.
        if (this.enable != that.enable || this.useFloating != that.useFloating || this.useCorner != that.useCorner || this.cornerPosition != that.cornerPosition || this.cornerScale != that.cornerScale || this.showOnType != that.showOnType) {
            return false;
        }
        boolean this_present_showOnExcludeApps = isSetShowOnExcludeApps();
        boolean that_present_showOnExcludeApps = that.isSetShowOnExcludeApps();
        // Vector.equals compares element by element in order, so the same apps listed in a
        // different order make the configs unequal.
        if ((this_present_showOnExcludeApps || that_present_showOnExcludeApps) && (!this_present_showOnExcludeApps || !that_present_showOnExcludeApps || !this.showOnExcludeApps.equals(that.showOnExcludeApps))) {
            return false;
        }
        return true;
    }

    /**
     * Every instance returns 0, which stays consistent with equals because equal objects then
     * always share a hash.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * Reads fields in any order until a STOP field. Fields absent from the wire keep
     * their current values, so a fresh instance keeps its constructor defaults.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        // The first field header is read before the loop. Each pass handles one field and then
        // fetches the next header at the bottom, so the STOP check always sees the newest header.
        TField field = iprot.readFieldBegin();
        while (true) {
            if (field.type != TType.STOP) {
                switch (field.id) {
                    case 1:
                        // A known id with the wrong wire type is skipped rather than rejected, so
                        // the field keeps its previous value.
                        if (field.type != TType.STRING) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            // String fields set no isset flag, because a non-null value is what
                            // marks them present.
                            this.configUrl = iprot.readString();
                            break;
                        }
                    case 2:
                        if (field.type != TType.STRING) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.pubid = iprot.readString();
                            break;
                        }
                    case 10:
                        if (field.type != TType.STRING) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.configAssetName = iprot.readString();
                            break;
                        }
                    case 20:
                        if (field.type != TType.BOOL) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.enable = iprot.readBool();
                            setEnableIsSet(true);
                            break;
                        }
                    case 21:
                        if (field.type != TType.BOOL) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.useFloating = iprot.readBool();
                            setUseFloatingIsSet(true);
                            break;
                        }
                    case 22:
                        if (field.type != TType.BOOL) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.useCorner = iprot.readBool();
                            setUseCornerIsSet(true);
                            break;
                        }
                    case 23:
                        if (field.type != TType.I32) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.cornerPosition = iprot.readI32();
                            setCornerPositionIsSet(true);
                            break;
                        }
                    case 24:
                        if (field.type != TType.DOUBLE) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.cornerScale = iprot.readDouble();
                            setCornerScaleIsSet(true);
                            break;
                        }
                    case 30:
                        if (field.type != TType.I32) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.showOnType = iprot.readI32();
                            setShowOnTypeIsSet(true);
                            break;
                        }
                    case 31:
                        if (field.type != TType.LIST) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            // A new Vector replaces any existing list, so entries are never merged
                            // with earlier ones; an empty wire list yields an empty but present
                            // Vector.
                            TList _list1 = iprot.readListBegin();
                            this.showOnExcludeApps = new Vector(_list1.size);
                            for (int _i3 = 0; _i3 < _list1.size; _i3++) {
                                this.showOnExcludeApps.addElement(iprot.readString());
                            }
                            iprot.readListEnd();
                            break;
                        }
                    // An unknown id is skipped whole, nested content included, so data carrying
                    // extra fields still parses.
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                // readFieldEnd has to follow every field, whether read or skipped, before the next
                // header is read.
                iprot.readFieldEnd();
                field = iprot.readFieldBegin();
            } else {
                // Only a STOP header leaves the loop, and it is the only way this method returns
                // normally.
                iprot.readStructEnd();
                validate();
                return;
            }
        }
    }

    /**
     * Writes the fields in ascending id order. The nullable fields are written only when non-null,
     * but the six primitives are always written whatever their flags say, so reading this output
     * into a fresh instance sets all six flags.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.configUrl != null) {
            oprot.writeFieldBegin(CONFIG_URL_FIELD_DESC);
            oprot.writeString(this.configUrl);
            oprot.writeFieldEnd();
        }
        if (this.pubid != null) {
            oprot.writeFieldBegin(PUBID_FIELD_DESC);
            oprot.writeString(this.pubid);
            oprot.writeFieldEnd();
        }
        if (this.configAssetName != null) {
            oprot.writeFieldBegin(CONFIG_ASSET_NAME_FIELD_DESC);
            oprot.writeString(this.configAssetName);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(ENABLE_FIELD_DESC);
        oprot.writeBool(this.enable);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(USE_FLOATING_FIELD_DESC);
        oprot.writeBool(this.useFloating);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(USE_CORNER_FIELD_DESC);
        oprot.writeBool(this.useCorner);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(CORNER_POSITION_FIELD_DESC);
        oprot.writeI32(this.cornerPosition);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(CORNER_SCALE_FIELD_DESC);
        oprot.writeDouble(this.cornerScale);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SHOW_ON_TYPE_FIELD_DESC);
        oprot.writeI32(this.showOnType);
        oprot.writeFieldEnd();
        // A null list writes nothing, while an empty one writes a list header of size 0, so read
        // can tell the two cases apart.
        if (this.showOnExcludeApps != null) {
            oprot.writeFieldBegin(SHOW_ON_EXCLUDE_APPS_FIELD_DESC);
            // The STRING element type must match what read expects for id 31, or read skips the
            // whole list.
            oprot.writeListBegin(new TList(TType.STRING, this.showOnExcludeApps.size()));
            for (Enumeration _iter4 = this.showOnExcludeApps.elements(); _iter4.hasMoreElements(); ) {
                String elem5 = (String) _iter4.nextElement();
                oprot.writeString(elem5);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        // The STOP marker is what ends the field loop in read; without it, read would keep taking
        // the following bytes as field headers.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public void validate() {
    }

    /**
     * Like the binary read, this overwrites only the keys that are present. org.json's opt methods
     * coerce the values: a present value that cannot become the wanted type gives false for
     * booleans, 0 for ints and NaN for doubles instead of failing.
     */
    public void read(JSONObject jsonProt) throws TException {
        validate();
        try {
            if (jsonProt.has(CONFIG_URL_FIELD_DESC.name())) {
                this.configUrl = jsonProt.optString(CONFIG_URL_FIELD_DESC.name());
            }
            if (jsonProt.has(PUBID_FIELD_DESC.name())) {
                this.pubid = jsonProt.optString(PUBID_FIELD_DESC.name());
            }
            if (jsonProt.has(CONFIG_ASSET_NAME_FIELD_DESC.name())) {
                this.configAssetName = jsonProt.optString(CONFIG_ASSET_NAME_FIELD_DESC.name());
            }
            if (jsonProt.has(ENABLE_FIELD_DESC.name())) {
                this.enable = jsonProt.optBoolean(ENABLE_FIELD_DESC.name());
                setEnableIsSet(true);
            }
            if (jsonProt.has(USE_FLOATING_FIELD_DESC.name())) {
                this.useFloating = jsonProt.optBoolean(USE_FLOATING_FIELD_DESC.name());
                setUseFloatingIsSet(true);
            }
            if (jsonProt.has(USE_CORNER_FIELD_DESC.name())) {
                this.useCorner = jsonProt.optBoolean(USE_CORNER_FIELD_DESC.name());
                setUseCornerIsSet(true);
            }
            if (jsonProt.has(CORNER_POSITION_FIELD_DESC.name())) {
                this.cornerPosition = jsonProt.optInt(CORNER_POSITION_FIELD_DESC.name());
                setCornerPositionIsSet(true);
            }
            if (jsonProt.has(CORNER_SCALE_FIELD_DESC.name())) {
                this.cornerScale = jsonProt.optDouble(CORNER_SCALE_FIELD_DESC.name());
                setCornerScaleIsSet(true);
            }
            if (jsonProt.has(SHOW_ON_TYPE_FIELD_DESC.name())) {
                this.showOnType = jsonProt.optInt(SHOW_ON_TYPE_FIELD_DESC.name());
                setShowOnTypeIsSet(true);
            }
            if (jsonProt.has(SHOW_ON_EXCLUDE_APPS_FIELD_DESC.name())) {
                // If the value is not a JSON array, optJSONArray gives null and the length call
                // throws; the catch turns that into a TException, and the fields already assigned
                // above stay changed.
                JSONArray lst = jsonProt.optJSONArray(SHOW_ON_EXCLUDE_APPS_FIELD_DESC.name());
                this.showOnExcludeApps = new Vector(lst.length());
                for (int i = 0; i < lst.length(); i++) {
                    // optString gives the text of non-string elements, so a number in the array is
                    // stored as its string form.
                    this.showOnExcludeApps.addElement(lst.optString(i));
                }
            }
        } catch (Exception e) {
            // Wrapping every failure inside the block means callers only need to handle
            // TException.
            throw new TException(e);
        }
    }

    /**
     * Adds keys to the given object, replacing any that share a name and leaving the other keys
     * alone. The nullable fields are put only when non-null, while the primitives are always put.
     */
    public void write(JSONObject jsonProt) throws TException {
        validate();
        try {
            if (this.configUrl != null) {
                jsonProt.put(CONFIG_URL_FIELD_DESC.name(), this.configUrl);
            }
            if (this.pubid != null) {
                jsonProt.put(PUBID_FIELD_DESC.name(), this.pubid);
            }
            if (this.configAssetName != null) {
                jsonProt.put(CONFIG_ASSET_NAME_FIELD_DESC.name(), this.configAssetName);
            }
            jsonProt.put(ENABLE_FIELD_DESC.name(), Boolean.valueOf(this.enable));
            jsonProt.put(USE_FLOATING_FIELD_DESC.name(), Boolean.valueOf(this.useFloating));
            jsonProt.put(USE_CORNER_FIELD_DESC.name(), Boolean.valueOf(this.useCorner));
            jsonProt.put(CORNER_POSITION_FIELD_DESC.name(), Integer.valueOf(this.cornerPosition));
            // org.json refuses NaN and infinite numbers in put, so a non-finite cornerScale, such
            // as the NaN a JSON read can produce, ends in the TException below.
            jsonProt.put(CORNER_SCALE_FIELD_DESC.name(), Double.valueOf(this.cornerScale));
            jsonProt.put(SHOW_ON_TYPE_FIELD_DESC.name(), Integer.valueOf(this.showOnType));
            if (this.showOnExcludeApps != null) {
                // The list is rebuilt as a JSONArray of strings in Vector order, which is the
                // shape the JSON read expects.
                JSONArray lst = new JSONArray();
                for (Enumeration _iter8 = this.showOnExcludeApps.elements(); _iter8.hasMoreElements(); ) {
                    lst.put((String) _iter8.nextElement());
                }
                jsonProt.put(SHOW_ON_EXCLUDE_APPS_FIELD_DESC.name(), lst);
            }
        } catch (Exception e) {
            throw new TException(e);
        }
    }
}
