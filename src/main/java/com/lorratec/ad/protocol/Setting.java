/*
 * Holds one configuration record and converts it to and from a Thrift protocol stream and an
 * org.json JSONObject. The record has thirteen primitive values with constructor defaults and
 * seven optional strings. Both writers emit every primitive and only the non-null strings. Both
 * readers overwrite just the fields they find and leave the rest at their current values, so
 * reading into a fresh instance keeps constructor defaults for anything absent. A string counts as
 * present only when non-null, which is what equals, the copy constructor and both writers test,
 * while primitives carry a parallel set-flag array that the readers mark.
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

public class Setting implements TBase {
    private static final TStruct STRUCT_DESC = new TStruct("");

    /**
     * Each descriptor pairs a wire name, a Thrift type and a numeric id. The Thrift reader
     * dispatches on id and type only, while the JSON reader and writer use the name as the object
     * key, so renaming a descriptor changes the JSON format and renumbering one changes the binary
     * format. Ids are sparse (1, 2, 10, 11, 20, 30, 31 and so on up to 92), and any id read that
     * is not among these twenty is skipped.
     */
    public static final TField ADMOB_NATIVE_CHECK_WEB_VIEW_FIELD_DESC = new TField("admob_native_check_web_view", TType.BOOL, (short) 1);
    public static final TField ADMOB_CACHE_EXPIRE_FIELD_DESC = new TField("admob_cache_expire", TType.I64, (short) 2);
    public static final TField FACEBOOK_CACHE_EXPIRE_FIELD_DESC = new TField("facebook_cache_expire", TType.I64, (short) 10);
    public static final TField FACEBOOK_CHECK_APP_FIELD_DESC = new TField("facebook_check_app", TType.BOOL, (short) 11);
    public static final TField CUSTOM_CACHE_EXPIRE_FIELD_DESC = new TField("custom_cache_expire", TType.I64, (short) 20);
    public static final TField INMOBI_APP_ID_FIELD_DESC = new TField("inmobi_app_id", TType.STRING, (short) 30);
    public static final TField INMOBI_CACHE_EXPIRE_FIELD_DESC = new TField("inmobi_cache_expire", TType.I64, (short) 31);
    public static final TField MOPUB_CACHE_EXPIRE_FIELD_DESC = new TField("mopub_cache_expire", TType.I64, (short) 40);
    public static final TField CLINK_URL_FIELD_DESC = new TField("clink_url", TType.STRING, (short) 50);
    public static final TField CLINK_PUBID_FIELD_DESC = new TField("clink_pubid", TType.STRING, (short) 51);
    public static final TField CLINK_TOKEN_FIELD_DESC = new TField("clink_token", TType.STRING, (short) 52);
    public static final TField CLINK_CACHE_EXPIRE_FIELD_DESC = new TField("clink_cache_expire", TType.I64, (short) 53);
    public static final TField LOOPME_CACHE_EXPIRE_FIELD_DESC = new TField("loopme_cache_expire", TType.I64, (short) 60);
    public static final TField APPLOVIN_CACHE_EXPIRE_FIELD_DESC = new TField("applovin_cache_expire", TType.I64, (short) 70);
    public static final TField AUTO_CACHE_DELAY_FIELD_DESC = new TField("auto_cache_delay", TType.I64, (short) 80);
    public static final TField AUTO_CACHE_INTERVAL_FIELD_DESC = new TField("auto_cache_interval", TType.I64, (short) 81);
    public static final TField CHECK_SKIP_CLOSE_TIMEOUT_FIELD_DESC = new TField("check_skip_close_timeout", TType.I64, (short) 82);
    public static final TField DISPLAYIO_KEY_FIELD_DESC = new TField("displayio_key", TType.STRING, (short) 90);
    public static final TField DISPLAYIO_DEVELOPER_FIELD_DESC = new TField("displayio_developer", TType.STRING, (short) 91);
    public static final TField DISPLAYIO_APP_FIELD_DESC = new TField("displayio_app", TType.STRING, (short) 92);

    /**
     * The thirteen primitive fields map in declaration order to slots 0 to 12 of the set-flag
     * array; the seven String fields take no slot, start null, and null means absent everywhere in
     * this class.
     */
    private boolean admob_native_check_web_view;
    private long admob_cache_expire;
    private long facebook_cache_expire;
    private boolean facebook_check_app;
    private long custom_cache_expire;
    private String inmobi_app_id;
    private long inmobi_cache_expire;
    private long mopub_cache_expire;
    private String clink_url;
    private String clink_pubid;
    private String clink_token;
    private long clink_cache_expire;
    private long loopme_cache_expire;
    private long applovin_cache_expire;
    private long auto_cache_delay;
    private long auto_cache_interval;
    private long check_skip_close_timeout;
    private String displayio_key;
    private String displayio_developer;
    private String displayio_app;

    // Records which primitive fields have been explicitly set
    private boolean[] __isset_vector = new boolean[13];

    /**
     * Sets defaults for the primitives only. Both booleans start true, the eight cache-expire
     * longs start at 3600000, auto_cache_delay at 30000, auto_cache_interval at 600000 and
     * check_skip_close_timeout at 2000. The set flags stay false here, so a defaulted value and
     * one read from input can be told apart only through those flags.
     */
    public Setting() {
        this.admob_native_check_web_view = true;
        this.admob_cache_expire = 3600000;
        this.facebook_cache_expire = 3600000;
        this.facebook_check_app = true;
        this.custom_cache_expire = 3600000;
        this.inmobi_cache_expire = 3600000;
        this.mopub_cache_expire = 3600000;
        this.clink_cache_expire = 3600000;
        this.loopme_cache_expire = 3600000;
        this.applovin_cache_expire = 3600000;
        this.auto_cache_delay = 30000;
        this.auto_cache_interval = 600000;
        this.check_skip_close_timeout = 2000;
    }

    /**
     * Copies every primitive and the set flags unconditionally, and each string only when the
     * source holds a non-null one. Otherwise the field keeps its null initial value, so the result
     * matches the source either way. Sharing String references still gives an independent copy
     * because Java strings are immutable, and the flag array, the one mutable object, is copied
     * into this instance's own array.
     */
    public Setting(Setting other) {
        // Values are copied into the array this instance already allocated, so later flag changes
        // on the copy leave the source's flags alone; the copy length comes from the source, and
        // both arrays hold 13 slots.
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        this.admob_native_check_web_view = other.admob_native_check_web_view;
        this.admob_cache_expire = other.admob_cache_expire;
        this.facebook_cache_expire = other.facebook_cache_expire;
        this.facebook_check_app = other.facebook_check_app;
        this.custom_cache_expire = other.custom_cache_expire;
        if (other.isSetInmobi_app_id()) {
            this.inmobi_app_id = other.inmobi_app_id;
        }
        this.inmobi_cache_expire = other.inmobi_cache_expire;
        this.mopub_cache_expire = other.mopub_cache_expire;
        if (other.isSetClink_url()) {
            this.clink_url = other.clink_url;
        }
        if (other.isSetClink_pubid()) {
            this.clink_pubid = other.clink_pubid;
        }
        if (other.isSetClink_token()) {
            this.clink_token = other.clink_token;
        }
        this.clink_cache_expire = other.clink_cache_expire;
        this.loopme_cache_expire = other.loopme_cache_expire;
        this.applovin_cache_expire = other.applovin_cache_expire;
        this.auto_cache_delay = other.auto_cache_delay;
        this.auto_cache_interval = other.auto_cache_interval;
        this.check_skip_close_timeout = other.check_skip_close_timeout;
        if (other.isSetDisplayio_key()) {
            this.displayio_key = other.displayio_key;
        }
        if (other.isSetDisplayio_developer()) {
            this.displayio_developer = other.displayio_developer;
        }
        if (other.isSetDisplayio_app()) {
            this.displayio_app = other.displayio_app;
        }
    }

    /**
     * Returns a new instance through the copy constructor, so later changes to either object leave
     * the other unchanged.
     */
    public Setting deepCopy() {
        return new Setting(this);
    }

    public boolean isAdmob_native_check_web_view() {
        return this.admob_native_check_web_view;
    }

    /**
     * Changes only the flag in slot 0; the value itself is assigned directly by the readers, which
     * call this with true right after storing it.
     */
    public void setAdmob_native_check_web_viewIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    public long getAdmob_cache_expire() {
        return this.admob_cache_expire;
    }

    public void setAdmob_cache_expireIsSet(boolean value) {
        this.__isset_vector[1] = value;
    }

    public long getFacebook_cache_expire() {
        return this.facebook_cache_expire;
    }

    public void setFacebook_cache_expireIsSet(boolean value) {
        this.__isset_vector[2] = value;
    }

    public boolean isFacebook_check_app() {
        return this.facebook_check_app;
    }

    /**
     * Slot 3 is facebook_check_app, the fourth primitive in declaration order.
     */
    public void setFacebook_check_appIsSet(boolean value) {
        this.__isset_vector[3] = value;
    }

    public long getCustom_cache_expire() {
        return this.custom_cache_expire;
    }

    public void setCustom_cache_expireIsSet(boolean value) {
        this.__isset_vector[4] = value;
    }

    public String getInmobi_app_id() {
        return this.inmobi_app_id;
    }

    /**
     * String presence is simply non-null, with no flag slot; an empty string read from input
     * counts as present.
     */
    public boolean isSetInmobi_app_id() {
        return this.inmobi_app_id != null;
    }

    public long getInmobi_cache_expire() {
        return this.inmobi_cache_expire;
    }

    /**
     * Slot 5 follows custom_cache_expire's slot 4 because inmobi_app_id, declared between them, is
     * a string and takes no slot.
     */
    public void setInmobi_cache_expireIsSet(boolean value) {
        this.__isset_vector[5] = value;
    }

    public long getMopub_cache_expire() {
        return this.mopub_cache_expire;
    }

    public void setMopub_cache_expireIsSet(boolean value) {
        this.__isset_vector[6] = value;
    }

    public String getClink_url() {
        return this.clink_url;
    }

    /**
     * Assigning null makes the field absent again: isSetClink_url turns false, both writers omit
     * it and equals treats it like any other unset string.
     */
    public void setClink_url(String value) {
        this.clink_url = value;
    }

    public boolean isSetClink_url() {
        return this.clink_url != null;
    }

    public String getClink_pubid() {
        return this.clink_pubid;
    }

    public void setClink_pubid(String value) {
        this.clink_pubid = value;
    }

    public boolean isSetClink_pubid() {
        return this.clink_pubid != null;
    }

    public String getClink_token() {
        return this.clink_token;
    }

    public void setClink_token(String value) {
        this.clink_token = value;
    }

    public boolean isSetClink_token() {
        return this.clink_token != null;
    }

    public long getClink_cache_expire() {
        return this.clink_cache_expire;
    }

    /**
     * Slot 7 belongs to clink_cache_expire; the three clink strings declared before it have no
     * slot.
     */
    public void setClink_cache_expireIsSet(boolean value) {
        this.__isset_vector[7] = value;
    }

    public long getLoopme_cache_expire() {
        return this.loopme_cache_expire;
    }

    public void setLoopme_cache_expireIsSet(boolean value) {
        this.__isset_vector[8] = value;
    }

    public long getApplovin_cache_expire() {
        return this.applovin_cache_expire;
    }

    public void setApplovin_cache_expireIsSet(boolean value) {
        this.__isset_vector[9] = value;
    }

    public long getAuto_cache_delay() {
        return this.auto_cache_delay;
    }

    public void setAuto_cache_delayIsSet(boolean value) {
        this.__isset_vector[10] = value;
    }

    public long getAuto_cache_interval() {
        return this.auto_cache_interval;
    }

    public void setAuto_cache_intervalIsSet(boolean value) {
        this.__isset_vector[11] = value;
    }

    /**
     * Returns 2000 unless a reader or the copy constructor has replaced it.
     */
    public long getCheck_skip_close_timeout() {
        return this.check_skip_close_timeout;
    }

    /**
     * Slot 12 is the last index of the 13-slot array, so another primitive field would need the
     * array size raised to get a slot of its own.
     */
    public void setCheck_skip_close_timeoutIsSet(boolean value) {
        this.__isset_vector[12] = value;
    }

    public String getDisplayio_key() {
        return this.displayio_key;
    }

    public boolean isSetDisplayio_key() {
        return this.displayio_key != null;
    }

    public String getDisplayio_developer() {
        return this.displayio_developer;
    }

    public boolean isSetDisplayio_developer() {
        return this.displayio_developer != null;
    }

    public String getDisplayio_app() {
        return this.displayio_app;
    }

    public boolean isSetDisplayio_app() {
        return this.displayio_app != null;
    }

    /**
     * Dispatches to the typed overload for Setting arguments; null and every other type compare
     * unequal.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else if (that instanceof Setting) {
            return this.equals((Setting) that);
        } else {
            return false;
        }
    }

    /**
     * Compares fields in declaration order and returns false at the first difference. Primitives
     * compare by value and the set flags are ignored, so a default 3600000 and a 3600000 read from
     * input are equal. Strings are equal when both are null, or both are non-null and
     * String.equals agrees.
     */
    public boolean equals(Setting that) {
        if (that == null) {
            return false;
        } else {
            // The five leading primitives are checked in a chain, and the first mismatch ends the
            // whole comparison without reaching the strings.
            if (this.admob_native_check_web_view != that.admob_native_check_web_view) {
                return false;
            } else if (this.admob_cache_expire != that.admob_cache_expire) {
                return false;
            } else if (this.facebook_cache_expire != that.facebook_cache_expire) {
                return false;
            } else if (this.facebook_check_app != that.facebook_check_app) {
                return false;
            } else if (this.custom_cache_expire != that.custom_cache_expire) {
                return false;
            } else {
                // Example: this side null and that side "a" leaves exactly one side present, so
                // the inner test returns false; both null skips the block and the comparison moves
                // on.
                boolean this_present_inmobi_app_idd = this.isSetInmobi_app_id();
                boolean that_present_inmobi_app_idd = that.isSetInmobi_app_id();
                if (this_present_inmobi_app_idd || that_present_inmobi_app_idd) {
                    if (!this_present_inmobi_app_idd || !that_present_inmobi_app_idd) {
                        return false;
                    }
                    // Both sides are non-null here, so calling equals on this side's value cannot
                    // throw.
                    if (!this.inmobi_app_id.equals(that.inmobi_app_id)) {
                        return false;
                    }
                }

                if (this.inmobi_cache_expire != that.inmobi_cache_expire) {
                    return false;
                } else if (this.mopub_cache_expire != that.mopub_cache_expire) {
                    return false;
                } else {
                    // The same pattern of both-null or both-equal repeats for each of the seven
                    // strings; a new string field needs its own block like this to take part in
                    // equality.
                    boolean this_present_clink_urld = this.isSetClink_url();
                    boolean that_present_clink_urld = that.isSetClink_url();
                    if (this_present_clink_urld || that_present_clink_urld) {
                        if (!this_present_clink_urld || !that_present_clink_urld) {
                            return false;
                        }

                        if (!this.clink_url.equals(that.clink_url)) {
                            return false;
                        }
                    }

                    boolean this_present_clink_pubidd = this.isSetClink_pubid();
                    boolean that_present_clink_pubidd = that.isSetClink_pubid();
                    if (this_present_clink_pubidd || that_present_clink_pubidd) {
                        if (!this_present_clink_pubidd || !that_present_clink_pubidd) {
                            return false;
                        }

                        if (!this.clink_pubid.equals(that.clink_pubid)) {
                            return false;
                        }
                    }

                    boolean this_present_clink_token = this.isSetClink_token();
                    boolean that_present_clink_token = that.isSetClink_token();
                    if (this_present_clink_token || that_present_clink_token) {
                        if (!this_present_clink_token || !that_present_clink_token) {
                            return false;
                        }

                        if (!this.clink_token.equals(that.clink_token)) {
                            return false;
                        }
                    }

                    // After the three clink strings, the remaining six primitives are compared in
                    // another chain.
                    if (this.clink_cache_expire != that.clink_cache_expire) {
                        return false;
                    } else if (this.loopme_cache_expire != that.loopme_cache_expire) {
                        return false;
                    } else if (this.applovin_cache_expire != that.applovin_cache_expire) {
                        return false;
                    } else if (this.auto_cache_delay != that.auto_cache_delay) {
                        return false;
                    } else if (this.auto_cache_interval != that.auto_cache_interval) {
                        return false;
                    } else if (this.check_skip_close_timeout != that.check_skip_close_timeout) {
                        return false;
                    } else {
                        boolean this_present_displayio_key = this.isSetDisplayio_key();
                        boolean that_present_displayio_key = that.isSetDisplayio_key();
                        if (this_present_displayio_key || that_present_displayio_key) {
                            if (!this_present_displayio_key || !that_present_displayio_key) {
                                return false;
                            }

                            if (!this.displayio_key.equals(that.displayio_key)) {
                                return false;
                            }
                        }

                        boolean this_present_displayio_developer = this.isSetDisplayio_developer();
                        boolean that_present_displayio_developer = that.isSetDisplayio_developer();
                        if (this_present_displayio_developer || that_present_displayio_developer) {
                            if (!this_present_displayio_developer || !that_present_displayio_developer) {
                                return false;
                            }

                            if (!this.displayio_developer.equals(that.displayio_developer)) {
                                return false;
                            }
                        }

                        boolean this_present_displayio_app = this.isSetDisplayio_app();
                        boolean that_present_displayio_app = that.isSetDisplayio_app();
                        if (this_present_displayio_app || that_present_displayio_app) {
                            if (!this_present_displayio_app || !that_present_displayio_app) {
                                return false;
                            }

                            if (!this.displayio_app.equals(that.displayio_app)) {
                                return false;
                            }
                        }

                        // Reached only after all twenty fields have matched.
                        return true;
                    }
                }
            }
        }
    }

    /**
     * Returning one constant for every instance keeps hashCode consistent with equals, since any
     * two equal instances produce the same value; hash-based collections then place every instance
     * in a single bucket.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * Reads fields in whatever order the stream presents them, until the STOP marker. Each
     * recognised id with the expected type overwrites its field and, for primitives, sets its
     * flag. Fields that never appear keep their current values, so reading into a reused instance
     * can mix old and new data. A repeated id is read each time, and the last value wins.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        // Pairs with readStructEnd on the STOP path so that protocols that track nesting stay
        // balanced.
        iprot.readStructBegin();

        while (true) {
            // Each call returns the next field header with its type and id; the value bytes that
            // follow must be consumed by exactly one read or skip before readFieldEnd.
            field = iprot.readFieldBegin();
            // STOP is the marker that write emits through writeFieldStop. Apart from
            // an exception from the protocol, it is the only way out of this loop.
            if (field.type == TType.STOP) {
                // The struct is closed before validate runs, leaving the protocol positioned after
                // this struct when read returns.
                iprot.readStructEnd();
                this.validate();
                return;
            }

            // Dispatch uses the numeric id only; the name in the header is never consulted, so a
            // sender with other names but the same ids and types still fills these fields.
            switch (field.id) {
                case 1:
                    // A known id arriving with an unexpected type is skipped, not read. This keeps
                    // the stream aligned on the next field instead of reading its bytes as the
                    // wrong type.
                    if (field.type == TType.BOOL) {
                        this.admob_native_check_web_view = iprot.readBool();
                        this.setAdmob_native_check_web_viewIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.I64) {
                        this.admob_cache_expire = iprot.readI64();
                        this.setAdmob_cache_expireIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 10:
                    if (field.type == TType.I64) {
                        this.facebook_cache_expire = iprot.readI64();
                        this.setFacebook_cache_expireIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 11:
                    if (field.type == TType.BOOL) {
                        this.facebook_check_app = iprot.readBool();
                        this.setFacebook_check_appIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 20:
                    if (field.type == TType.I64) {
                        this.custom_cache_expire = iprot.readI64();
                        this.setCustom_cache_expireIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // String ids store the value but set no flag; presence is then shown by the field
                // no longer being null.
                case 30:
                    if (field.type == TType.STRING) {
                        this.inmobi_app_id = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 31:
                    if (field.type == TType.I64) {
                        this.inmobi_cache_expire = iprot.readI64();
                        this.setInmobi_cache_expireIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 40:
                    if (field.type == TType.I64) {
                        this.mopub_cache_expire = iprot.readI64();
                        this.setMopub_cache_expireIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 50:
                    if (field.type == TType.STRING) {
                        this.clink_url = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 51:
                    if (field.type == TType.STRING) {
                        this.clink_pubid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 52:
                    if (field.type == TType.STRING) {
                        this.clink_token = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 53:
                    if (field.type == TType.I64) {
                        this.clink_cache_expire = iprot.readI64();
                        this.setClink_cache_expireIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 60:
                    if (field.type == TType.I64) {
                        this.loopme_cache_expire = iprot.readI64();
                        this.setLoopme_cache_expireIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 70:
                    if (field.type == TType.I64) {
                        this.applovin_cache_expire = iprot.readI64();
                        this.setApplovin_cache_expireIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 80:
                    if (field.type == TType.I64) {
                        this.auto_cache_delay = iprot.readI64();
                        this.setAuto_cache_delayIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 81:
                    if (field.type == TType.I64) {
                        this.auto_cache_interval = iprot.readI64();
                        this.setAuto_cache_intervalIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 82:
                    if (field.type == TType.I64) {
                        this.check_skip_close_timeout = iprot.readI64();
                        this.setCheck_skip_close_timeoutIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 90:
                    if (field.type == TType.STRING) {
                        this.displayio_key = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 91:
                    if (field.type == TType.STRING) {
                        this.displayio_developer = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 92:
                    if (field.type == TType.STRING) {
                        this.displayio_app = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Unlisted ids such as 3 or 100 are skipped whole by their declared type, nested
                // structs and containers included, so a stream carrying extra fields can still be
                // read.
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }
            // Runs after every field, whether it was read or skipped, to close the field that its
            // header opened.
            iprot.readFieldEnd();
        }
    }

    /**
     * Writes fields in ascending id order. All thirteen primitives are written every time, whether
     * they were set from input or left at their defaults. Each string is written only when
     * non-null, so a reader sees no field for an absent string and keeps its own value there.
     */
    public void write(TProtocol oprot) throws TException {
        this.validate();

        oprot.writeStructBegin(STRUCT_DESC);
        // Primitives are written without checking their set flags, so a receiver cannot tell a
        // default from a value that came from input.
        oprot.writeFieldBegin(ADMOB_NATIVE_CHECK_WEB_VIEW_FIELD_DESC);
        oprot.writeBool(this.admob_native_check_web_view);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(ADMOB_CACHE_EXPIRE_FIELD_DESC);
        oprot.writeI64(this.admob_cache_expire);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FACEBOOK_CACHE_EXPIRE_FIELD_DESC);
        oprot.writeI64(this.facebook_cache_expire);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FACEBOOK_CHECK_APP_FIELD_DESC);
        oprot.writeBool(this.facebook_check_app);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(CUSTOM_CACHE_EXPIRE_FIELD_DESC);
        oprot.writeI64(this.custom_cache_expire);
        oprot.writeFieldEnd();
        // Leaving out the whole field for null keeps it absent on the wire, which matches how read
        // and isSetInmobi_app_id treat null.
        if (this.inmobi_app_id != null) {
            oprot.writeFieldBegin(INMOBI_APP_ID_FIELD_DESC);
            oprot.writeString(this.inmobi_app_id);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldBegin(INMOBI_CACHE_EXPIRE_FIELD_DESC);
        oprot.writeI64(this.inmobi_cache_expire);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(MOPUB_CACHE_EXPIRE_FIELD_DESC);
        oprot.writeI64(this.mopub_cache_expire);
        oprot.writeFieldEnd();
        if (this.clink_url != null) {
            oprot.writeFieldBegin(CLINK_URL_FIELD_DESC);
            oprot.writeString(this.clink_url);
            oprot.writeFieldEnd();
        }

        if (this.clink_pubid != null) {
            oprot.writeFieldBegin(CLINK_PUBID_FIELD_DESC);
            oprot.writeString(this.clink_pubid);
            oprot.writeFieldEnd();
        }

        if (this.clink_token != null) {
            oprot.writeFieldBegin(CLINK_TOKEN_FIELD_DESC);
            oprot.writeString(this.clink_token);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(CLINK_CACHE_EXPIRE_FIELD_DESC);
        oprot.writeI64(this.clink_cache_expire);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(LOOPME_CACHE_EXPIRE_FIELD_DESC);
        oprot.writeI64(this.loopme_cache_expire);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(APPLOVIN_CACHE_EXPIRE_FIELD_DESC);
        oprot.writeI64(this.applovin_cache_expire);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(AUTO_CACHE_DELAY_FIELD_DESC);
        oprot.writeI64(this.auto_cache_delay);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(AUTO_CACHE_INTERVAL_FIELD_DESC);
        oprot.writeI64(this.auto_cache_interval);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(CHECK_SKIP_CLOSE_TIMEOUT_FIELD_DESC);
        oprot.writeI64(this.check_skip_close_timeout);
        oprot.writeFieldEnd();
        if (this.displayio_key != null) {
            oprot.writeFieldBegin(DISPLAYIO_KEY_FIELD_DESC);
            oprot.writeString(this.displayio_key);
            oprot.writeFieldEnd();
        }

        if (this.displayio_developer != null) {
            oprot.writeFieldBegin(DISPLAYIO_DEVELOPER_FIELD_DESC);
            oprot.writeString(this.displayio_developer);
            oprot.writeFieldEnd();
        }

        if (this.displayio_app != null) {
            oprot.writeFieldBegin(DISPLAYIO_APP_FIELD_DESC);
            oprot.writeString(this.displayio_app);
            oprot.writeFieldEnd();
        }

        // The STOP marker is what ends the read loop on the receiving side; without it a reader
        // would take the next bytes as another field header.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Called by all four read and write methods, so any check placed here applies to both formats
     * in both directions; the Thrift reader calls it after the struct is consumed, and the other
     * three call it before touching data.
     */
    public void validate() {
    }

    /**
     * Reads only keys present in the object, using each descriptor's name as the key; missing keys
     * leave the field as it is. The opt getters convert loosely instead of throwing: a value that
     * cannot be read as a number becomes 0, and one that cannot be read as a boolean becomes
     * false. For example, {"admob_cache_expire": "abc"} stores 0 and still marks the field set.
     */
    @Override
    public void read(JSONObject jsonObject)  throws TException {
        validate();

        // has() is checked before each opt call so that an absent key leaves the field and its
        // flag untouched, instead of storing the opt default of 0, false or an empty string.
        try {
            if (jsonObject.has(ADMOB_NATIVE_CHECK_WEB_VIEW_FIELD_DESC.name())) {
                this.admob_native_check_web_view = jsonObject.optBoolean(ADMOB_NATIVE_CHECK_WEB_VIEW_FIELD_DESC.name());
                this.setAdmob_native_check_web_viewIsSet(true);
            }
            if (jsonObject.has(ADMOB_CACHE_EXPIRE_FIELD_DESC.name())) {
                this.admob_cache_expire = jsonObject.optLong(ADMOB_CACHE_EXPIRE_FIELD_DESC.name());
                this.setAdmob_cache_expireIsSet(true);
            }
            if (jsonObject.has(FACEBOOK_CACHE_EXPIRE_FIELD_DESC.name())) {
                this.facebook_cache_expire = jsonObject.optLong(FACEBOOK_CACHE_EXPIRE_FIELD_DESC.name());
                this.setFacebook_cache_expireIsSet(true);
            }
            if (jsonObject.has(FACEBOOK_CHECK_APP_FIELD_DESC.name())) {
                this.facebook_check_app = jsonObject.optBoolean(FACEBOOK_CHECK_APP_FIELD_DESC.name());
                this.setFacebook_check_appIsSet(true);
            }
            if (jsonObject.has(CUSTOM_CACHE_EXPIRE_FIELD_DESC.name())) {
                this.custom_cache_expire = jsonObject.optLong(CUSTOM_CACHE_EXPIRE_FIELD_DESC.name());
                this.setCustom_cache_expireIsSet(true);
            }
            // String keys set no flag. A present key stores whatever optString returns for it,
            // which is never null, so isSetInmobi_app_id turns true even when the key held a
            // non-string value.
            if (jsonObject.has(INMOBI_APP_ID_FIELD_DESC.name())) {
                this.inmobi_app_id = jsonObject.optString(INMOBI_APP_ID_FIELD_DESC.name());
            }
            if (jsonObject.has(INMOBI_CACHE_EXPIRE_FIELD_DESC.name())) {
                this.inmobi_cache_expire = jsonObject.optLong(INMOBI_CACHE_EXPIRE_FIELD_DESC.name());
                this.setInmobi_cache_expireIsSet(true);
            }

            if (jsonObject.has(MOPUB_CACHE_EXPIRE_FIELD_DESC.name())) {
                this.mopub_cache_expire = jsonObject.optLong(MOPUB_CACHE_EXPIRE_FIELD_DESC.name());
                this.setMopub_cache_expireIsSet(true);
            }
            if (jsonObject.has(CLINK_URL_FIELD_DESC.name())) {
                this.clink_url = jsonObject.optString(CLINK_URL_FIELD_DESC.name());
            }

            if (jsonObject.has(CLINK_PUBID_FIELD_DESC.name())) {
                this.clink_pubid = jsonObject.optString(CLINK_PUBID_FIELD_DESC.name());
            }

            if (jsonObject.has(CLINK_TOKEN_FIELD_DESC.name())) {
                this.clink_token = jsonObject.optString(CLINK_TOKEN_FIELD_DESC.name());
            }
            if (jsonObject.has(CLINK_CACHE_EXPIRE_FIELD_DESC.name())) {
                this.clink_cache_expire = jsonObject.optLong(CLINK_CACHE_EXPIRE_FIELD_DESC.name());
                this.setClink_cache_expireIsSet(true);
            }

            if (jsonObject.has(LOOPME_CACHE_EXPIRE_FIELD_DESC.name())) {
                this.loopme_cache_expire = jsonObject.optLong(LOOPME_CACHE_EXPIRE_FIELD_DESC.name());
                this.setLoopme_cache_expireIsSet(true);
            }

            if (jsonObject.has(APPLOVIN_CACHE_EXPIRE_FIELD_DESC.name())) {
                this.applovin_cache_expire = jsonObject.optLong(APPLOVIN_CACHE_EXPIRE_FIELD_DESC.name());
                this.setApplovin_cache_expireIsSet(true);
            }
            if (jsonObject.has(AUTO_CACHE_DELAY_FIELD_DESC.name())) {
                this.auto_cache_delay = jsonObject.optLong(AUTO_CACHE_DELAY_FIELD_DESC.name());
                this.setAuto_cache_delayIsSet(true);
            }
            if (jsonObject.has(AUTO_CACHE_INTERVAL_FIELD_DESC.name())) {
                this.auto_cache_interval = jsonObject.optLong(AUTO_CACHE_INTERVAL_FIELD_DESC.name());
                this.setAuto_cache_intervalIsSet(true);
            }
            if (jsonObject.has(CHECK_SKIP_CLOSE_TIMEOUT_FIELD_DESC.name())) {
                this.check_skip_close_timeout = jsonObject.optLong(CHECK_SKIP_CLOSE_TIMEOUT_FIELD_DESC.name());
                this.setCheck_skip_close_timeoutIsSet(true);
            }
            if (jsonObject.has(DISPLAYIO_KEY_FIELD_DESC.name())) {
                this.displayio_key = jsonObject.optString(DISPLAYIO_KEY_FIELD_DESC.name());
            }

            if (jsonObject.has(DISPLAYIO_DEVELOPER_FIELD_DESC.name())) {
                this.displayio_developer = jsonObject.optString(DISPLAYIO_DEVELOPER_FIELD_DESC.name());
            }

            if (jsonObject.has(DISPLAYIO_APP_FIELD_DESC.name())) {
                this.displayio_app = jsonObject.optString(DISPLAYIO_APP_FIELD_DESC.name());
            }

        } catch (Exception e) {
            // Any failure inside the block is rethrown as a TException wrapping the original, so
            // callers handle one exception type for both formats and can still reach the cause
            // through getCause.
            throw new TException(e);
        }
    }

    /**
     * Puts every primitive under its descriptor name, and each string only when non-null, adding
     * keys to the given object or overwriting them; keys with other names already in it are left
     * in place. The output is what read(JSONObject) accepts, so writing and then reading into a
     * fresh instance restores all twenty values, with null strings staying null.
     */
    @Override
    public void write(JSONObject jsonObject) throws TException {
        validate();
        try {
            // Booleans and longs are put as their boxed values, so a later optBoolean or optLong
            // on the same object returns them unchanged.
            jsonObject.put(ADMOB_NATIVE_CHECK_WEB_VIEW_FIELD_DESC.name(), admob_native_check_web_view);
            jsonObject.put(ADMOB_CACHE_EXPIRE_FIELD_DESC.name(), admob_cache_expire);
            jsonObject.put(FACEBOOK_CACHE_EXPIRE_FIELD_DESC.name(), facebook_cache_expire);
            jsonObject.put(FACEBOOK_CHECK_APP_FIELD_DESC.name(), facebook_check_app);
            jsonObject.put(CUSTOM_CACHE_EXPIRE_FIELD_DESC.name(), custom_cache_expire);
            // Leaving out a null string, instead of putting a value for it, keeps the key absent,
            // so read(JSONObject) skips it through has().
            if (this.inmobi_app_id != null) {
                jsonObject.put(INMOBI_APP_ID_FIELD_DESC.name(), this.inmobi_app_id);
            }
            jsonObject.put(INMOBI_CACHE_EXPIRE_FIELD_DESC.name(), inmobi_cache_expire);
            jsonObject.put(MOPUB_CACHE_EXPIRE_FIELD_DESC.name(), mopub_cache_expire);
            if (this.clink_url != null) {
                jsonObject.put(CLINK_URL_FIELD_DESC.name(), this.clink_url);
            }
            if (this.clink_pubid != null) {
                jsonObject.put(CLINK_PUBID_FIELD_DESC.name(), this.clink_pubid);
            }
            if (this.clink_token != null) {
                jsonObject.put(CLINK_TOKEN_FIELD_DESC.name(), this.clink_token);
            }
            jsonObject.put(CLINK_CACHE_EXPIRE_FIELD_DESC.name(), clink_cache_expire);
            jsonObject.put(LOOPME_CACHE_EXPIRE_FIELD_DESC.name(), loopme_cache_expire);
            jsonObject.put(APPLOVIN_CACHE_EXPIRE_FIELD_DESC.name(), applovin_cache_expire);
            jsonObject.put(AUTO_CACHE_DELAY_FIELD_DESC.name(), auto_cache_delay);
            jsonObject.put(AUTO_CACHE_INTERVAL_FIELD_DESC.name(), auto_cache_interval);
            jsonObject.put(CHECK_SKIP_CLOSE_TIMEOUT_FIELD_DESC.name(), check_skip_close_timeout);
            if (this.displayio_key != null) {
                jsonObject.put(DISPLAYIO_KEY_FIELD_DESC.name(), this.displayio_key);
            }
            if (this.displayio_developer != null) {
                jsonObject.put(DISPLAYIO_DEVELOPER_FIELD_DESC.name(), this.displayio_developer);
            }
            if (this.displayio_app != null) {
                jsonObject.put(DISPLAYIO_APP_FIELD_DESC.name(), this.displayio_app);
            }
        } catch (Exception e) {
            // Wrapped the same way as in the JSON reader, so any failure from put reaches the
            // caller as a TException.
            throw new TException(e);
        }
    }
}
