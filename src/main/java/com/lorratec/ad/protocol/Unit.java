/*
 * Holds one record of seven primitive fields, which start at fixed defaults, and twelve optional
 * strings, and moves it between Thrift protocol streams and org.json objects. Strings count as set
 * only when non-null. Primitives carry a flag in __isset_vector that the readers raise when a
 * value arrives, but equals and both writers ignore those flags and always compare or emit the
 * primitives. read(TProtocol) and read(JSONObject) overwrite only the fields they find, so
 * anything absent from the input keeps its default or earlier contents, and the writers mirror
 * this by omitting null strings. validate() runs around each transfer and has an empty body, so no
 * field is required.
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

/**
 * Implements TBase through the two protocol and two JSON read/write methods below, and instances
 * are mutable.
 */
public class Unit implements TBase {

  // isset id assignments
  private static final int __ENABLE_ISSET_ID = 0;
  /**
   * Each constant indexes __isset_vector. The seven ids 0 to 6 match the array length of 7, so
   * adding another primitive field needs both a new id and a larger array.
   */
  private static final int __TIMEOUT_ISSET_ID = 1;
  private static final int __WEIGHT_ISSET_ID = 2;
  private static final int __COUNT_ISSET_ID = 3;
  private static final int __SUB_TYPE_ISSET_ID = 4;
  private static final int __REWARD_ISSET_ID = 5;
  private static final int __MEDIA_ISSET_ID = 6;
  /**
   * Holds one flag per primitive field, false until a reader or a setXIsSet call raises it.
   * Strings need no flag because null marks them absent.
   */
  private boolean[] __isset_vector = new boolean[7];
  /**
   * Struct descriptor handed to writeStructBegin in write(TProtocol).
   */
  private static final TStruct STRUCT_DESC = new TStruct("");
  /**
   * Each descriptor pairs a wire name, a Thrift type and a field id. The id drives the switch in
   * read(TProtocol) and the name is the key in both JSON methods, so changing either breaks
   * compatibility with data already written.
   */
  public static final TField ENABLE_FIELD_DESC = new TField("enable", TType.BOOL, (short)1);
  public static final TField PLATFORM_FIELD_DESC = new TField("platform", TType.STRING, (short)2);
  public static final TField TYPE_FIELD_DESC = new TField("type", TType.STRING, (short)3);
  public static final TField SIZE_FIELD_DESC = new TField("size", TType.STRING, (short)4);
  public static final TField TIMEOUT_FIELD_DESC = new TField("timeout", TType.I64, (short)5);
  public static final TField WEIGHT_FIELD_DESC = new TField("weight", TType.I32, (short)6);
  public static final TField COUNT_FIELD_DESC = new TField("count", TType.I32, (short)7);
  public static final TField SUB_TYPE_FIELD_DESC = new TField("sub_type", TType.I32, (short)8);
  public static final TField REWARD_FIELD_DESC = new TField("reward", TType.I32, (short)9);
  public static final TField MEDIA_FIELD_DESC = new TField("media", TType.BOOL, (short)10);
  public static final TField SHOW_AS_FIELD_DESC = new TField("show_as", TType.STRING, (short)11);
  /**
   * Ids jump from 11 to 20 and later to 40. The reader's switch lists exactly these ids, and any
   * other id is skipped.
   */
  public static final TField AD_ID_FIELD_DESC = new TField("ad_id", TType.STRING, (short)20);
  public static final TField URL_FIELD_DESC = new TField("url", TType.STRING, (short)21);
  public static final TField ICON_URL_FIELD_DESC = new TField("icon_url", TType.STRING, (short)22);
  public static final TField IMG_URL_FIELD_DESC = new TField("img_url", TType.STRING, (short)23);
  public static final TField TITLE_FIELD_DESC = new TField("title", TType.STRING, (short)24);
  public static final TField CONTENT_FIELD_DESC = new TField("content", TType.STRING, (short)25);
  public static final TField PACKAGE_NAME_FIELD_DESC = new TField("package_name", TType.STRING, (short)26);
  public static final TField FACEBOOK_CLICK_AREAS_FIELD_DESC = new TField("facebook_click_areas", TType.STRING, (short)40);

  /**
   * Primitive fields always hold a value, so they are always written and always compared. Their
   * starting values come from the no-arg constructor.
   */
  private boolean enable;
  /**
   * String fields stay null until a reader assigns them, and null means absent to the isSet
   * methods, to equals and to both writers.
   */
  private String platform;
  private String type;
  private String size;
  private long timeout;
  private int weight;
  private int count;
  private int sub_type;
  private int reward;

  private boolean media;

  private String show_as;
  private String ad_id;
  private String url;
  private String icon_url;
  private String img_url;
  private String title;
  private String content;
  private String package_name;
  private String facebook_click_areas;

  /**
   * Sets the primitive defaults that a reader keeps when its input lacks a field; for example, a
   * stream with no field 6 leaves weight at 10. All isset flags stay false and all strings stay
   * null.
   */
  public Unit() {
    this.enable = true;

    this.timeout = -1L;

    this.weight = 10;

    this.count = 1;

    this.sub_type = 0;

    this.reward = 0;

    this.media = true;

  }

  /**
   * Copies the isset flags first, then every field. Strings are shared by reference, and String is
   * immutable. The isSet guards only skip copying a null that the new object already holds.
   */
  public Unit(
    Unit other) {
    // Copies other's full flag array. Both arrays have 7 entries because each Unit allocates its
    // own at that size.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    this.enable = other.enable;
    if (other.isSetPlatform()) {
      this.platform = other.platform;
    }
    if (other.isSetType()) {
      this.type = other.type;
    }
    if (other.isSetSize()) {
      this.size = other.size;
    }
    this.timeout = other.timeout;
    this.weight = other.weight;
    this.count = other.count;
    this.sub_type = other.sub_type;
    this.reward = other.reward;
    this.media = other.media;
    if (other.isSetShow_as()) {
      this.show_as = other.show_as;
    }
    if (other.isSetAd_id()) {
      this.ad_id = other.ad_id;
    }
    if (other.isSetUrl()) {
      this.url = other.url;
    }
    if (other.isSetIcon_url()) {
      this.icon_url = other.icon_url;
    }
    if (other.isSetImg_url()) {
      this.img_url = other.img_url;
    }
    if (other.isSetTitle()) {
      this.title = other.title;
    }
    if (other.isSetContent()) {
      this.content = other.content;
    }
    if (other.isSetPackage_name()) {
      this.package_name = other.package_name;
    }
    if (other.isSetFacebook_click_areas()) {
      this.facebook_click_areas = other.facebook_click_areas;
    }
  }

  /**
   * Returns a field-by-field copy built by the copy constructor, so later reads into the copy do
   * not touch this object's fields or flags.
   */
  public Unit deepCopy() {
    return new Unit(this);
  }

  public boolean isEnable() {
    return this.enable;
  }

  /**
   * Only records the flag. The enable value itself changes only in the constructors and the two
   * readers.
   */
  public void setEnableIsSet(boolean __value) {
    __isset_vector[__ENABLE_ISSET_ID] = __value;
  }

  public String getPlatform() {
    return this.platform;
  }

  /**
   * Presence of a string is a null check, so an empty string read from input counts as set.
   */
  public boolean isSetPlatform() {
    return this.platform != null;
  }

  public String getType() {
    return this.type;
  }

  public boolean isSetType() {
    return this.type != null;
  }

  public String getSize() {
    return this.size;
  }

  public boolean isSetSize() {
    return this.size != null;
  }

  public long getTimeout() {
    return this.timeout;
  }

  public void setTimeoutIsSet(boolean __value) {
    __isset_vector[__TIMEOUT_ISSET_ID] = __value;
  }

  public int getWeight() {
    return this.weight;
  }

  public void setWeightIsSet(boolean __value) {
    __isset_vector[__WEIGHT_ISSET_ID] = __value;
  }

  public int getCount() {
    return this.count;
  }

  public void setCountIsSet(boolean __value) {
    __isset_vector[__COUNT_ISSET_ID] = __value;
  }

  public int getSub_type() {
    return this.sub_type;
  }

  public void setSub_typeIsSet(boolean __value) {
    __isset_vector[__SUB_TYPE_ISSET_ID] = __value;
  }

  /**
   * The reward value is assigned only by the constructors and the readers; this method touches the
   * flag alone.
   */
  public void setRewardIsSet(boolean __value) {
    __isset_vector[__REWARD_ISSET_ID] = __value;
  }

  public boolean isMedia() {
    return this.media;
  }

  public void setMediaIsSet(boolean __value) {
    __isset_vector[__MEDIA_ISSET_ID] = __value;
  }

  public String getShow_as() {
    return this.show_as;
  }

  public boolean isSetShow_as() {
    return this.show_as != null;
  }

  public String getAd_id() {
    return this.ad_id;
  }

  public boolean isSetAd_id() {
    return this.ad_id != null;
  }

  public String getUrl() {
    return this.url;
  }

  public boolean isSetUrl() {
    return this.url != null;
  }

  public String getIcon_url() {
    return this.icon_url;
  }

  public boolean isSetIcon_url() {
    return this.icon_url != null;
  }

  public String getImg_url() {
    return this.img_url;
  }

  public boolean isSetImg_url() {
    return this.img_url != null;
  }

  public String getTitle() {
    return this.title;
  }

  public boolean isSetTitle() {
    return this.title != null;
  }

  public String getContent() {
    return this.content;
  }

  public boolean isSetContent() {
    return this.content != null;
  }

  public boolean isSetPackage_name() {
    return this.package_name != null;
  }

  public String getFacebook_click_areas() {
    return this.facebook_click_areas;
  }

  public boolean isSetFacebook_click_areas() {
    return this.facebook_click_areas != null;
  }

  /**
   * Delegates to the typed overload for any Unit, including subclass instances. Null and other
   * types give false.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof Unit)
      return this.equals((Unit)that);
    return false;
  }

  /**
   * Walks the fields in id order and returns false at the first mismatch. Primitives are treated
   * as always present and compared by value, ignoring the isset flags, so a Unit whose weight was
   * read as 10 equals a fresh one defaulting to 10. A string must be null on both sides or equal
   * by String.equals; for example, platform null here and empty on the other side gives false.
   */
  public boolean equals(Unit that) {
    if (that == null)
      return false;

    boolean this_present_enable = true;
    boolean that_present_enable = true;
    // Both presence values are constant true, so this block reduces to comparing the two enable
    // values.
    if (this_present_enable || that_present_enable) {
      if (!(this_present_enable && that_present_enable))
        return false;
      if (this.enable != that.enable)
        return false;
    }

    // Presence is the null test. When exactly one side is set, the inner check returns false
    // before equals could be called on a null reference.
    boolean this_present_platform = true && this.isSetPlatform();
    boolean that_present_platform = true && that.isSetPlatform();
    if (this_present_platform || that_present_platform) {
      if (!(this_present_platform && that_present_platform))
        return false;
      if (!this.platform.equals(that.platform))
        return false;
    }

    boolean this_present_type = true && this.isSetType();
    boolean that_present_type = true && that.isSetType();
    if (this_present_type || that_present_type) {
      if (!(this_present_type && that_present_type))
        return false;
      if (!this.type.equals(that.type))
        return false;
    }

    boolean this_present_size = true && this.isSetSize();
    boolean that_present_size = true && that.isSetSize();
    if (this_present_size || that_present_size) {
      if (!(this_present_size && that_present_size))
        return false;
      if (!this.size.equals(that.size))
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

    boolean this_present_weight = true;
    boolean that_present_weight = true;
    if (this_present_weight || that_present_weight) {
      if (!(this_present_weight && that_present_weight))
        return false;
      if (this.weight != that.weight)
        return false;
    }

    boolean this_present_count = true;
    boolean that_present_count = true;
    if (this_present_count || that_present_count) {
      if (!(this_present_count && that_present_count))
        return false;
      if (this.count != that.count)
        return false;
    }

    boolean this_present_sub_type = true;
    boolean that_present_sub_type = true;
    if (this_present_sub_type || that_present_sub_type) {
      if (!(this_present_sub_type && that_present_sub_type))
        return false;
      if (this.sub_type != that.sub_type)
        return false;
    }

    boolean this_present_reward = true;
    boolean that_present_reward = true;
    if (this_present_reward || that_present_reward) {
      if (!(this_present_reward && that_present_reward))
        return false;
      if (this.reward != that.reward)
        return false;
    }

    boolean this_present_media = true;
    boolean that_present_media = true;
    if (this_present_media || that_present_media) {
      if (!(this_present_media && that_present_media))
        return false;
      if (this.media != that.media)
        return false;
    }

    boolean this_present_show_as = true && this.isSetShow_as();
    boolean that_present_show_as = true && that.isSetShow_as();
    if (this_present_show_as || that_present_show_as) {
      if (!(this_present_show_as && that_present_show_as))
        return false;
      if (!this.show_as.equals(that.show_as))
        return false;
    }

    boolean this_present_ad_id = true && this.isSetAd_id();
    boolean that_present_ad_id = true && that.isSetAd_id();
    if (this_present_ad_id || that_present_ad_id) {
      if (!(this_present_ad_id && that_present_ad_id))
        return false;
      if (!this.ad_id.equals(that.ad_id))
        return false;
    }

    boolean this_present_url = true && this.isSetUrl();
    boolean that_present_url = true && that.isSetUrl();
    if (this_present_url || that_present_url) {
      if (!(this_present_url && that_present_url))
        return false;
      if (!this.url.equals(that.url))
        return false;
    }

    boolean this_present_icon_url = true && this.isSetIcon_url();
    boolean that_present_icon_url = true && that.isSetIcon_url();
    if (this_present_icon_url || that_present_icon_url) {
      if (!(this_present_icon_url && that_present_icon_url))
        return false;
      if (!this.icon_url.equals(that.icon_url))
        return false;
    }

    boolean this_present_img_url = true && this.isSetImg_url();
    boolean that_present_img_url = true && that.isSetImg_url();
    if (this_present_img_url || that_present_img_url) {
      if (!(this_present_img_url && that_present_img_url))
        return false;
      if (!this.img_url.equals(that.img_url))
        return false;
    }

    boolean this_present_title = true && this.isSetTitle();
    boolean that_present_title = true && that.isSetTitle();
    if (this_present_title || that_present_title) {
      if (!(this_present_title && that_present_title))
        return false;
      if (!this.title.equals(that.title))
        return false;
    }

    boolean this_present_content = true && this.isSetContent();
    boolean that_present_content = true && that.isSetContent();
    if (this_present_content || that_present_content) {
      if (!(this_present_content && that_present_content))
        return false;
      if (!this.content.equals(that.content))
        return false;
    }

    boolean this_present_package_name = true && this.isSetPackage_name();
    boolean that_present_package_name = true && that.isSetPackage_name();
    if (this_present_package_name || that_present_package_name) {
      if (!(this_present_package_name && that_present_package_name))
        return false;
      if (!this.package_name.equals(that.package_name))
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

    return true;
  }

  /**
   * Returns the same value for every instance, which stays consistent with equals whatever the
   * fields hold, and puts every Unit in one hash bucket.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Reads fields until the STOP marker, assigning each known id whose wire type matches and
   * skipping the rest. Fields absent from the stream keep their current values, so reading into a
   * fresh Unit yields the constructor defaults and reading into a used one merges. A repeated id
   * overwrites, so the last occurrence wins. Protocol errors surface as TException from iprot.
   */
  @Override
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true)
    {
      field = iprot.readFieldBegin();
      // STOP carries no id or payload, so the loop must end before the switch and before
      // readFieldEnd.
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id)
      {
        case 1: // ENABLE
          // A known id with the wrong wire type is skipped rather than read. The field then keeps
          // its old value and its flag, and no error is raised.
          if (field.type == TType.BOOL) {
            this.enable = iprot.readBool();
            // Raises the flag only when a value was actually read from the stream.
            setEnableIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // PLATFORM
          if (field.type == TType.STRING) {
            // String fields set no flag; the non-null reference is their presence marker.
            this.platform = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3: // TYPE
          if (field.type == TType.STRING) {
            this.type = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4: // SIZE
          if (field.type == TType.STRING) {
            this.size = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 5: // TIMEOUT
          if (field.type == TType.I64) {
            this.timeout = iprot.readI64();
            setTimeoutIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 6: // WEIGHT
          if (field.type == TType.I32) {
            this.weight = iprot.readI32();
            setWeightIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 7: // COUNT
          if (field.type == TType.I32) {
            this.count = iprot.readI32();
            setCountIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 8: // SUB_TYPE
          if (field.type == TType.I32) {
            this.sub_type = iprot.readI32();
            setSub_typeIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 9: // REWARD
          if (field.type == TType.I32) {
            this.reward = iprot.readI32();
            setRewardIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 10: // MEDIA
          if (field.type == TType.BOOL) {
            this.media = iprot.readBool();
            setMediaIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 11: // SHOW_AS
          if (field.type == TType.STRING) {
            this.show_as = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 20: // AD_ID
          if (field.type == TType.STRING) {
            this.ad_id = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 21: // URL
          if (field.type == TType.STRING) {
            this.url = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 22: // ICON_URL
          if (field.type == TType.STRING) {
            this.icon_url = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 23: // IMG_URL
          if (field.type == TType.STRING) {
            this.img_url = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 24: // TITLE
          if (field.type == TType.STRING) {
            this.title = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 25: // CONTENT
          if (field.type == TType.STRING) {
            this.content = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 26: // PACKAGE_NAME
          if (field.type == TType.STRING) {
            this.package_name = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 40: // FACEBOOK_CLICK_AREAS
          if (field.type == TType.STRING) {
            this.facebook_click_areas = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        // Unknown ids, such as 12, are skipped whole by TProtocolUtil.skip, so input carrying
        // extra fields stays readable.
        default:
          TProtocolUtil.skip(iprot, field.type);
      }
      // Each readFieldBegin is paired with readFieldEnd, including after a skip.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // Runs after the struct is fully consumed, and its empty body rejects nothing.
    validate();
  }

  /**
   * Emits fields in ascending id order, writing the seven primitives unconditionally and each
   * string only when non-null, then the STOP marker. Because primitives are always written, a
   * reader of this output treats every default as explicitly sent and raises its isset flags.
   */
  @Override
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    oprot.writeFieldBegin(ENABLE_FIELD_DESC);
    oprot.writeBool(this.enable);
    oprot.writeFieldEnd();
    // A null string is left out entirely rather than written empty, so a reader of this output
    // leaves its own field untouched.
    if (this.platform != null) {
      oprot.writeFieldBegin(PLATFORM_FIELD_DESC);
      oprot.writeString(this.platform);
      oprot.writeFieldEnd();
    }
    if (this.type != null) {
      oprot.writeFieldBegin(TYPE_FIELD_DESC);
      oprot.writeString(this.type);
      oprot.writeFieldEnd();
    }
    if (this.size != null) {
      oprot.writeFieldBegin(SIZE_FIELD_DESC);
      oprot.writeString(this.size);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(TIMEOUT_FIELD_DESC);
    oprot.writeI64(this.timeout);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(WEIGHT_FIELD_DESC);
    oprot.writeI32(this.weight);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(COUNT_FIELD_DESC);
    oprot.writeI32(this.count);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(SUB_TYPE_FIELD_DESC);
    oprot.writeI32(this.sub_type);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(REWARD_FIELD_DESC);
    oprot.writeI32(this.reward);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(MEDIA_FIELD_DESC);
    oprot.writeBool(this.media);
    oprot.writeFieldEnd();
    if (this.show_as != null) {
      oprot.writeFieldBegin(SHOW_AS_FIELD_DESC);
      oprot.writeString(this.show_as);
      oprot.writeFieldEnd();
    }
    if (this.ad_id != null) {
      oprot.writeFieldBegin(AD_ID_FIELD_DESC);
      oprot.writeString(this.ad_id);
      oprot.writeFieldEnd();
    }
    if (this.url != null) {
      oprot.writeFieldBegin(URL_FIELD_DESC);
      oprot.writeString(this.url);
      oprot.writeFieldEnd();
    }
    if (this.icon_url != null) {
      oprot.writeFieldBegin(ICON_URL_FIELD_DESC);
      oprot.writeString(this.icon_url);
      oprot.writeFieldEnd();
    }
    if (this.img_url != null) {
      oprot.writeFieldBegin(IMG_URL_FIELD_DESC);
      oprot.writeString(this.img_url);
      oprot.writeFieldEnd();
    }
    if (this.title != null) {
      oprot.writeFieldBegin(TITLE_FIELD_DESC);
      oprot.writeString(this.title);
      oprot.writeFieldEnd();
    }
    if (this.content != null) {
      oprot.writeFieldBegin(CONTENT_FIELD_DESC);
      oprot.writeString(this.content);
      oprot.writeFieldEnd();
    }
    if (this.package_name != null) {
      oprot.writeFieldBegin(PACKAGE_NAME_FIELD_DESC);
      oprot.writeString(this.package_name);
      oprot.writeFieldEnd();
    }
    if (this.facebook_click_areas != null) {
      oprot.writeFieldBegin(FACEBOOK_CLICK_AREAS_FIELD_DESC);
      oprot.writeString(this.facebook_click_areas);
      oprot.writeFieldEnd();
    }
    // The STOP marker ends the reader's loop in read(TProtocol). Without it, that loop would run
    // on into whatever bytes follow.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Has no checks, so every combination of set and unset fields passes all four read and write
   * methods.
   */
  public void validate() {
  }

  /**
   * Looks up each field by its descriptor name and assigns it only when the key exists, so absent
   * keys keep current values. Values are coerced by org.json's opt methods, and a value that can't
   * be converted yields the fallback 0 or false instead of an error. For example, {"weight":"abc"}
   * sets weight to 0 and raises its flag, while {"weight":"7"} gives 7. Any exception is rethrown
   * wrapped in TException.
   */
  @Override
  public void read(JSONObject json) throws TException {
    // Runs before any field is read, whereas read(TProtocol) validates afterwards. With the empty
    // body, the order has no effect.
    validate();

    try {

      // has() is also true for a JSON null value, so such a key still raises the flag and assigns
      // optBoolean's fallback, false.
      if (json.has(ENABLE_FIELD_DESC.name()) ) {
        this.enable = json.optBoolean(ENABLE_FIELD_DESC.name());
        setEnableIsSet(true);
      }
      if (json.has(PLATFORM_FIELD_DESC.name()) ) {
        // optString turns a non-string value into its text; for example, the number 5 becomes "5".
        this.platform = json.optString(PLATFORM_FIELD_DESC.name());
      }
      if (json.has(TYPE_FIELD_DESC.name()) ) {
        this.type = json.optString(TYPE_FIELD_DESC.name());
      }
      if (json.has(SIZE_FIELD_DESC.name()) ) {
        this.size = json.optString(SIZE_FIELD_DESC.name());
      }
      if (json.has(TIMEOUT_FIELD_DESC.name()) ) {
        // optLong accepts any JSON number and narrows it to a long, so 2.9 becomes 2.
        this.timeout = json.optLong(TIMEOUT_FIELD_DESC.name());
        setTimeoutIsSet(true);
      }
      if (json.has(WEIGHT_FIELD_DESC.name()) ) {
        this.weight = json.optInt(WEIGHT_FIELD_DESC.name());
        setWeightIsSet(true);
      }
      if (json.has(COUNT_FIELD_DESC.name()) ) {
        this.count = json.optInt(COUNT_FIELD_DESC.name());
        setCountIsSet(true);
      }
      if (json.has(SUB_TYPE_FIELD_DESC.name()) ) {
        this.sub_type = json.optInt(SUB_TYPE_FIELD_DESC.name());
        setSub_typeIsSet(true);
      }
      if (json.has(REWARD_FIELD_DESC.name()) ) {
        this.reward = json.optInt(REWARD_FIELD_DESC.name());
        setRewardIsSet(true);
      }
      if (json.has(MEDIA_FIELD_DESC.name()) ) {
        this.media = json.optBoolean(MEDIA_FIELD_DESC.name());
        setMediaIsSet(true);
      }
      if (json.has(SHOW_AS_FIELD_DESC.name()) ) {
        this.show_as = json.optString(SHOW_AS_FIELD_DESC.name());
      }
      if (json.has(AD_ID_FIELD_DESC.name()) ) {
        this.ad_id = json.optString(AD_ID_FIELD_DESC.name());
      }
      if (json.has(URL_FIELD_DESC.name()) ) {
        this.url = json.optString(URL_FIELD_DESC.name());
      }
      if (json.has(ICON_URL_FIELD_DESC.name()) ) {
        this.icon_url = json.optString(ICON_URL_FIELD_DESC.name());
      }
      if (json.has(IMG_URL_FIELD_DESC.name()) ) {
        this.img_url = json.optString(IMG_URL_FIELD_DESC.name());
      }
      if (json.has(TITLE_FIELD_DESC.name()) ) {
        this.title = json.optString(TITLE_FIELD_DESC.name());
      }
      if (json.has(CONTENT_FIELD_DESC.name()) ) {
        this.content = json.optString(CONTENT_FIELD_DESC.name());
      }
      if (json.has(PACKAGE_NAME_FIELD_DESC.name()) ) {
        this.package_name = json.optString(PACKAGE_NAME_FIELD_DESC.name());
      }
      if (json.has(FACEBOOK_CLICK_AREAS_FIELD_DESC.name()) ) {
        this.facebook_click_areas = json.optString(FACEBOOK_CLICK_AREAS_FIELD_DESC.name());
      }
    } catch (Exception e) {
      // Wrapping keeps the TException-only signature and carries the original exception as the
      // cause.
      throw new TException(e);
    }
  }

  /**
   * Puts the seven primitives under their descriptor names every time and each string only when
   * non-null, overwriting any existing key of the same name in json. A fresh Unit therefore writes
   * enable true, timeout -1, weight 10, count 1, sub_type 0, reward 0 and media true, with no
   * string keys.
   */
  @Override
  public void write(JSONObject json) throws TException {
    validate();

    try {

      json.put(ENABLE_FIELD_DESC.name(), this.enable);

      if (this.platform != null) {
        json.put(PLATFORM_FIELD_DESC.name(), this.platform);
      }
      if (this.type != null) {
        json.put(TYPE_FIELD_DESC.name(), this.type);
      }
      if (this.size != null) {
        json.put(SIZE_FIELD_DESC.name(), this.size);
      }
      // timeout goes in as a long and the I32 fields as ints, which read(JSONObject) reads back
      // with optLong and optInt.
      json.put(TIMEOUT_FIELD_DESC.name(), this.timeout);

      json.put(WEIGHT_FIELD_DESC.name(), this.weight);

      json.put(COUNT_FIELD_DESC.name(), this.count);

      json.put(SUB_TYPE_FIELD_DESC.name(), this.sub_type);

      json.put(REWARD_FIELD_DESC.name(), this.reward);

      json.put(MEDIA_FIELD_DESC.name(), this.media);

      if (this.show_as != null) {
        json.put(SHOW_AS_FIELD_DESC.name(), this.show_as);
      }
      if (this.ad_id != null) {
        json.put(AD_ID_FIELD_DESC.name(), this.ad_id);
      }
      if (this.url != null) {
        json.put(URL_FIELD_DESC.name(), this.url);
      }
      if (this.icon_url != null) {
        json.put(ICON_URL_FIELD_DESC.name(), this.icon_url);
      }
      if (this.img_url != null) {
        json.put(IMG_URL_FIELD_DESC.name(), this.img_url);
      }
      if (this.title != null) {
        json.put(TITLE_FIELD_DESC.name(), this.title);
      }
      if (this.content != null) {
        json.put(CONTENT_FIELD_DESC.name(), this.content);
      }
      if (this.package_name != null) {
        json.put(PACKAGE_NAME_FIELD_DESC.name(), this.package_name);
      }
      // Ends the same null-omitting rule used for every string, so a read of this JSON leaves an
      // absent string's field as it was.
      if (this.facebook_click_areas != null) {
        json.put(FACEBOOK_CLICK_AREAS_FIELD_DESC.name(), this.facebook_click_areas);
      }
    } catch (Exception e) {
      throw new TException(e);
    }
  }

}
