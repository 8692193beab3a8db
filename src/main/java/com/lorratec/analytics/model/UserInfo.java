package com.lorratec.analytics.model;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.json.JSONObject;

/**
 * Data model for one user or device record, serialised either through a Thrift protocol or into a
 * JSONObject. String fields count as present when they are non-null. Each int, long and double
 * field also has a flag in __isset_vector, but both write paths send every primitive whether or
 * not its flag is raised.
 */
public class UserInfo implements TBase {

    private java.lang.String pubid;

    private java.lang.String channel;

    private java.lang.String pkgname;

    private int vercode;

    private java.lang.String vername;

    private int sdk_vercode;

    private java.lang.String sdk_vername;

    private long first_install;

    private long last_update;

    private java.lang.String referrer;

    private int organic;

    private int system;

    private java.lang.String android_id;

    private java.lang.String imei;

    private java.lang.String imsi;

    private java.lang.String mac;

    private java.lang.String gaid;

    private java.lang.String se;

    private int os_sdk;

    private java.lang.String os_ver;

    private java.lang.String brand;

    private java.lang.String model;

    private java.lang.String dpi;

    private int sw;

    private int sh;

    private java.lang.String lang;

    private java.lang.String country;

    private java.lang.String country_code;

    private java.lang.String province;

    private java.lang.String city;

    private double lati;

    private double longi;

    private java.lang.String timezone;

    private int root;

    private java.lang.String installer;

    private int gp;

    private int gms;

    private int fb;

    private int usage_stats;

    private int app_top;

    private int accessibility;

    private int notification;

    private int net_type;

    private java.lang.String operator;

    private java.lang.String operator_name;

    private int bid;

    /**
     * There is one flag per primitive field, indexed 0 to 20 in declaration order, from vercode at
     * 0 to bid at 20. Adding a primitive field means growing this array and giving the field the
     * next free index. Reusing an index would make two fields share one flag.
     */
    private boolean[] __isset_vector = new boolean[21];

    private static final TStruct STRUCT_DESC = new TStruct("");

    /**
     * Each descriptor carries a wire type code and a field id that read() must match case by case.
     * The ids have deliberate gaps (1-12, 20-32, 40-47, 60-68, 80-82, 100). Changing an id or a
     * type code breaks exchange with peers that still use the old one. The JSON methods use each
     * descriptor's name() as the key, so a descriptor also fixes the JSON naming.
     */
    public static final TField PUBID_FIELD_DESC = new TField("6C187AC942E8DB4D81A83258A5F6FB77", TType.STRING, (short) 1, Crypt.shared());

    public static final TField CHANNEL_FIELD_DESC = new TField("9108CB96FFFEC47E941208B972F036BD", TType.STRING, (short) 2, Crypt.shared());

    public static final TField PKGNAME_FIELD_DESC = new TField("247E7A404DC9865E209ABF7FC9736806", TType.STRING, (short) 3, Crypt.shared());

    public static final TField VERCODE_FIELD_DESC = new TField("7B55B238A36A49EE2A098BBA6E0B7AE6", TType.I32, (short) 4, Crypt.shared());

    public static final TField VERNAME_FIELD_DESC = new TField("FFE1CDF5B95346D1BEA87E5A2079F462", TType.STRING, (short) 5, Crypt.shared());

    public static final TField SDK_VERCODE_FIELD_DESC = new TField("2F074249099B0A339043F92F1EB9BAB4", TType.I32, (short) 6, Crypt.shared());

    public static final TField SDK_VERNAME_FIELD_DESC = new TField("B2459CC7FBB4A6996DCE77F54C72969F", TType.STRING, (short) 7, Crypt.shared());

    public static final TField FIRST_INSTALL_FIELD_DESC = new TField("954C1773105EE856F224CF2A24A0D8B6", TType.I64, (short) 8, Crypt.shared());

    public static final TField LAST_UPDATE_FIELD_DESC = new TField("71226D41F2588743900C4D2252C72F40", TType.I64, (short) 9, Crypt.shared());

    public static final TField REFERRER_FIELD_DESC = new TField("7934D1A8F2CB3B1D6E3263DA5A91AA8C", TType.STRING, (short) 10, Crypt.shared());

    public static final TField ORGANIC_FIELD_DESC = new TField("B0C731D9D1159E435F3F22875FC716DD", TType.I32, (short) 11, Crypt.shared());

    public static final TField SYSTEM_FIELD_DESC = new TField("1F4C493BBF6B5ABFE9E824545D5AC390", TType.I32, (short) 12, Crypt.shared());

    public static final TField ANDROID_ID_FIELD_DESC = new TField("DAB0432BB529DC1F76C440777C86D232", TType.STRING, (short) 20, Crypt.shared());

    public static final TField IMEI_FIELD_DESC = new TField("151D281A624318CDE9DCAAD88E8BB381", TType.STRING, (short) 21, Crypt.shared());

    public static final TField IMSI_FIELD_DESC = new TField("3447CA69ECC65C251FF41241E62BBD39", TType.STRING, (short) 22, Crypt.shared());

    public static final TField MAC_FIELD_DESC = new TField("844F6BC9665F82CC489D3859E1101898", TType.STRING, (short) 23, Crypt.shared());

    public static final TField GAID_FIELD_DESC = new TField("14A948537488C8020631E254C453125F", TType.STRING, (short) 24, Crypt.shared());

    public static final TField SE_FIELD_DESC = new TField("3EA9F0043354F5C8AC588302C55BBC6E", TType.STRING, (short) 25, Crypt.shared());

    public static final TField OS_SDK_FIELD_DESC = new TField("B44E06CF1ABB1CE0387B162A40E5BF09", TType.I32, (short) 26, Crypt.shared());

    public static final TField OS_VER_FIELD_DESC = new TField("509F19FA575CC1C56C045DCA96F7E20C", TType.STRING, (short) 27, Crypt.shared());

    public static final TField BRAND_FIELD_DESC = new TField("A5DCDC2FE6B3D67A17EDCE392FCE0480", TType.STRING, (short) 28, Crypt.shared());

    public static final TField MODEL_FIELD_DESC = new TField("ABDDF3E1647BE7F3A8AE2433A70E06D7", TType.STRING, (short) 29, Crypt.shared());

    public static final TField DPI_FIELD_DESC = new TField("9DC0C60CD86B4774E1D260FFAE851F4E", TType.STRING, (short) 30, Crypt.shared());

    public static final TField SW_FIELD_DESC = new TField("5C5CD1D1FA3393B5B963D07807271B33", TType.I32, (short) 31, Crypt.shared());

    public static final TField SH_FIELD_DESC = new TField("63C80E3E910F4FC6CC18D9491C9F3613", TType.I32, (short) 32, Crypt.shared());

    public static final TField LANG_FIELD_DESC = new TField("A8160531B13FACB201B1E5C725C5B3C0", TType.STRING, (short) 40, Crypt.shared());

    public static final TField COUNTRY_FIELD_DESC = new TField("A53894C8998E21DB94C9264B882B10F4", TType.STRING, (short) 41, Crypt.shared());

    public static final TField COUNTRY_CODE_FIELD_DESC = new TField("C7B3AB9994D38BB43062CDB643B2B819", TType.STRING, (short) 42, Crypt.shared());

    public static final TField PROVINCE_FIELD_DESC = new TField("C770E5B6011CE83463B81E9BC7372C0A", TType.STRING, (short) 43, Crypt.shared());

    public static final TField CITY_FIELD_DESC = new TField("E616BC9775A6F7EE19D4E34C8114BF27", TType.STRING, (short) 44, Crypt.shared());

    public static final TField LATI_FIELD_DESC = new TField("E9C8CC955AD20F1092DCD378511D0AD8", TType.DOUBLE, (short) 45, Crypt.shared());

    public static final TField LONGI_FIELD_DESC = new TField("B1A6E38A64F3A59BCC2CFA112FA11A00", TType.DOUBLE, (short) 46, Crypt.shared());

    public static final TField TIMEZONE_FIELD_DESC = new TField("C8E8C3EA6511C464A224CD9CBBABCB7B", TType.STRING, (short) 47, Crypt.shared());

    public static final TField ROOT_FIELD_DESC = new TField("AA20A1AEB0EA41FA2D2549C9429069BF", TType.I32, (short) 60, Crypt.shared());

    public static final TField INSTALLER_FIELD_DESC = new TField("91ADDA437F2E1C30673E7CCC675548A5", TType.STRING, (short) 61, Crypt.shared());

    public static final TField GP_FIELD_DESC = new TField("12DA0B62B57A145A37DC2F939C950BCC", TType.I32, (short) 62, Crypt.shared());

    public static final TField GMS_FIELD_DESC = new TField("B2DAE783A4CFC65CED5D8720439973F8", TType.I32, (short) 63, Crypt.shared());

    public static final TField FB_FIELD_DESC = new TField("DD8B86B6CA0E63CEAE90BAE2A448CA96", TType.I32, (short) 64, Crypt.shared());

    public static final TField USAGE_STATS_FIELD_DESC = new TField("1A36375A95711788B521643EF2C2E10F", TType.I32, (short) 65, Crypt.shared());

    public static final TField APP_TOP_FIELD_DESC = new TField("94C72DC542342DDB97893B7E39851216", TType.I32, (short) 66, Crypt.shared());

    public static final TField ACCESSIBILITY_FIELD_DESC = new TField("707130D074EA0125497E9563474ADA90", TType.I32, (short) 67, Crypt.shared());

    public static final TField NOTIFICATION_FIELD_DESC = new TField("9F2F9CDF4CE77378B4A6AE88AD4E864B", TType.I32, (short) 68, Crypt.shared());

    public static final TField NET_TYPE_FIELD_DESC = new TField("2248B45E3B0623DE2C817AD31AF6DD99", TType.I32, (short) 80, Crypt.shared());

    public static final TField OPERATOR_FIELD_DESC = new TField("CDEC6CF3FD83244C980EBF9CC32CCE57", TType.STRING, (short) 81, Crypt.shared());

    public static final TField OPERATOR_NAME_FIELD_DESC = new TField("D2E7DEE7420BCDC47F27C45D0B5CB700", TType.STRING, (short) 82, Crypt.shared());

    public static final TField BID_FIELD_DESC = new TField("ABA758D24BA9012D13123C8970E2DF1B", TType.I32, (short) 100, Crypt.shared());

    /**
     * A fresh instance has every string null, every number 0 or 0.0, and every flag false. read()
     * depends on this because it only overwrites fields that appear in the input.
     */
    public UserInfo() {
    }

    /**
     * String fields have no separate flag. Passing null here makes the field absent: isSetPubid()
     * turns false and both write methods leave the field out.
     */
    public void setPubid(String pubid) {
        this.pubid = pubid;
    }

    /**
     * This is the presence test equals() uses for string fields.
     */
    public boolean isSetPubid() {
        return this.pubid != null;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isSetChannel() {
        return this.channel != null;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public boolean isSetPkgname() {
        return this.pkgname != null;
    }

    /**
     * Primitive setters store the value and then raise the matching flag. The flag is the only way
     * to tell an explicit 0 from the default.
     */
    public void setVercode(int vercode) {
        this.vercode = vercode;
        setVercodeIsSet(true);
    }

    /**
     * This only changes the flag, at index 0. The stored value stays as it is, so clearing the
     * flag does not reset vercode and does not stop write() from sending it.
     */
    public void setVercodeIsSet(boolean set) {
        __isset_vector[0] = set;
    }

    public void setVername(String vername) {
        this.vername = vername;
    }

    public boolean isSetVername() {
        return this.vername != null;
    }

    public void setSdk_vercode(int sdk_vercode) {
        this.sdk_vercode = sdk_vercode;
        setSdk_vercodeIsSet(true);
    }

    public void setSdk_vercodeIsSet(boolean set) {
        __isset_vector[1] = set;
    }

    public void setSdk_vername(String sdk_vername) {
        this.sdk_vername = sdk_vername;
    }

    public boolean isSetSdk_vername() {
        return this.sdk_vername != null;
    }

    public void setFirst_install(long first_install) {
        this.first_install = first_install;
        setFirst_installIsSet(true);
    }

    public void setFirst_installIsSet(boolean set) {
        __isset_vector[2] = set;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
        setLast_updateIsSet(true);
    }

    public void setLast_updateIsSet(boolean set) {
        __isset_vector[3] = set;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public boolean isSetReferrer() {
        return this.referrer != null;
    }

    public void setOrganic(int organic) {
        this.organic = organic;
        setOrganicIsSet(true);
    }

    public void setOrganicIsSet(boolean set) {
        __isset_vector[4] = set;
    }

    public void setSystem(int system) {
        this.system = system;
        setSystemIsSet(true);
    }

    public void setSystemIsSet(boolean set) {
        __isset_vector[5] = set;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public boolean isSetAndroid_id() {
        return this.android_id != null;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public boolean isSetImei() {
        return this.imei != null;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public boolean isSetImsi() {
        return this.imsi != null;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isSetMac() {
        return this.mac != null;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public boolean isSetGaid() {
        return this.gaid != null;
    }

    public void setSe(String se) {
        this.se = se;
    }

    public boolean isSetSe() {
        return this.se != null;
    }

    public void setOs_sdk(int os_sdk) {
        this.os_sdk = os_sdk;
        setOs_sdkIsSet(true);
    }

    public void setOs_sdkIsSet(boolean set) {
        __isset_vector[6] = set;
    }

    public void setOs_ver(String os_ver) {
        this.os_ver = os_ver;
    }

    public boolean isSetOs_ver() {
        return this.os_ver != null;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public boolean isSetBrand() {
        return this.brand != null;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isSetModel() {
        return this.model != null;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public boolean isSetDpi() {
        return this.dpi != null;
    }

    public void setSw(int sw) {
        this.sw = sw;
        setSwIsSet(true);
    }

    public void setSwIsSet(boolean set) {
        __isset_vector[7] = set;
    }

    public void setSh(int sh) {
        this.sh = sh;
        setShIsSet(true);
    }

    public void setShIsSet(boolean set) {
        __isset_vector[8] = set;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isSetLang() {
        return this.lang != null;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isSetCountry() {
        return this.country != null;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public boolean isSetCountry_code() {
        return this.country_code != null;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public boolean isSetProvince() {
        return this.province != null;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isSetCity() {
        return this.city != null;
    }

    /**
     * Coordinates are plain doubles with flags at indexes 9 and 10. The setter applies no range
     * check.
     */
    public void setLati(double lati) {
        this.lati = lati;
        setLatiIsSet(true);
    }

    public void setLatiIsSet(boolean set) {
        __isset_vector[9] = set;
    }

    public void setLongi(double longi) {
        this.longi = longi;
        setLongiIsSet(true);
    }

    public void setLongiIsSet(boolean set) {
        __isset_vector[10] = set;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public boolean isSetTimezone() {
        return this.timezone != null;
    }

    public void setRoot(int root) {
        this.root = root;
        setRootIsSet(true);
    }

    public void setRootIsSet(boolean set) {
        __isset_vector[11] = set;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public boolean isSetInstaller() {
        return this.installer != null;
    }

    public void setGp(int gp) {
        this.gp = gp;
        setGpIsSet(true);
    }

    public void setGpIsSet(boolean set) {
        __isset_vector[12] = set;
    }

    public void setGms(int gms) {
        this.gms = gms;
        setGmsIsSet(true);
    }

    public void setGmsIsSet(boolean set) {
        __isset_vector[13] = set;
    }

    public void setFb(int fb) {
        this.fb = fb;
        setFbIsSet(true);
    }

    public void setFbIsSet(boolean set) {
        __isset_vector[14] = set;
    }

    public void setUsage_stats(int usage_stats) {
        this.usage_stats = usage_stats;
        setUsage_statsIsSet(true);
    }

    public void setUsage_statsIsSet(boolean set) {
        __isset_vector[15] = set;
    }

    public void setApp_top(int app_top) {
        this.app_top = app_top;
        setApp_topIsSet(true);
    }

    public void setApp_topIsSet(boolean set) {
        __isset_vector[16] = set;
    }

    public void setAccessibility(int accessibility) {
        this.accessibility = accessibility;
        setAccessibilityIsSet(true);
    }

    public void setAccessibilityIsSet(boolean set) {
        __isset_vector[17] = set;
    }

    public void setNotification(int notification) {
        this.notification = notification;
        setNotificationIsSet(true);
    }

    public void setNotificationIsSet(boolean set) {
        __isset_vector[18] = set;
    }

    public void setNet_type(int net_type) {
        this.net_type = net_type;
        setNet_typeIsSet(true);
    }

    public void setNet_typeIsSet(boolean set) {
        __isset_vector[19] = set;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public boolean isSetOperator() {
        return this.operator != null;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public boolean isSetOperator_name() {
        return this.operator_name != null;
    }

    public void setBid(int bid) {
        this.bid = bid;
        setBidIsSet(true);
    }

    public void setBidIsSet(boolean set) {
        __isset_vector[20] = set;
    }

    /**
     * This accepts any object. Null and non-UserInfo arguments return false, and UserInfo
     * arguments are passed to the typed overload below.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof UserInfo) {
            return this.equals((UserInfo) that);
        }
        return false;
    }

    /**
     * For each string field, the two objects must agree on presence, and when both have the field
     * the values must match exactly. Primitive fields are compared by value alone. Fields are
     * checked in declaration order, and the first difference returns false.
     */
    public boolean equals(UserInfo that) {
        if (that == null) {
            return false;
        }
        // Presence is read through isSet*, so a null string on one side and a non-null string on
        // the other is a mismatch. It is never treated as equal to an empty value.
        boolean this_present_pubid = this.isSetPubid();
        boolean that_present_pubid = that.isSetPubid();
        if (this_present_pubid || that_present_pubid) {
            if (!(this_present_pubid && that_present_pubid)) {
                return false;
            }
            // Both sides are non-null at this point because the presence check above has passed.
            // That is what makes the direct equals call possible.
            if (!this.pubid.equals(that.pubid)) {
                return false;
            }
        }
        boolean this_present_channel = this.isSetChannel();
        boolean that_present_channel = that.isSetChannel();
        if (this_present_channel || that_present_channel) {
            if (!(this_present_channel && that_present_channel)) {
                return false;
            }
            if (!this.channel.equals(that.channel)) {
                return false;
            }
        }
        boolean this_present_pkgname = this.isSetPkgname();
        boolean that_present_pkgname = that.isSetPkgname();
        if (this_present_pkgname || that_present_pkgname) {
            if (!(this_present_pkgname && that_present_pkgname)) {
                return false;
            }
            if (!this.pkgname.equals(that.pkgname)) {
                return false;
            }
        }
        // The isset flags are ignored here. An instance whose vercode was never set equals one
        // where setVercode(0) was called.
        if (this.vercode != that.vercode) {
            return false;
        }
        boolean this_present_vername = this.isSetVername();
        boolean that_present_vername = that.isSetVername();
        if (this_present_vername || that_present_vername) {
            if (!(this_present_vername && that_present_vername)) {
                return false;
            }
            if (!this.vername.equals(that.vername)) {
                return false;
            }
        }
        if (this.sdk_vercode != that.sdk_vercode) {
            return false;
        }
        boolean this_present_sdk_vername = this.isSetSdk_vername();
        boolean that_present_sdk_vername = that.isSetSdk_vername();
        if (this_present_sdk_vername || that_present_sdk_vername) {
            if (!(this_present_sdk_vername && that_present_sdk_vername)) {
                return false;
            }
            if (!this.sdk_vername.equals(that.sdk_vername)) {
                return false;
            }
        }
        if (this.first_install != that.first_install) {
            return false;
        }
        if (this.last_update != that.last_update) {
            return false;
        }
        boolean this_present_referrer = this.isSetReferrer();
        boolean that_present_referrer = that.isSetReferrer();
        if (this_present_referrer || that_present_referrer) {
            if (!(this_present_referrer && that_present_referrer)) {
                return false;
            }
            if (!this.referrer.equals(that.referrer)) {
                return false;
            }
        }
        if (this.organic != that.organic) {
            return false;
        }
        if (this.system != that.system) {
            return false;
        }
        boolean this_present_android_id = this.isSetAndroid_id();
        boolean that_present_android_id = that.isSetAndroid_id();
        if (this_present_android_id || that_present_android_id) {
            if (!(this_present_android_id && that_present_android_id)) {
                return false;
            }
            if (!this.android_id.equals(that.android_id)) {
                return false;
            }
        }
        boolean this_present_imei = this.isSetImei();
        boolean that_present_imei = that.isSetImei();
        if (this_present_imei || that_present_imei) {
            if (!(this_present_imei && that_present_imei)) {
                return false;
            }
            if (!this.imei.equals(that.imei)) {
                return false;
            }
        }
        boolean this_present_imsi = this.isSetImsi();
        boolean that_present_imsi = that.isSetImsi();
        if (this_present_imsi || that_present_imsi) {
            if (!(this_present_imsi && that_present_imsi)) {
                return false;
            }
            if (!this.imsi.equals(that.imsi)) {
                return false;
            }
        }
        boolean this_present_mac = this.isSetMac();
        boolean that_present_mac = that.isSetMac();
        if (this_present_mac || that_present_mac) {
            if (!(this_present_mac && that_present_mac)) {
                return false;
            }
            if (!this.mac.equals(that.mac)) {
                return false;
            }
        }
        boolean this_present_gaid = this.isSetGaid();
        boolean that_present_gaid = that.isSetGaid();
        if (this_present_gaid || that_present_gaid) {
            if (!(this_present_gaid && that_present_gaid)) {
                return false;
            }
            if (!this.gaid.equals(that.gaid)) {
                return false;
            }
        }
        boolean this_present_se = this.isSetSe();
        boolean that_present_se = that.isSetSe();
        if (this_present_se || that_present_se) {
            if (!(this_present_se && that_present_se)) {
                return false;
            }
            if (!this.se.equals(that.se)) {
                return false;
            }
        }
        if (this.os_sdk != that.os_sdk) {
            return false;
        }
        boolean this_present_os_ver = this.isSetOs_ver();
        boolean that_present_os_ver = that.isSetOs_ver();
        if (this_present_os_ver || that_present_os_ver) {
            if (!(this_present_os_ver && that_present_os_ver)) {
                return false;
            }
            if (!this.os_ver.equals(that.os_ver)) {
                return false;
            }
        }
        boolean this_present_brand = this.isSetBrand();
        boolean that_present_brand = that.isSetBrand();
        if (this_present_brand || that_present_brand) {
            if (!(this_present_brand && that_present_brand)) {
                return false;
            }
            if (!this.brand.equals(that.brand)) {
                return false;
            }
        }
        boolean this_present_model = this.isSetModel();
        boolean that_present_model = that.isSetModel();
        if (this_present_model || that_present_model) {
            if (!(this_present_model && that_present_model)) {
                return false;
            }
            if (!this.model.equals(that.model)) {
                return false;
            }
        }
        boolean this_present_dpi = this.isSetDpi();
        boolean that_present_dpi = that.isSetDpi();
        if (this_present_dpi || that_present_dpi) {
            if (!(this_present_dpi && that_present_dpi)) {
                return false;
            }
            if (!this.dpi.equals(that.dpi)) {
                return false;
            }
        }
        if (this.sw != that.sw) {
            return false;
        }
        if (this.sh != that.sh) {
            return false;
        }
        boolean this_present_lang = this.isSetLang();
        boolean that_present_lang = that.isSetLang();
        if (this_present_lang || that_present_lang) {
            if (!(this_present_lang && that_present_lang)) {
                return false;
            }
            if (!this.lang.equals(that.lang)) {
                return false;
            }
        }
        boolean this_present_country = this.isSetCountry();
        boolean that_present_country = that.isSetCountry();
        if (this_present_country || that_present_country) {
            if (!(this_present_country && that_present_country)) {
                return false;
            }
            if (!this.country.equals(that.country)) {
                return false;
            }
        }
        boolean this_present_country_code = this.isSetCountry_code();
        boolean that_present_country_code = that.isSetCountry_code();
        if (this_present_country_code || that_present_country_code) {
            if (!(this_present_country_code && that_present_country_code)) {
                return false;
            }
            if (!this.country_code.equals(that.country_code)) {
                return false;
            }
        }
        boolean this_present_province = this.isSetProvince();
        boolean that_present_province = that.isSetProvince();
        if (this_present_province || that_present_province) {
            if (!(this_present_province && that_present_province)) {
                return false;
            }
            if (!this.province.equals(that.province)) {
                return false;
            }
        }
        boolean this_present_city = this.isSetCity();
        boolean that_present_city = that.isSetCity();
        if (this_present_city || that_present_city) {
            if (!(this_present_city && that_present_city)) {
                return false;
            }
            if (!this.city.equals(that.city)) {
                return false;
            }
        }
        // Doubles are compared with !=, which is exact equality. Coordinates that differ only by
        // rounding make the objects unequal.
        if (this.lati != that.lati) {
            return false;
        }
        if (this.longi != that.longi) {
            return false;
        }
        boolean this_present_timezone = this.isSetTimezone();
        boolean that_present_timezone = that.isSetTimezone();
        if (this_present_timezone || that_present_timezone) {
            if (!(this_present_timezone && that_present_timezone)) {
                return false;
            }
            if (!this.timezone.equals(that.timezone)) {
                return false;
            }
        }
        if (this.root != that.root) {
            return false;
        }
        boolean this_present_installer = this.isSetInstaller();
        boolean that_present_installer = that.isSetInstaller();
        if (this_present_installer || that_present_installer) {
            if (!(this_present_installer && that_present_installer)) {
                return false;
            }
            if (!this.installer.equals(that.installer)) {
                return false;
            }
        }
        if (this.gp != that.gp) {
            return false;
        }
        if (this.gms != that.gms) {
            return false;
        }
        if (this.fb != that.fb) {
            return false;
        }
        if (this.usage_stats != that.usage_stats) {
            return false;
        }
        if (this.app_top != that.app_top) {
            return false;
        }
        if (this.accessibility != that.accessibility) {
            return false;
        }
        if (this.notification != that.notification) {
            return false;
        }
        if (this.net_type != that.net_type) {
            return false;
        }
        boolean this_present_operator = this.isSetOperator();
        boolean that_present_operator = that.isSetOperator();
        if (this_present_operator || that_present_operator) {
            if (!(this_present_operator && that_present_operator)) {
                return false;
            }
            if (!this.operator.equals(that.operator)) {
                return false;
            }
        }
        boolean this_present_operator_name = this.isSetOperator_name();
        boolean that_present_operator_name = that.isSetOperator_name();
        if (this_present_operator_name || that_present_operator_name) {
            if (!(this_present_operator_name && that_present_operator_name)) {
                return false;
            }
            if (!this.operator_name.equals(that.operator_name)) {
                return false;
            }
        }
        if (this.bid != that.bid) {
            return false;
        }
        return true;
    }

    /**
     * Every instance returns the same constant. It therefore stays consistent with equals()
     * whatever the fields hold, and all instances land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * This fills the instance from a Thrift struct. It only assigns fields that are present in the
     * input. Fields missing from the stream keep whatever value the instance already had, so
     * reading into a reused instance can mix old and new data.
     */
    @Override
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        // Fields are read in whatever order the stream delivers them. If an id appears twice, the
        // later value overwrites the earlier one.
        while (true) {
            field = iprot.readFieldBegin();
            // STOP is Thrift's end-of-struct marker. Without it in the stream the loop would keep
            // reading past the struct.
            if (field.type == TType.STOP) {
                break;
            }
            // The field id picks the target field, and the wire type is then checked against the
            // type that field expects.
            switch (field.id) {
                case 1:
                    // If the id is known but the type differs, the value is skipped rather than
                    // treated as an error, and the field keeps its previous value.
                    if (field.type == TType.STRING) {
                        this.pubid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.STRING) {
                        this.channel = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == TType.STRING) {
                        this.pkgname = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == TType.I32) {
                        // The value is assigned before its flag is raised, the same order the
                        // public setters use.
                        this.vercode = iprot.readI32();
                        setVercodeIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5:
                    if (field.type == TType.STRING) {
                        this.vername = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6:
                    if (field.type == TType.I32) {
                        this.sdk_vercode = iprot.readI32();
                        setSdk_vercodeIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 7:
                    if (field.type == TType.STRING) {
                        this.sdk_vername = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 8:
                    if (field.type == TType.I64) {
                        this.first_install = iprot.readI64();
                        setFirst_installIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 9:
                    if (field.type == TType.I64) {
                        this.last_update = iprot.readI64();
                        setLast_updateIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 10:
                    if (field.type == TType.STRING) {
                        this.referrer = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 11:
                    if (field.type == TType.I32) {
                        this.organic = iprot.readI32();
                        setOrganicIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 12:
                    if (field.type == TType.I32) {
                        this.system = iprot.readI32();
                        setSystemIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 20:
                    if (field.type == TType.STRING) {
                        this.android_id = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 21:
                    if (field.type == TType.STRING) {
                        this.imei = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 22:
                    if (field.type == TType.STRING) {
                        this.imsi = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 23:
                    if (field.type == TType.STRING) {
                        this.mac = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 24:
                    if (field.type == TType.STRING) {
                        this.gaid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 25:
                    if (field.type == TType.STRING) {
                        this.se = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 26:
                    if (field.type == TType.I32) {
                        this.os_sdk = iprot.readI32();
                        setOs_sdkIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 27:
                    if (field.type == TType.STRING) {
                        this.os_ver = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 28:
                    if (field.type == TType.STRING) {
                        this.brand = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 29:
                    if (field.type == TType.STRING) {
                        this.model = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 30:
                    if (field.type == TType.STRING) {
                        this.dpi = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 31:
                    if (field.type == TType.I32) {
                        this.sw = iprot.readI32();
                        setSwIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 32:
                    if (field.type == TType.I32) {
                        this.sh = iprot.readI32();
                        setShIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 40:
                    if (field.type == TType.STRING) {
                        this.lang = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 41:
                    if (field.type == TType.STRING) {
                        this.country = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 42:
                    if (field.type == TType.STRING) {
                        this.country_code = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 43:
                    if (field.type == TType.STRING) {
                        this.province = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 44:
                    if (field.type == TType.STRING) {
                        this.city = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 45:
                    if (field.type == TType.DOUBLE) {
                        this.lati = iprot.readDouble();
                        setLatiIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 46:
                    if (field.type == TType.DOUBLE) {
                        this.longi = iprot.readDouble();
                        setLongiIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 47:
                    if (field.type == TType.STRING) {
                        this.timezone = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 60:
                    if (field.type == TType.I32) {
                        this.root = iprot.readI32();
                        setRootIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 61:
                    if (field.type == TType.STRING) {
                        this.installer = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 62:
                    if (field.type == TType.I32) {
                        this.gp = iprot.readI32();
                        setGpIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 63:
                    if (field.type == TType.I32) {
                        this.gms = iprot.readI32();
                        setGmsIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 64:
                    if (field.type == TType.I32) {
                        this.fb = iprot.readI32();
                        setFbIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 65:
                    if (field.type == TType.I32) {
                        this.usage_stats = iprot.readI32();
                        setUsage_statsIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 66:
                    if (field.type == TType.I32) {
                        this.app_top = iprot.readI32();
                        setApp_topIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 67:
                    if (field.type == TType.I32) {
                        this.accessibility = iprot.readI32();
                        setAccessibilityIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 68:
                    if (field.type == TType.I32) {
                        this.notification = iprot.readI32();
                        setNotificationIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 80:
                    if (field.type == TType.I32) {
                        this.net_type = iprot.readI32();
                        setNet_typeIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 81:
                    if (field.type == TType.STRING) {
                        this.operator = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 82:
                    if (field.type == TType.STRING) {
                        this.operator_name = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 100:
                    if (field.type == TType.I32) {
                        this.bid = iprot.readI32();
                        setBidIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Ids this class does not know, such as ones in the gaps between ranges, are
                // skipped whole. Input from peers with extra fields still reads.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Each field must be closed before the next readFieldBegin, or the protocol's position
            // goes out of step.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // validate() runs only after the whole struct has been consumed. Any check added there
        // therefore sees the fully read state.
        validate();
    }

    /**
     * Fields are written in ascending id order. Strings are written only when non-null. Every
     * primitive is always written, whatever its flag says.
     */
    @Override
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.pubid != null) {
            oprot.writeFieldBegin(PUBID_FIELD_DESC);
            oprot.writeString(this.pubid);
            oprot.writeFieldEnd();
        }
        if (this.channel != null) {
            oprot.writeFieldBegin(CHANNEL_FIELD_DESC);
            oprot.writeString(this.channel);
            oprot.writeFieldEnd();
        }
        if (this.pkgname != null) {
            oprot.writeFieldBegin(PKGNAME_FIELD_DESC);
            oprot.writeString(this.pkgname);
            oprot.writeFieldEnd();
        }
        // An int that was never set still goes out, as 0. A reader cannot tell it apart from an
        // explicit 0.
        oprot.writeFieldBegin(VERCODE_FIELD_DESC);
        oprot.writeI32(this.vercode);
        oprot.writeFieldEnd();
        if (this.vername != null) {
            oprot.writeFieldBegin(VERNAME_FIELD_DESC);
            oprot.writeString(this.vername);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(SDK_VERCODE_FIELD_DESC);
        oprot.writeI32(this.sdk_vercode);
        oprot.writeFieldEnd();
        if (this.sdk_vername != null) {
            oprot.writeFieldBegin(SDK_VERNAME_FIELD_DESC);
            oprot.writeString(this.sdk_vername);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(FIRST_INSTALL_FIELD_DESC);
        // The two long fields are written as I64, matching the readI64 calls in read().
        oprot.writeI64(this.first_install);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(LAST_UPDATE_FIELD_DESC);
        oprot.writeI64(this.last_update);
        oprot.writeFieldEnd();
        if (this.referrer != null) {
            oprot.writeFieldBegin(REFERRER_FIELD_DESC);
            oprot.writeString(this.referrer);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(ORGANIC_FIELD_DESC);
        oprot.writeI32(this.organic);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SYSTEM_FIELD_DESC);
        oprot.writeI32(this.system);
        oprot.writeFieldEnd();
        if (this.android_id != null) {
            oprot.writeFieldBegin(ANDROID_ID_FIELD_DESC);
            oprot.writeString(this.android_id);
            oprot.writeFieldEnd();
        }
        if (this.imei != null) {
            oprot.writeFieldBegin(IMEI_FIELD_DESC);
            oprot.writeString(this.imei);
            oprot.writeFieldEnd();
        }
        if (this.imsi != null) {
            oprot.writeFieldBegin(IMSI_FIELD_DESC);
            oprot.writeString(this.imsi);
            oprot.writeFieldEnd();
        }
        if (this.mac != null) {
            oprot.writeFieldBegin(MAC_FIELD_DESC);
            oprot.writeString(this.mac);
            oprot.writeFieldEnd();
        }
        if (this.gaid != null) {
            oprot.writeFieldBegin(GAID_FIELD_DESC);
            oprot.writeString(this.gaid);
            oprot.writeFieldEnd();
        }
        if (this.se != null) {
            oprot.writeFieldBegin(SE_FIELD_DESC);
            oprot.writeString(this.se);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(OS_SDK_FIELD_DESC);
        oprot.writeI32(this.os_sdk);
        oprot.writeFieldEnd();
        if (this.os_ver != null) {
            oprot.writeFieldBegin(OS_VER_FIELD_DESC);
            oprot.writeString(this.os_ver);
            oprot.writeFieldEnd();
        }
        if (this.brand != null) {
            oprot.writeFieldBegin(BRAND_FIELD_DESC);
            oprot.writeString(this.brand);
            oprot.writeFieldEnd();
        }
        if (this.model != null) {
            oprot.writeFieldBegin(MODEL_FIELD_DESC);
            oprot.writeString(this.model);
            oprot.writeFieldEnd();
        }
        if (this.dpi != null) {
            oprot.writeFieldBegin(DPI_FIELD_DESC);
            oprot.writeString(this.dpi);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(SW_FIELD_DESC);
        oprot.writeI32(this.sw);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SH_FIELD_DESC);
        oprot.writeI32(this.sh);
        oprot.writeFieldEnd();
        if (this.lang != null) {
            oprot.writeFieldBegin(LANG_FIELD_DESC);
            oprot.writeString(this.lang);
            oprot.writeFieldEnd();
        }
        if (this.country != null) {
            oprot.writeFieldBegin(COUNTRY_FIELD_DESC);
            oprot.writeString(this.country);
            oprot.writeFieldEnd();
        }
        if (this.country_code != null) {
            oprot.writeFieldBegin(COUNTRY_CODE_FIELD_DESC);
            oprot.writeString(this.country_code);
            oprot.writeFieldEnd();
        }
        if (this.province != null) {
            oprot.writeFieldBegin(PROVINCE_FIELD_DESC);
            oprot.writeString(this.province);
            oprot.writeFieldEnd();
        }
        if (this.city != null) {
            oprot.writeFieldBegin(CITY_FIELD_DESC);
            oprot.writeString(this.city);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(LATI_FIELD_DESC);
        // Coordinates go out as doubles (type 4) and are read back only when the incoming type is
        // also 4.
        oprot.writeDouble(this.lati);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(LONGI_FIELD_DESC);
        oprot.writeDouble(this.longi);
        oprot.writeFieldEnd();
        if (this.timezone != null) {
            oprot.writeFieldBegin(TIMEZONE_FIELD_DESC);
            oprot.writeString(this.timezone);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(ROOT_FIELD_DESC);
        oprot.writeI32(this.root);
        oprot.writeFieldEnd();
        if (this.installer != null) {
            oprot.writeFieldBegin(INSTALLER_FIELD_DESC);
            oprot.writeString(this.installer);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(GP_FIELD_DESC);
        oprot.writeI32(this.gp);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(GMS_FIELD_DESC);
        oprot.writeI32(this.gms);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FB_FIELD_DESC);
        oprot.writeI32(this.fb);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(USAGE_STATS_FIELD_DESC);
        oprot.writeI32(this.usage_stats);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(APP_TOP_FIELD_DESC);
        oprot.writeI32(this.app_top);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(ACCESSIBILITY_FIELD_DESC);
        oprot.writeI32(this.accessibility);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(NOTIFICATION_FIELD_DESC);
        oprot.writeI32(this.notification);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(NET_TYPE_FIELD_DESC);
        oprot.writeI32(this.net_type);
        oprot.writeFieldEnd();
        if (this.operator != null) {
            oprot.writeFieldBegin(OPERATOR_FIELD_DESC);
            oprot.writeString(this.operator);
            oprot.writeFieldEnd();
        }
        if (this.operator_name != null) {
            oprot.writeFieldBegin(OPERATOR_NAME_FIELD_DESC);
            oprot.writeString(this.operator_name);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(BID_FIELD_DESC);
        oprot.writeI32(this.bid);
        oprot.writeFieldEnd();
        // The STOP marker is what ends the loop in read(). Leaving it out would make a reader run
        // into whatever bytes follow.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public void validate() {
    }

    /**
     * This fills the instance from a JSONObject keyed by each descriptor's name(). As with the
     * binary read, keys that are missing leave the current values in place. Any exception,
     * including one caused by a null json argument, comes out as a TException. Fields assigned
     * before that point stay changed.
     */
    @Override
    public void read(JSONObject json) throws TException {
        validate();
        try {
            // The has() check is what keeps absent keys from overwriting existing values. Without
            // it, opt* would write its default ("", 0 or NaN) into the field.
            if (json.has(PUBID_FIELD_DESC.name())) {
                this.pubid = json.optString(PUBID_FIELD_DESC.name());
            }
            if (json.has(CHANNEL_FIELD_DESC.name())) {
                this.channel = json.optString(CHANNEL_FIELD_DESC.name());
            }
            if (json.has(PKGNAME_FIELD_DESC.name())) {
                this.pkgname = json.optString(PKGNAME_FIELD_DESC.name());
            }
            // optInt converts a numeric string or double where it can. A value it cannot convert
            // yields 0, yet the flag is still raised, so bad input looks like an explicit 0.
            if (json.has(VERCODE_FIELD_DESC.name())) {
                this.vercode = json.optInt(VERCODE_FIELD_DESC.name());
                setVercodeIsSet(true);
            }
            if (json.has(VERNAME_FIELD_DESC.name())) {
                this.vername = json.optString(VERNAME_FIELD_DESC.name());
            }
            if (json.has(SDK_VERCODE_FIELD_DESC.name())) {
                this.sdk_vercode = json.optInt(SDK_VERCODE_FIELD_DESC.name());
                setSdk_vercodeIsSet(true);
            }
            if (json.has(SDK_VERNAME_FIELD_DESC.name())) {
                this.sdk_vername = json.optString(SDK_VERNAME_FIELD_DESC.name());
            }
            if (json.has(FIRST_INSTALL_FIELD_DESC.name())) {
                // optLong follows the same rule as optInt: a value it cannot convert becomes 0 and
                // still counts as set.
                this.first_install = json.optLong(FIRST_INSTALL_FIELD_DESC.name());
                setFirst_installIsSet(true);
            }
            if (json.has(LAST_UPDATE_FIELD_DESC.name())) {
                this.last_update = json.optLong(LAST_UPDATE_FIELD_DESC.name());
                setLast_updateIsSet(true);
            }
            if (json.has(REFERRER_FIELD_DESC.name())) {
                this.referrer = json.optString(REFERRER_FIELD_DESC.name());
            }
            if (json.has(ORGANIC_FIELD_DESC.name())) {
                this.organic = json.optInt(ORGANIC_FIELD_DESC.name());
                setOrganicIsSet(true);
            }
            if (json.has(SYSTEM_FIELD_DESC.name())) {
                this.system = json.optInt(SYSTEM_FIELD_DESC.name());
                setSystemIsSet(true);
            }
            if (json.has(ANDROID_ID_FIELD_DESC.name())) {
                this.android_id = json.optString(ANDROID_ID_FIELD_DESC.name());
            }
            if (json.has(IMEI_FIELD_DESC.name())) {
                this.imei = json.optString(IMEI_FIELD_DESC.name());
            }
            if (json.has(IMSI_FIELD_DESC.name())) {
                this.imsi = json.optString(IMSI_FIELD_DESC.name());
            }
            if (json.has(MAC_FIELD_DESC.name())) {
                this.mac = json.optString(MAC_FIELD_DESC.name());
            }
            if (json.has(GAID_FIELD_DESC.name())) {
                this.gaid = json.optString(GAID_FIELD_DESC.name());
            }
            if (json.has(SE_FIELD_DESC.name())) {
                this.se = json.optString(SE_FIELD_DESC.name());
            }
            if (json.has(OS_SDK_FIELD_DESC.name())) {
                this.os_sdk = json.optInt(OS_SDK_FIELD_DESC.name());
                setOs_sdkIsSet(true);
            }
            if (json.has(OS_VER_FIELD_DESC.name())) {
                this.os_ver = json.optString(OS_VER_FIELD_DESC.name());
            }
            if (json.has(BRAND_FIELD_DESC.name())) {
                this.brand = json.optString(BRAND_FIELD_DESC.name());
            }
            if (json.has(MODEL_FIELD_DESC.name())) {
                this.model = json.optString(MODEL_FIELD_DESC.name());
            }
            if (json.has(DPI_FIELD_DESC.name())) {
                this.dpi = json.optString(DPI_FIELD_DESC.name());
            }
            if (json.has(SW_FIELD_DESC.name())) {
                this.sw = json.optInt(SW_FIELD_DESC.name());
                setSwIsSet(true);
            }
            if (json.has(SH_FIELD_DESC.name())) {
                this.sh = json.optInt(SH_FIELD_DESC.name());
                setShIsSet(true);
            }
            if (json.has(LANG_FIELD_DESC.name())) {
                this.lang = json.optString(LANG_FIELD_DESC.name());
            }
            if (json.has(COUNTRY_FIELD_DESC.name())) {
                this.country = json.optString(COUNTRY_FIELD_DESC.name());
            }
            if (json.has(COUNTRY_CODE_FIELD_DESC.name())) {
                this.country_code = json.optString(COUNTRY_CODE_FIELD_DESC.name());
            }
            if (json.has(PROVINCE_FIELD_DESC.name())) {
                this.province = json.optString(PROVINCE_FIELD_DESC.name());
            }
            if (json.has(CITY_FIELD_DESC.name())) {
                this.city = json.optString(CITY_FIELD_DESC.name());
            }
            if (json.has(LATI_FIELD_DESC.name())) {
                // optDouble yields NaN for a value it cannot convert, and the flag is still
                // raised.
                this.lati = json.optDouble(LATI_FIELD_DESC.name());
                setLatiIsSet(true);
            }
            if (json.has(LONGI_FIELD_DESC.name())) {
                this.longi = json.optDouble(LONGI_FIELD_DESC.name());
                setLongiIsSet(true);
            }
            if (json.has(TIMEZONE_FIELD_DESC.name())) {
                this.timezone = json.optString(TIMEZONE_FIELD_DESC.name());
            }
            if (json.has(ROOT_FIELD_DESC.name())) {
                this.root = json.optInt(ROOT_FIELD_DESC.name());
                setRootIsSet(true);
            }
            if (json.has(INSTALLER_FIELD_DESC.name())) {
                this.installer = json.optString(INSTALLER_FIELD_DESC.name());
            }
            if (json.has(GP_FIELD_DESC.name())) {
                this.gp = json.optInt(GP_FIELD_DESC.name());
                setGpIsSet(true);
            }
            if (json.has(GMS_FIELD_DESC.name())) {
                this.gms = json.optInt(GMS_FIELD_DESC.name());
                setGmsIsSet(true);
            }
            if (json.has(FB_FIELD_DESC.name())) {
                this.fb = json.optInt(FB_FIELD_DESC.name());
                setFbIsSet(true);
            }
            if (json.has(USAGE_STATS_FIELD_DESC.name())) {
                this.usage_stats = json.optInt(USAGE_STATS_FIELD_DESC.name());
                setUsage_statsIsSet(true);
            }
            if (json.has(APP_TOP_FIELD_DESC.name())) {
                this.app_top = json.optInt(APP_TOP_FIELD_DESC.name());
                setApp_topIsSet(true);
            }
            if (json.has(ACCESSIBILITY_FIELD_DESC.name())) {
                this.accessibility = json.optInt(ACCESSIBILITY_FIELD_DESC.name());
                setAccessibilityIsSet(true);
            }
            if (json.has(NOTIFICATION_FIELD_DESC.name())) {
                this.notification = json.optInt(NOTIFICATION_FIELD_DESC.name());
                setNotificationIsSet(true);
            }
            if (json.has(NET_TYPE_FIELD_DESC.name())) {
                this.net_type = json.optInt(NET_TYPE_FIELD_DESC.name());
                setNet_typeIsSet(true);
            }
            if (json.has(OPERATOR_FIELD_DESC.name())) {
                this.operator = json.optString(OPERATOR_FIELD_DESC.name());
            }
            if (json.has(OPERATOR_NAME_FIELD_DESC.name())) {
                this.operator_name = json.optString(OPERATOR_NAME_FIELD_DESC.name());
            }
            if (json.has(BID_FIELD_DESC.name())) {
                this.bid = json.optInt(BID_FIELD_DESC.name());
                setBidIsSet(true);
            }
        } catch (java.lang.Exception e) {
            // Every failure inside the block, checked or not, reaches the caller as a TException
            // with the original exception as its cause.
            throw new TException(e);
        }
    }

    /**
     * This adds this instance's fields to the given JSONObject. Existing keys with the same names
     * are replaced. Other keys already in the object are left untouched. Strings are added only
     * when non-null, and primitives are always added.
     */
    @Override
    public void write(JSONObject json) throws TException {
        validate();
        try {
            if (this.pubid != null) {
                json.put(PUBID_FIELD_DESC.name(), this.pubid);
            }
            if (this.channel != null) {
                json.put(CHANNEL_FIELD_DESC.name(), this.channel);
            }
            if (this.pkgname != null) {
                json.put(PKGNAME_FIELD_DESC.name(), this.pkgname);
            }
            // Primitives are added even when their flag is false, so an unset field appears in the
            // JSON as 0. It does not appear as an absent key.
            json.put(VERCODE_FIELD_DESC.name(), this.vercode);
            if (this.vername != null) {
                json.put(VERNAME_FIELD_DESC.name(), this.vername);
            }
            json.put(SDK_VERCODE_FIELD_DESC.name(), this.sdk_vercode);
            if (this.sdk_vername != null) {
                json.put(SDK_VERNAME_FIELD_DESC.name(), this.sdk_vername);
            }
            json.put(FIRST_INSTALL_FIELD_DESC.name(), this.first_install);
            json.put(LAST_UPDATE_FIELD_DESC.name(), this.last_update);
            if (this.referrer != null) {
                json.put(REFERRER_FIELD_DESC.name(), this.referrer);
            }
            json.put(ORGANIC_FIELD_DESC.name(), this.organic);
            json.put(SYSTEM_FIELD_DESC.name(), this.system);
            if (this.android_id != null) {
                json.put(ANDROID_ID_FIELD_DESC.name(), this.android_id);
            }
            if (this.imei != null) {
                json.put(IMEI_FIELD_DESC.name(), this.imei);
            }
            if (this.imsi != null) {
                json.put(IMSI_FIELD_DESC.name(), this.imsi);
            }
            if (this.mac != null) {
                json.put(MAC_FIELD_DESC.name(), this.mac);
            }
            if (this.gaid != null) {
                json.put(GAID_FIELD_DESC.name(), this.gaid);
            }
            if (this.se != null) {
                json.put(SE_FIELD_DESC.name(), this.se);
            }
            json.put(OS_SDK_FIELD_DESC.name(), this.os_sdk);
            if (this.os_ver != null) {
                json.put(OS_VER_FIELD_DESC.name(), this.os_ver);
            }
            if (this.brand != null) {
                json.put(BRAND_FIELD_DESC.name(), this.brand);
            }
            if (this.model != null) {
                json.put(MODEL_FIELD_DESC.name(), this.model);
            }
            if (this.dpi != null) {
                json.put(DPI_FIELD_DESC.name(), this.dpi);
            }
            json.put(SW_FIELD_DESC.name(), this.sw);
            json.put(SH_FIELD_DESC.name(), this.sh);
            if (this.lang != null) {
                json.put(LANG_FIELD_DESC.name(), this.lang);
            }
            if (this.country != null) {
                json.put(COUNTRY_FIELD_DESC.name(), this.country);
            }
            if (this.country_code != null) {
                json.put(COUNTRY_CODE_FIELD_DESC.name(), this.country_code);
            }
            if (this.province != null) {
                json.put(PROVINCE_FIELD_DESC.name(), this.province);
            }
            if (this.city != null) {
                json.put(CITY_FIELD_DESC.name(), this.city);
            }
            // org.json's put throws for NaN or infinite doubles. A coordinate like that aborts the
            // write, and the keys added before it stay in json.
            json.put(LATI_FIELD_DESC.name(), this.lati);
            json.put(LONGI_FIELD_DESC.name(), this.longi);
            if (this.timezone != null) {
                json.put(TIMEZONE_FIELD_DESC.name(), this.timezone);
            }
            json.put(ROOT_FIELD_DESC.name(), this.root);
            if (this.installer != null) {
                json.put(INSTALLER_FIELD_DESC.name(), this.installer);
            }
            json.put(GP_FIELD_DESC.name(), this.gp);
            json.put(GMS_FIELD_DESC.name(), this.gms);
            json.put(FB_FIELD_DESC.name(), this.fb);
            json.put(USAGE_STATS_FIELD_DESC.name(), this.usage_stats);
            json.put(APP_TOP_FIELD_DESC.name(), this.app_top);
            json.put(ACCESSIBILITY_FIELD_DESC.name(), this.accessibility);
            json.put(NOTIFICATION_FIELD_DESC.name(), this.notification);
            json.put(NET_TYPE_FIELD_DESC.name(), this.net_type);
            if (this.operator != null) {
                json.put(OPERATOR_FIELD_DESC.name(), this.operator);
            }
            if (this.operator_name != null) {
                json.put(OPERATOR_NAME_FIELD_DESC.name(), this.operator_name);
            }
            json.put(BID_FIELD_DESC.name(), this.bid);
        } catch (java.lang.Exception e) {
            // Any exception from put is wrapped in a TException. The JSONObject may already hold
            // part of the fields when it is thrown.
            throw new TException(e);
        }
    }
}
