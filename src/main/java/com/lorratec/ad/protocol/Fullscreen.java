/*
 * Holds one fullscreen configuration record and moves it to and from a Thrift protocol stream or a
 * JSON object, using the field descriptors below as the shared source of field ids and JSON key
 * names. Fields missing from the input keep their current values, so a fresh instance reads as its
 * initializer defaults. Primitive fields track presence in a flag array, while the two strings and
 * the nested CloseConfig count as present when non-null. equals compares fields by value, and
 * validate runs around each read and write.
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

public class Fullscreen implements TBase {
	private static final TStruct STRUCT_DESC = new TStruct("");
	/**
	 * The numeric ids 1 to 5, 10 and 20 are what identify each field on the wire, and the names
	 * double as JSON keys, so changing either breaks data already written.
	 */
	public static final TField ENABLE_FIELD_DESC = new TField("enable", TType.BOOL, (short)1);
	public static final TField CHANCES_FIELD_DESC = new TField("chances", TType.STRING, (short)2);
	public static final TField FIRST_INSTALL_INTERVAL_FIELD_DESC = new TField("first_install_interval", TType.I64, (short)3);
	public static final TField PERIODS_FIELD_DESC = new TField("periods", TType.STRING, (short)4);
	public static final TField NEED_AD_CACHED_FIELD_DESC = new TField("need_ad_cached", TType.BOOL, (short)5);
	public static final TField PRELOAD_TIMEOUT_FIELD_DESC = new TField("preload_timeout", TType.I64, (short)10);
	public static final TField CLOSE_CONFIG_FIELD_DESC = new TField("close_config", TType.STRUCT, (short)20);
	/**
	 * One flag per primitive field: slot 0 enable, 1 first_install_interval, 2 need_ad_cached, 3
	 * preload_timeout; the reference fields rely on null instead.
	 */
	private boolean[] __isset_vector = new boolean[4];
	private boolean enable = true;
	private String chances;
	private long first_install_interval = -1;
	private String periods;
	private boolean need_ad_cached = false;
	private long preload_timeout = 2000;
	/**
	 * Starts non-null, so a newly built instance writes an empty close_config struct rather than
	 * leaving it out.
	 */
	private CloseConfig close_config = new CloseConfig();

	public boolean isEnable() {
		return this.enable;
	}
	public void setEnableIsSet(boolean b) {
		this.__isset_vector[0] = b;
	}
	public String getChances() {
		return this.chances;
	}
	public boolean isSetChances() {
		return this.chances != null;
	}
	public long getFirst_install_interval() {
		return this.first_install_interval;
	}
	public void setFirst_install_intervalIsSet(boolean b) {
		this.__isset_vector[1] = b;
	}
	public String getPeriods() {
		return this.periods;
	}
	public boolean isSetPeriods() {
		return this.periods != null;
	}
	public boolean isNeed_ad_cached() {
		return this.need_ad_cached;
	}
	public void setNeed_ad_cachedIsSet(boolean b) {
		this.__isset_vector[2] = b;
	}
	public long getPreload_timeout() {
		return this.preload_timeout;
	}
	public void setPreload_timeoutIsSet(boolean b) {
		this.__isset_vector[3] = b;
	}
	public CloseConfig getClose_config() {
		return this.close_config;
	}
	public boolean isSetClose_config() {
		return this.close_config != null;
	}

	/**
	 * Narrows to the typed overload when the argument is a Fullscreen; any other type is unequal.
	 */
	public boolean equals(Object that) {
		if (that == null) return false;
		if (that instanceof Fullscreen) return this.equals((Fullscreen)that);
		return false;
	}
	public boolean equals(Fullscreen that) {
		if (that == null) return false;

		// Primitive fields are always treated as present, so they are compared whatever their set
		// flags say.
		boolean this_present_enable = true;
		boolean that_present_enable = true;
		if (this_present_enable || that_present_enable) {
			if (!(this_present_enable && that_present_enable)) return false;
			if (this.enable != that.enable) return false;
		}
		// A null string on exactly one side makes the records unequal; null on both sides counts
		// as a match.
		boolean this_present_chances = true && this.isSetChances();
		boolean that_present_chances = true && that.isSetChances();
		if (this_present_chances || that_present_chances) {
			if (!(this_present_chances && that_present_chances)) return false;
			if (!this.chances.equals(that.chances)) return false;
		}
		boolean this_present_first_install_interval = true;
		boolean that_present_first_install_interval = true;
		if (this_present_first_install_interval || that_present_first_install_interval) {
			if (!(this_present_first_install_interval && that_present_first_install_interval)) return false;
			if (this.first_install_interval != that.first_install_interval) return false;
		}
		boolean this_present_periods = true && this.isSetPeriods();
		boolean that_present_periods = true && that.isSetPeriods();
		if (this_present_periods || that_present_periods) {
			if (!(this_present_periods && that_present_periods)) return false;
			if (!this.periods.equals(that.periods)) return false;
		}
		boolean this_present_need_ad_cached = true;
		boolean that_present_need_ad_cached = true;
		if (this_present_need_ad_cached || that_present_need_ad_cached) {
			if (!(this_present_need_ad_cached && that_present_need_ad_cached)) return false;
			if (this.need_ad_cached != that.need_ad_cached) return false;
		}
		boolean this_present_preload_timeout = true;
		boolean that_present_preload_timeout = true;
		if (this_present_preload_timeout || that_present_preload_timeout) {
			if (!(this_present_preload_timeout && that_present_preload_timeout)) return false;
			if (this.preload_timeout != that.preload_timeout) return false;
		}
		boolean this_present_close_config = true && this.isSetClose_config();
		boolean that_present_close_config = true && that.isSetClose_config();
		if (this_present_close_config || that_present_close_config) {
			if (!(this_present_close_config && that_present_close_config)) return false;
			if (!this.close_config.equals(that.close_config)) return false;
		}

		return true;
	}
	/**
	 * Every instance gives the same hash, which keeps it consistent with equals whatever the field
	 * values.
	 */
	public int hashCode() {
		return 0;
	}

	/**
	 * Reads fields until the STOP marker, matching on id and expected type; a known id with the
	 * wrong type and any unknown id are both skipped, so newer writers with extra fields stay
	 * readable.
	 */
	public void read(TProtocol iprot) throws TException {
		TField field;
		iprot.readStructBegin();
		while (true) {
			field = iprot.readFieldBegin();
			if (field.type == TType.STOP) {
				break;
			}
			switch (field.id) {
				case 1:
					if (field.type == TType.BOOL) {
						this.enable = iprot.readBool();
						// Only fields actually found in the stream get their flag raised; absent
						// ones keep the default and an unchanged flag.
						this.setEnableIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if (field.type == TType.STRING) {
						this.chances = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:
					if (field.type == TType.I64) {
						this.first_install_interval = iprot.readI64();
						this.setFirst_install_intervalIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 4:
					if (field.type == TType.STRING) {
						this.periods = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 5:
					if (field.type == TType.BOOL) {
						this.need_ad_cached = iprot.readBool();
						this.setNeed_ad_cachedIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 10:
					if (field.type == TType.I64) {
						this.preload_timeout = iprot.readI64();
						this.setPreload_timeoutIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 20:
					if (field.type == TType.STRUCT) {
						// A fresh CloseConfig is built before reading so values from an earlier
						// read cannot carry over into the new one.
						this.close_config = new CloseConfig();
						this.close_config.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
			}
			// readFieldEnd follows every field, including skipped ones, to keep the protocol in
			// step.
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		this.validate();
	}

	public void write(TProtocol oprot) throws TException {
		// Primitives are written unconditionally, so a round trip always carries them, even if
		// they still hold defaults such as first_install_interval -1 and preload_timeout 2000.
		this.validate();
		oprot.writeStructBegin(STRUCT_DESC);
		oprot.writeFieldBegin(ENABLE_FIELD_DESC);
		oprot.writeBool(this.enable);
		oprot.writeFieldEnd();
		// Null strings are left out entirely; after a read they come back as null, matching the
		// original.
		if (this.chances != null) {
			oprot.writeFieldBegin(CHANCES_FIELD_DESC);
			oprot.writeString(this.chances);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(FIRST_INSTALL_INTERVAL_FIELD_DESC);
		oprot.writeI64(this.first_install_interval);
		oprot.writeFieldEnd();
		if (this.periods != null) {
			oprot.writeFieldBegin(PERIODS_FIELD_DESC);
			oprot.writeString(this.periods);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(NEED_AD_CACHED_FIELD_DESC);
		oprot.writeBool(this.need_ad_cached);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(PRELOAD_TIMEOUT_FIELD_DESC);
		oprot.writeI64(this.preload_timeout);
		oprot.writeFieldEnd();
		if (this.close_config != null) {
			oprot.writeFieldBegin(CLOSE_CONFIG_FIELD_DESC);
			this.close_config.write(oprot);
			oprot.writeFieldEnd();
		}
		// The STOP marker closes the field list that read loops on.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	public void validate() {
	}

	/**
	 * Takes only keys that are present; for example {"enable":false,"preload_timeout":500} sets
	 * enable false with flag 0 and timeout 500 with flag 3, while chances stays null and
	 * first_install_interval stays -1.
	 */
	public void read(JSONObject json) throws TException {
		this.validate();
		try {
			if (json.has(ENABLE_FIELD_DESC.name())) {
				// optBoolean does not throw on a value it cannot read as a boolean; it yields
				// false instead.
				this.enable = json.optBoolean(ENABLE_FIELD_DESC.name());
				this.setEnableIsSet(true);
			}
			if (json.has(CHANCES_FIELD_DESC.name())) {
				this.chances = json.optString(CHANCES_FIELD_DESC.name());
			}
			if (json.has(FIRST_INSTALL_INTERVAL_FIELD_DESC.name())) {
				// optLong likewise gives 0 instead of failing when the value isn't numeric.
				this.first_install_interval = json.optLong(FIRST_INSTALL_INTERVAL_FIELD_DESC.name());
				this.setFirst_install_intervalIsSet(true);
			}
			if (json.has(PERIODS_FIELD_DESC.name())) {
				this.periods = json.optString(PERIODS_FIELD_DESC.name());
			}
			if (json.has(NEED_AD_CACHED_FIELD_DESC.name())) {
				this.need_ad_cached = json.optBoolean(NEED_AD_CACHED_FIELD_DESC.name());
				this.setNeed_ad_cachedIsSet(true);
			}
			if (json.has(PRELOAD_TIMEOUT_FIELD_DESC.name())) {
				this.preload_timeout = json.optLong(PRELOAD_TIMEOUT_FIELD_DESC.name());
				this.setPreload_timeoutIsSet(true);
			}
			if (json.has(CLOSE_CONFIG_FIELD_DESC.name())) {
				// As in the stream reader, the nested config is rebuilt, then filled from the
				// nested JSON object.
				this.close_config = new CloseConfig();
				this.close_config.read(json.optJSONObject(CLOSE_CONFIG_FIELD_DESC.name()));
			}
		} catch (Exception e) {
			throw new TException(e);
		}
	}

	/**
	 * Puts keys into the caller's object, so keys already there that share a field name are
	 * overwritten and others are kept.
	 */
	public void write(JSONObject json) throws TException {
		this.validate();
		try {
			// The result always has enable, first_install_interval, need_ad_cached and
			// preload_timeout; with the example above it would hold enable false,
			// first_install_interval -1, need_ad_cached false and preload_timeout 500, plus
			// close_config.
			json.put(ENABLE_FIELD_DESC.name(), this.enable);
			if (this.chances != null) {
				json.put(CHANCES_FIELD_DESC.name(), this.chances);
			}
			json.put(FIRST_INSTALL_INTERVAL_FIELD_DESC.name(), this.first_install_interval);
			if (this.periods != null) {
				json.put(PERIODS_FIELD_DESC.name(), this.periods);
			}
			json.put(NEED_AD_CACHED_FIELD_DESC.name(), this.need_ad_cached);
			json.put(PRELOAD_TIMEOUT_FIELD_DESC.name(), this.preload_timeout);
			if (this.close_config != null) {
				// The nested config is serialized into its own object and stored under the
				// close_config key rather than merged into this one.
				JSONObject closeConfigJson = new JSONObject();
				this.close_config.write(closeConfigJson);
				json.put(CLOSE_CONFIG_FIELD_DESC.name(), closeConfigJson);
			}
		} catch (Exception e) {
			throw new TException(e);
		}
	}
}
