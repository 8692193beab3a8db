/*
 * Holds one placement's settings as a Thrift struct and converts them to and from both a Thrift
 * protocol stream and an org.json object. The no-argument constructor fills in defaults, and
 * either read method then overlays only the fields present in the input, so anything absent keeps
 * its earlier value. Both writers emit every primitive field but skip object fields that are null,
 * and equals checks an object field's presence as well as its value. The units field is a Vector
 * of Vectors of Unit, which the copy constructor, both readers and both writers walk two levels
 * deep, with each Unit converting itself.
 */
package com.lorratec.ad.protocol;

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

/**
 * Implements the raw, non-generic TBase interface, and the field descriptors below supply both the
 * Thrift ids used by the stream methods and the key names used by the JSON methods.
 */
public class Placement implements TBase{
  private static final TStruct STRUCT_DESC = new TStruct("");
  /**
   * Each descriptor pairs a name with a Thrift type and a field id; the stream read switches on
   * the id and the JSON methods use the name as the key, so changing either one changes the format
   * on that side. The ids run 1 to 10, then 21 to 23, then 30 and 31.
   */
  public static final TField ENABLE_FIELD_DESC = new TField("enable", TType.BOOL, (short)1);
  public static final TField STRATEGY_FIELD_DESC = new TField("strategy", TType.STRING, (short)2);
  public static final TField TIMEOUT_FIELD_DESC = new TField("timeout", TType.I64, (short)3);
  public static final TField COMMENT_FIELD_DESC = new TField("comment", TType.STRING, (short)4);
  public static final TField DAILY_SHOW_LIMIT_FIELD_DESC = new TField("daily_show_limit", TType.I32, (short)5);
  public static final TField SHOW_INTERVAL_FIELD_DESC = new TField("show_interval", TType.I64, (short)6);
  public static final TField AUTO_CACHE_FIELD_DESC = new TField("auto_cache", TType.BOOL, (short)7);
  public static final TField CACHE_COUNT_FIELD_DESC = new TField("cache_count", TType.I32, (short)8);
  public static final TField PROBABILITY_FIELD_DESC = new TField("probability", TType.I32, (short)9);
  /**
   * Declared as a LIST whose elements are themselves lists of Unit structs; write emits that
   * nesting and read expects it.
   */
  public static final TField UNITS_FIELD_DESC = new TField("units", TType.LIST, (short)10);
  public static final TField AUTO_CACHE_CHANCES_FIELD_DESC = new TField("auto_cache_chances", TType.STRING, (short)21);
  public static final TField AUTO_CACHE_PERIODS_FIELD_DESC = new TField("auto_cache_periods", TType.STRING, (short)22);
  public static final TField AUTO_CACHE_PROCESS_FIELD_DESC = new TField("auto_cache_process", TType.STRING, (short)23);
  public static final TField FACEBOOK_CLICK_AREAS_FIELD_DESC = new TField("facebook_click_areas", TType.STRING, (short)30);
  public static final TField DESTROY_ON_DETACH_FIELD_DESC = new TField("destroy_on_detach", TType.BOOL, (short)31);
  
  /**
   * Holds one flag per primitive field, in this order: enable, timeout, daily_show_limit,
   * show_interval, auto_cache, cache_count, probability and destroy_on_detach. Both read methods
   * raise a flag when they load that field, and the copy constructor copies the array, but write
   * and equals look only at the values themselves.
   */
  private boolean[] __isset_vector = new boolean[8];
  private boolean enable;
  private String strategy;
  private long timeout;
  private String comment;
  private int daily_show_limit;
  private long show_interval;
  private boolean auto_cache;
  private int cache_count;
  private int probability;
  /**
   * An outer Vector of inner Vectors, each inner one holding Unit objects; null means the field is
   * absent, and the casts in the copy constructor and both writers rely on this shape.
   */
  private Vector units;
  private String auto_cache_chances;
  private String auto_cache_periods;
  private String auto_cache_process;
  private String facebook_click_areas;
  private boolean destroy_on_detach;

  /**
   * Fields not assigned here keep Java defaults: comment, units and the four strings from
   * auto_cache_chances to facebook_click_areas stay null, so both writers leave them out until
   * they are set. All eight presence flags start false.
   */
  public Placement() {
    this.enable = true;
    this.strategy = "fall";
    this.timeout = -1L;
    this.daily_show_limit = -1;
    this.show_interval = -1L;
    this.auto_cache = false;
    this.cache_count = 0;
    this.probability = -1;
    this.destroy_on_detach = true;
  }

  /**
   * other must not be null. Strings are shared because they are immutable, while units gets new
   * outer and inner Vectors and a new Unit per element, so adding to or removing from a nested
   * list of the copy does not touch other's lists.
   */
  public Placement(
    Placement other) {
    // The presence flags are copied first, using the length of other's array, which is 8 for every
    // instance of this class.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    this.enable = other.enable;
    if (other.isSetStrategy()) {
      this.strategy = other.strategy;
    }
    this.timeout = other.timeout;
    if (other.isSetComment()) {
      this.comment = other.comment;
    }
    this.daily_show_limit = other.daily_show_limit;
    this.show_interval = other.show_interval;
    this.auto_cache = other.auto_cache;
    this.cache_count = other.cache_count;
    this.probability = other.probability;
    if (other.isSetUnits()) {
      Vector __this__units = new Vector();
      for (Enumeration _list_vector_index = other.units.elements() ; _list_vector_index.hasMoreElements() ; ) {
        // These casts throw ClassCastException if units holds anything other than Vectors of Unit.
        Vector other_element = (Vector)_list_vector_index.nextElement();
        
        Vector __this__units_element = new Vector();
        for (Enumeration _list_vector_index_element = other_element.elements() ; _list_vector_index_element.hasMoreElements() ; ) {
          Unit other_element_element = (Unit)_list_vector_index_element.nextElement();
          
          // Each element goes through Unit's copy constructor rather than being shared.
          __this__units_element.addElement(new Unit(other_element_element));
        }
        __this__units.addElement(__this__units_element);
      }
      this.units = __this__units;
    }
    if (other.isSetAuto_cache_chances()) {
      this.auto_cache_chances = other.auto_cache_chances;
    }
    if (other.isSetAuto_cache_periods()) {
      this.auto_cache_periods = other.auto_cache_periods;
    }
    if (other.isSetAuto_cache_process()) {
      this.auto_cache_process = other.auto_cache_process;
    }
    if (other.isSetFacebook_click_areas()) {
      this.facebook_click_areas = other.facebook_click_areas;
    }
    this.destroy_on_detach = other.destroy_on_detach;
  }

  public Placement deepCopy() {
    return new Placement(this);
  }

  public boolean isEnable() {
    return this.enable;
  }

  /**
   * Only toggles flag 0; the enable value itself is left as it is, and the other IsSet setters
   * likewise only touch their own slot.
   */
  public void setEnableIsSet(boolean __value) {
    this.__isset_vector[0] = __value;
  }

  public String getStrategy() {
    return this.strategy;
  }

  /**
   * For object fields, presence simply means non-null, and equals, the copy constructor and both
   * writers use this same test.
   */
  public boolean isSetStrategy() {
    return this.strategy != null;
  }

  public long getTimeout() {
    return this.timeout;
  }

  public void setTimeoutIsSet(boolean __value) {
    this.__isset_vector[1] = __value;
  }

  public boolean isSetComment() {
    return this.comment != null;
  }

  public int getDaily_show_limit() {
    return this.daily_show_limit;
  }

  public void setDaily_show_limitIsSet(boolean __value) {
    this.__isset_vector[2] = __value;
  }

  public long getShow_interval() {
    return this.show_interval;
  }

  public void setShow_intervalIsSet(boolean __value) {
    this.__isset_vector[3] = __value;
  }

  public boolean isAuto_cache() {
    return this.auto_cache;
  }

  public void setAuto_cacheIsSet(boolean __value) {
    this.__isset_vector[4] = __value;
  }

  public int getCache_count() {
    return this.cache_count;
  }

  public void setCache_countIsSet(boolean __value) {
    this.__isset_vector[5] = __value;
  }

  public int getProbability() {
    return this.probability;
  }

  public void setProbabilityIsSet(boolean __value) {
    this.__isset_vector[6] = __value;
  }

  public Vector getUnits() {
    return this.units;
  }

  public boolean isSetUnits() {
    return this.units != null;
  }

  public String getAuto_cache_chances() {
    return this.auto_cache_chances;
  }

  public boolean isSetAuto_cache_chances() {
    return this.auto_cache_chances != null;
  }

  public String getAuto_cache_periods() {
    return this.auto_cache_periods;
  }

  public boolean isSetAuto_cache_periods() {
    return this.auto_cache_periods != null;
  }

  public String getAuto_cache_process() {
    return this.auto_cache_process;
  }

  public boolean isSetAuto_cache_process() {
    return this.auto_cache_process != null;
  }

  public String getFacebook_click_areas() {
    return this.facebook_click_areas;
  }

  public boolean isSetFacebook_click_areas() {
    return this.facebook_click_areas != null;
  }

  public boolean isDestroy_on_detach() {
    return this.destroy_on_detach;
  }

  public void setDestroy_on_detachIsSet(boolean __value) {
    this.__isset_vector[7] = __value;
  }

  /**
   * null and any object that is not a Placement compare unequal, while a Placement is passed on to
   * the typed overload below.
   */
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof Placement)
      return this.equals((Placement)that);
    return false;
  }

  /**
   * Compares the fields in id order and returns false at the first difference.
   */
  public boolean equals(Placement that) {
    if (that == null)
      return false;

    // Primitive fields always count as present on both sides, so the flags play no part and only
    // the values decide. For example, two objects with timeout -1 match whether or not either of
    // them read a timeout.
    boolean this_present_enable = true;
    boolean that_present_enable = true;
    if (this_present_enable || that_present_enable) {
      if (!(this_present_enable && that_present_enable))
        return false;
      if (this.enable != that.enable)
        return false;
    }

    // For object fields, both null counts as equal, exactly one null returns false, and otherwise
    // String.equals decides.
    boolean this_present_strategy = true && this.isSetStrategy();
    boolean that_present_strategy = true && that.isSetStrategy();
    if (this_present_strategy || that_present_strategy) {
      if (!(this_present_strategy && that_present_strategy))
        return false;
      if (!this.strategy.equals(that.strategy))
        return false;
    }

    boolean this_present_timeout = true;
    boolean that_present_timeout = true;
    if (this_present_timeout || that_present_timeout) {
      if (!(this_present_timeout && that_present_timeout))
        return false;
      if (this.timeout != that.timeout)
        return false;
    }

    boolean this_present_comment = true && this.isSetComment();
    boolean that_present_comment = true && that.isSetComment();
    if (this_present_comment || that_present_comment) {
      if (!(this_present_comment && that_present_comment))
        return false;
      if (!this.comment.equals(that.comment))
        return false;
    }

    boolean this_present_daily_show_limit = true;
    boolean that_present_daily_show_limit = true;
    if (this_present_daily_show_limit || that_present_daily_show_limit) {
      if (!(this_present_daily_show_limit && that_present_daily_show_limit))
        return false;
      if (this.daily_show_limit != that.daily_show_limit)
        return false;
    }

    boolean this_present_show_interval = true;
    boolean that_present_show_interval = true;
    if (this_present_show_interval || that_present_show_interval) {
      if (!(this_present_show_interval && that_present_show_interval))
        return false;
      if (this.show_interval != that.show_interval)
        return false;
    }

    boolean this_present_auto_cache = true;
    boolean that_present_auto_cache = true;
    if (this_present_auto_cache || that_present_auto_cache) {
      if (!(this_present_auto_cache && that_present_auto_cache))
        return false;
      if (this.auto_cache != that.auto_cache)
        return false;
    }

    boolean this_present_cache_count = true;
    boolean that_present_cache_count = true;
    if (this_present_cache_count || that_present_cache_count) {
      if (!(this_present_cache_count && that_present_cache_count))
        return false;
      if (this.cache_count != that.cache_count)
        return false;
    }

    boolean this_present_probability = true;
    boolean that_present_probability = true;
    if (this_present_probability || that_present_probability) {
      if (!(this_present_probability && that_present_probability))
        return false;
      if (this.probability != that.probability)
        return false;
    }

    // Vector.equals compares sizes and then each pair of inner Vectors, which compare their Unit
    // elements pairwise with Unit.equals, so order matters: [[a, b]] and [[b, a]] differ.
    boolean this_present_units = true && this.isSetUnits();
    boolean that_present_units = true && that.isSetUnits();
    if (this_present_units || that_present_units) {
      if (!(this_present_units && that_present_units))
        return false;
      if (!this.units.equals(that.units))
        return false;
    }

    boolean this_present_auto_cache_chances = true && this.isSetAuto_cache_chances();
    boolean that_present_auto_cache_chances = true && that.isSetAuto_cache_chances();
    if (this_present_auto_cache_chances || that_present_auto_cache_chances) {
      if (!(this_present_auto_cache_chances && that_present_auto_cache_chances))
        return false;
      if (!this.auto_cache_chances.equals(that.auto_cache_chances))
        return false;
    }

    boolean this_present_auto_cache_periods = true && this.isSetAuto_cache_periods();
    boolean that_present_auto_cache_periods = true && that.isSetAuto_cache_periods();
    if (this_present_auto_cache_periods || that_present_auto_cache_periods) {
      if (!(this_present_auto_cache_periods && that_present_auto_cache_periods))
        return false;
      if (!this.auto_cache_periods.equals(that.auto_cache_periods))
        return false;
    }

    boolean this_present_auto_cache_process = true && this.isSetAuto_cache_process();
    boolean that_present_auto_cache_process = true && that.isSetAuto_cache_process();
    if (this_present_auto_cache_process || that_present_auto_cache_process) {
      if (!(this_present_auto_cache_process && that_present_auto_cache_process))
        return false;
      if (!this.auto_cache_process.equals(that.auto_cache_process))
        return false;
    }

    boolean this_present_facebook_click_areas = true && this.isSetFacebook_click_areas();
    boolean that_present_facebook_click_areas = true && that.isSetFacebook_click_areas();
    if (this_present_facebook_click_areas || that_present_facebook_click_areas) {
      if (!(this_present_facebook_click_areas && that_present_facebook_click_areas))
        return false;
      if (!this.facebook_click_areas.equals(that.facebook_click_areas))
        return false;
    }

    boolean this_present_destroy_on_detach = true;
    boolean that_present_destroy_on_detach = true;
    if (this_present_destroy_on_detach || that_present_destroy_on_detach) {
      if (!(this_present_destroy_on_detach && that_present_destroy_on_detach))
        return false;
      if (this.destroy_on_detach != that.destroy_on_detach)
        return false;
    }

    return true;
  }

  public int hashCode() {
    return 0;
  }

  /**
   * Reads fields until the STOP marker and overlays each known one onto the current values without
   * resetting anything first, so a reused object keeps any field the stream leaves out. For
   * example, a stream that carries only ids 1 and 5 changes enable and daily_show_limit and raises
   * flags 0 and 2, while strategy stays "fall" and timeout stays -1.
   */
  public void read(TProtocol iprot) throws TException {
    TField __field;
    iprot.readStructBegin();
    while (true)
    {
      __field = iprot.readFieldBegin();
      if (__field.type == TType.STOP) { 
        break;
      }
      switch (__field.id)
      {
        case 1:
          // A known id that arrives with an unexpected type is skipped rather than failing, which
          // leaves the field's old value in place.
          if (__field.type == TType.BOOL) {
            this.enable = iprot.readBool();
            this.setEnableIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2:
          if (__field.type == TType.STRING) {
            this.strategy = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 3:
          if (__field.type == TType.I64) {
            this.timeout = iprot.readI64();
            this.setTimeoutIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 4:
          if (__field.type == TType.STRING) {
            this.comment = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 5:
          if (__field.type == TType.I32) {
            this.daily_show_limit = iprot.readI32();
            this.setDaily_show_limitIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 6:
          if (__field.type == TType.I64) {
            this.show_interval = iprot.readI64();
            this.setShow_intervalIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 7:
          if (__field.type == TType.BOOL) {
            this.auto_cache = iprot.readBool();
            this.setAuto_cacheIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 8:
          if (__field.type == TType.I32) {
            this.cache_count = iprot.readI32();
            this.setCache_countIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 9:
          if (__field.type == TType.I32) {
            this.probability = iprot.readI32();
            this.setProbabilityIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 10:
          if (__field.type == TType.LIST) {
            {
              // The outer list header gives the number of inner lists. Each inner list has its own
              // begin and end pair, and its elements are read in order as Unit structs.
              TList _list = iprot.readListBegin();
              // Replaces any previous units rather than appending to them.
              this.units = new Vector(_list.size);
              for (int _i = 0; _i < _list.size; ++_i)
              {
                Vector _elem = null;
                {
                  TList _list2 = iprot.readListBegin();
                  _elem = new Vector(_list2.size);
                  for (int _i2 = 0; _i2 < _list2.size; ++_i2)
                  {
                    Unit _elem2;
                    _elem2 = new Unit();
                    _elem2.read(iprot);
                    _elem.addElement(_elem2);
                  }
                  iprot.readListEnd();
                }
                this.units.addElement(_elem);
              }
              iprot.readListEnd();
            }
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 21:
          if (__field.type == TType.STRING) {
            this.auto_cache_chances = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 22:
          if (__field.type == TType.STRING) {
            this.auto_cache_periods = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 23:
          if (__field.type == TType.STRING) {
            this.auto_cache_process = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 30:
          if (__field.type == TType.STRING) {
            this.facebook_click_areas = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 31:
          if (__field.type == TType.BOOL) {
            this.destroy_on_detach = iprot.readBool();
            this.setDestroy_on_detachIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        // Unknown ids, such as 11 or 24, are skipped, so a stream carrying extra fields still
        // reads.
        default:
          TProtocolUtil.skip(iprot, __field.type);
          break;
      }
      // Called for every field, whether it was read or skipped, to keep the protocol in step.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    validate();
  }

  /**
   * Writes in ascending id order. Enable, timeout, daily_show_limit, show_interval, auto_cache,
   * cache_count, probability and destroy_on_detach are always written, each object field only when
   * it is non-null, and the STOP marker that read loops on comes last.
   */
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    oprot.writeFieldBegin(ENABLE_FIELD_DESC);
    oprot.writeBool(this.enable);
    oprot.writeFieldEnd();
    if (this.strategy != null) {
      oprot.writeFieldBegin(STRATEGY_FIELD_DESC);
      oprot.writeString(this.strategy);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(TIMEOUT_FIELD_DESC);
    oprot.writeI64(this.timeout);
    oprot.writeFieldEnd();
    if (this.comment != null) {
      oprot.writeFieldBegin(COMMENT_FIELD_DESC);
      oprot.writeString(this.comment);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(DAILY_SHOW_LIMIT_FIELD_DESC);
    oprot.writeI32(this.daily_show_limit);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(SHOW_INTERVAL_FIELD_DESC);
    oprot.writeI64(this.show_interval);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(AUTO_CACHE_FIELD_DESC);
    oprot.writeBool(this.auto_cache);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(CACHE_COUNT_FIELD_DESC);
    oprot.writeI32(this.cache_count);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(PROBABILITY_FIELD_DESC);
    oprot.writeI32(this.probability);
    oprot.writeFieldEnd();
    if (this.units != null) {
      oprot.writeFieldBegin(UNITS_FIELD_DESC);
      {
        // The outer header declares LIST elements and the outer size, and each inner header
        // declares STRUCT and its own size, matching what read expects; an empty units Vector
        // still writes the field, with a zero-length list.
        oprot.writeListBegin(new TList(TType.LIST, this.units.size()));
        for (Enumeration _iter3_index = this.units.elements() ; _iter3_index.hasMoreElements() ; ) {
          Vector _iter3 = (Vector)_iter3_index.nextElement();
          {
            oprot.writeListBegin(new TList(TType.STRUCT, _iter3.size()));
            for (Enumeration _iter4_index = _iter3.elements() ; _iter4_index.hasMoreElements(); ) {
              Unit _iter4 = (Unit)_iter4_index.nextElement();
              // Each Unit writes itself as a nested struct.
              _iter4.write(oprot);
            }
            oprot.writeListEnd();
          }
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    if (this.auto_cache_chances != null) {
      oprot.writeFieldBegin(AUTO_CACHE_CHANCES_FIELD_DESC);
      oprot.writeString(this.auto_cache_chances);
      oprot.writeFieldEnd();
    }
    if (this.auto_cache_periods != null) {
      oprot.writeFieldBegin(AUTO_CACHE_PERIODS_FIELD_DESC);
      oprot.writeString(this.auto_cache_periods);
      oprot.writeFieldEnd();
    }
    if (this.auto_cache_process != null) {
      oprot.writeFieldBegin(AUTO_CACHE_PROCESS_FIELD_DESC);
      oprot.writeString(this.auto_cache_process);
      oprot.writeFieldEnd();
    }
    if (this.facebook_click_areas != null) {
      oprot.writeFieldBegin(FACEBOOK_CLICK_AREAS_FIELD_DESC);
      oprot.writeString(this.facebook_click_areas);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(DESTROY_ON_DETACH_FIELD_DESC);
    oprot.writeBool(this.destroy_on_detach);
    oprot.writeFieldEnd();
    // This stop field ends the loop in read; without it, read would go on calling readFieldBegin
    // past this struct.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() {

  }

  /** Recursively reads this TBase object from the JSONObject provided */
  public void read(JSONObject __json) throws TException {
    validate();

    // The keys are the descriptor names, such as enable, strategy and timeout, and a missing key
    // leaves its field untouched, as in the stream read. Any exception raised inside, including
    // one from Unit.read, comes back wrapped in a TException.
    try {
        if (__json.has(ENABLE_FIELD_DESC.name())) {
            // optBoolean gives false when the value is neither a boolean nor a "true" or "false"
            // string, yet the flag is still raised because only the key's presence is checked.
            this.enable = __json.optBoolean(ENABLE_FIELD_DESC.name());
            this.setEnableIsSet(true);
        }

        if (__json.has(STRATEGY_FIELD_DESC.name())) {
            this.strategy = __json.optString(STRATEGY_FIELD_DESC.name());
        }

        if (__json.has(TIMEOUT_FIELD_DESC.name())) {
            this.timeout = __json.optLong(TIMEOUT_FIELD_DESC.name());
            this.setTimeoutIsSet(true);
        }

        if (__json.has(COMMENT_FIELD_DESC.name())) {
            this.comment = __json.optString(COMMENT_FIELD_DESC.name());
        }

        if (__json.has(DAILY_SHOW_LIMIT_FIELD_DESC.name())) {
            // optInt falls back to 0 when the value cannot be turned into a number, so
            // {"daily_show_limit":"x"} stores 0 and still raises flag 2.
            this.daily_show_limit = __json.optInt(DAILY_SHOW_LIMIT_FIELD_DESC.name());
            this.setDaily_show_limitIsSet(true);
        }

        if (__json.has(SHOW_INTERVAL_FIELD_DESC.name())) {
            this.show_interval = __json.optLong(SHOW_INTERVAL_FIELD_DESC.name());
            this.setShow_intervalIsSet(true);
        }

        if (__json.has(AUTO_CACHE_FIELD_DESC.name())) {
            this.auto_cache = __json.optBoolean(AUTO_CACHE_FIELD_DESC.name());
            this.setAuto_cacheIsSet(true);
        }

        if (__json.has(CACHE_COUNT_FIELD_DESC.name())) {
            this.cache_count = __json.optInt(CACHE_COUNT_FIELD_DESC.name());
            this.setCache_countIsSet(true);
        }

        if (__json.has(PROBABILITY_FIELD_DESC.name())) {
            this.probability = __json.optInt(PROBABILITY_FIELD_DESC.name());
            this.setProbabilityIsSet(true);
        }

        if (__json.has(UNITS_FIELD_DESC.name())) {
            // optJSONArray returns null when units is not an array, and the length call on the
            // next line then throws; the catch below wraps that exception. Each inner entry is
            // read the same way, and each of its items becomes a new Unit filled by Unit.read,
            // replacing any earlier units.
            JSONArray _list5 = __json.optJSONArray(UNITS_FIELD_DESC.name());
            this.units = new Vector( _list5.length());
            for (int _i6 = 0; _i6 < _list5.length(); ++_i6) {
                Vector _elem7;
                JSONArray _list8 = _list5.optJSONArray(_i6);
                _elem7 = new Vector( _list8.length());
                for (int _i9 = 0; _i9 < _list8.length(); ++_i9) {
                    Unit _elem10;
                    _elem10 = new Unit();
                    _elem10.read(_list8.optJSONObject(_i9));
                    _elem7.addElement(_elem10);
                }
                this.units.addElement(_elem7);
            }
        }

        if (__json.has(AUTO_CACHE_CHANCES_FIELD_DESC.name())) {
            this.auto_cache_chances = __json.optString(AUTO_CACHE_CHANCES_FIELD_DESC.name());
        }

        if (__json.has(AUTO_CACHE_PERIODS_FIELD_DESC.name())) {
            this.auto_cache_periods = __json.optString(AUTO_CACHE_PERIODS_FIELD_DESC.name());
        }

        if (__json.has(AUTO_CACHE_PROCESS_FIELD_DESC.name())) {
            this.auto_cache_process = __json.optString(AUTO_CACHE_PROCESS_FIELD_DESC.name());
        }

        if (__json.has(FACEBOOK_CLICK_AREAS_FIELD_DESC.name())) {
            this.facebook_click_areas = __json.optString(FACEBOOK_CLICK_AREAS_FIELD_DESC.name());
        }

        if (__json.has(DESTROY_ON_DETACH_FIELD_DESC.name())) {
            this.destroy_on_detach = __json.optBoolean(DESTROY_ON_DETACH_FIELD_DESC.name());
            this.setDestroy_on_detachIsSet(true);
        }

    } catch (Exception e) {
      throw new TException(e);
    }
  }

  /** Recursively writes this TBase object into the JSONObject provided */
  public void write(JSONObject __json) throws TException {
    validate();

    // Primitive fields are boxed and always put, object fields only when non-null, so a null
    // strategy or comment produces no key at all, and existing keys in the target object are
    // overwritten. For example, a fresh Placement yields enable true, strategy "fall", timeout -1,
    // daily_show_limit -1, show_interval -1, auto_cache false, cache_count 0, probability -1 and
    // destroy_on_detach true, with no comment or units keys.
    try {
      __json.put(ENABLE_FIELD_DESC.name(), Boolean.valueOf(this.enable));
      if (this.strategy != null) {
        __json.put(STRATEGY_FIELD_DESC.name(), this.strategy);
      }
      __json.put(TIMEOUT_FIELD_DESC.name(), Long.valueOf(this.timeout));
      if (this.comment != null) {
        __json.put(COMMENT_FIELD_DESC.name(), this.comment);
      }
      __json.put(DAILY_SHOW_LIMIT_FIELD_DESC.name(), Integer.valueOf(this.daily_show_limit));
      __json.put(SHOW_INTERVAL_FIELD_DESC.name(), Long.valueOf(this.show_interval));
      __json.put(AUTO_CACHE_FIELD_DESC.name(), Boolean.valueOf(this.auto_cache));
      __json.put(CACHE_COUNT_FIELD_DESC.name(), Integer.valueOf(this.cache_count));
      __json.put(PROBABILITY_FIELD_DESC.name(), Integer.valueOf(this.probability));
      if (this.units != null) {
        // Builds an array of arrays: each inner Vector becomes a JSONArray and each Unit becomes a
        // new JSONObject filled by Unit.write, the same shape the JSON read walks.
        JSONArray json_array_12 = new JSONArray();
        for (Enumeration _iter13_index = this.units.elements(); _iter13_index.hasMoreElements() ; ) {
          Vector _iter13 = (Vector)_iter13_index.nextElement();
          JSONArray _tmp15 = new JSONArray();
          for (Enumeration _iter16_index = _iter13.elements() ; _iter16_index.hasMoreElements() ; ) {
            Unit _iter16 = (Unit)_iter16_index.nextElement();
            JSONObject _tmp17 = new JSONObject();
            _iter16.write(_tmp17);
            _tmp15.put(_tmp17);
          }
          json_array_12.put(_tmp15);
        }
        __json.put(UNITS_FIELD_DESC.name(), json_array_12);
      }
      if (this.auto_cache_chances != null) {
        __json.put(AUTO_CACHE_CHANCES_FIELD_DESC.name(), this.auto_cache_chances);
      }
      if (this.auto_cache_periods != null) {
        __json.put(AUTO_CACHE_PERIODS_FIELD_DESC.name(), this.auto_cache_periods);
      }
      if (this.auto_cache_process != null) {
        __json.put(AUTO_CACHE_PROCESS_FIELD_DESC.name(), this.auto_cache_process);
      }
      if (this.facebook_click_areas != null) {
        __json.put(FACEBOOK_CLICK_AREAS_FIELD_DESC.name(), this.facebook_click_areas);
      }
      __json.put(DESTROY_ON_DETACH_FIELD_DESC.name(), Boolean.valueOf(this.destroy_on_detach));
    } catch (Exception e) {
      throw new TException(e);
    }
  }

}
