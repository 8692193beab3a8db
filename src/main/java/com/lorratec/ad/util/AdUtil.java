/*
 * Static helper for the ad layer: it builds a parameter map holding copies of the Setting,
 * Placement and Unit objects next to loose keys such as size, session, logger and reporter, and
 * typed getters read those entries back with defaults. Factory methods turn a platform string and
 * a type string into a concrete Ad instance, and pick chooses one Unit of a placement by a
 * first-enabled or weighted-random strategy. Listener callbacks and lifecycle calls are posted to
 * a caller-supplied Handler rather than run inline. For full-screen ads, trackCheckSkipClose
 * records which activity class to expect, and a later doCheckSkipClose on a matching activity
 * inflates a skip and close overlay onto it.
 */
package com.lorratec.ad.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.adcolony.sdk.AdColonyAdViewActivity;
import com.adcolony.sdk.AdColonyInterstitialActivity;
import com.applovin.adview.AppLovinConfirmationActivity;
import com.applovin.adview.AppLovinInterstitialActivity;
import com.applovin.sdk.AppLovinSdk;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.inmobi.rendering.InMobiAdActivity;
import com.inmobi.sdk.InMobiSdk;
import com.loopme.AdBrowserActivity;
import com.loopme.LoopMeInterstitial;
import com.mopub.common.MoPubBrowser;
import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.RewardedMraidActivity;
import com.lorratec.ad.Ad;
import com.lorratec.ad.AdBanner;
import com.lorratec.ad.AdInterstitial;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdNative;
import com.lorratec.ad.AdNativeList;
import com.lorratec.ad.AdRewardedVideo;
import com.lorratec.ad.AdSdk;
import com.lorratec.ad.AdUnit;
import com.lorratec.ad.AdUrl;
import com.lorratec.ad.R;
import com.lorratec.ad.activity.ShowAsActivity;
import com.lorratec.ad.admob.AdBannerAdmob;
import com.lorratec.ad.admob.AdInterstitialAdmob;
import com.lorratec.ad.admob.AdNativeAdmob;
import com.lorratec.ad.admob.AdRewardedVideoAdmob;
import com.lorratec.ad.applovin.AdBannerApplovin;
import com.lorratec.ad.clink.AdNativeClink;
import com.lorratec.ad.custom.AdNativeCustom;
import com.lorratec.ad.custom.AdUrlCustom;
import com.lorratec.ad.displayio.AdInterstitialDisplayIo;
import com.lorratec.ad.displayio.AdInterstitialDisplayIoActivity;
import com.lorratec.ad.facebook.AdBannerFacebook;
import com.lorratec.ad.facebook.AdInterstitialFacebook;
import com.lorratec.ad.facebook.AdNativeFacebook;
import com.lorratec.ad.facebook.AdNativeListFacebook;
import com.lorratec.ad.facebook.AdRewardedVideoFacebook;
import com.lorratec.ad.inmobi.AdBannerInmobi;
import com.lorratec.ad.inmobi.AdInterstitialInmobi;
import com.lorratec.ad.inmobi.AdNativeInmobi;
import com.lorratec.ad.loopme.AdBannerLoopme;
import com.lorratec.ad.loopme.AdInterstitialLoopme;
import com.lorratec.ad.loopme.AdNativeVideoLoopme;
import com.lorratec.ad.loopme.AdRewardedVideoLoopme;
import com.lorratec.ad.mopub.AdBannerMopub;
import com.lorratec.ad.mopub.AdInterstitialMopub;
import com.lorratec.ad.mopub.AdNativeMopub;
import com.lorratec.ad.multi.AdFall;
import com.lorratec.ad.protocol.CacheType;
import com.lorratec.ad.protocol.CloseConfig;
import com.lorratec.ad.protocol.Config;
import com.lorratec.ad.protocol.Placement;
import com.lorratec.ad.protocol.Setting;
import com.lorratec.ad.protocol.Unit;
import com.lorratec.util.CollectionUtil;
import com.lorratec.util.StringUtil;
import com.unity3d.ads.adunit.AdUnitActivity;
import com.unity3d.ads.adunit.AdUnitSoftwareActivity;
import com.vungle.publisher.MraidFullScreenAdActivity;
import com.vungle.publisher.VideoFullScreenAdActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members; the one piece of mutable state is the skip/close tracking triple near
 * the end, shared by every caller in the process.
 */
public class AdUtil {
    /**
     * The logger is named by the simple class name, so its output shows up under "AdUtil".
     */
    private static final Logger log = LoggerFactory.getLogger(AdUtil.class.getSimpleName());

    /**
     * Supplies a default object when a parameter map lacks a key, so getters such as getSetting
     * never return null.
     */
    public interface Creator<T> {
        T create();
    }

    /**
     * Each create call returns a new default Setting; it is used by getSetting and is not cached.
     */
    public static final Creator<Setting> SETTING_CREATOR = new Creator<Setting>() {
        @Override
        public Setting create() {
            return new Setting();
        }
    };

    public static final Creator<Placement> PLACEMENT_CREATOR = new Creator<Placement>() {
        @Override
        public Placement create() {
            return new Placement();
        }
    };

    public static final Creator<Unit> UNIT_CREATOR = new Creator<Unit>() {
        @Override
        public Unit create() {
            return new Unit();
        }
    };

    /**
     * Builds a new map for one load: every entry of params is copied first, then the "setting",
     * "placement" and "unit" keys are written, so they replace any same-named keys already in
     * params. A null argument becomes a default instance, which means readers of those three keys
     * always find an object.
     */
    public static Map<String, Object> createParams(
            Setting setting, Placement placement, Unit unit, Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();

        // copy all params
        if (params != null) {
            result.putAll(params);
        }

        // use copied data
        result.put("setting", setting != null ? setting.deepCopy() : new Setting());
        // Stores the deepCopy results rather than the passed objects.
        result.put("placement", placement != null ? placement.deepCopy() : new Placement());
        result.put("unit", unit != null ? unit.deepCopy() : new Unit());

        return result;
    }

    //---------------------------------------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    public static <T> T getParam(Map<String, Object> params, String key, T def) {
        // A null map and a missing key are handled the same way: the caller's default comes back.
        // The cast is unchecked, so a value of another type under the key shows up as a
        // ClassCastException only where the caller uses the result.
        Object value = params != null ? params.get(key) : null;
        // A key present with a null value also yields the default, because only non-null values
        // are returned.
        return value != null ? (T)value : def;
    }

    /**
     * Same lookup as the overload above, but the default is made lazily by the creator; the new
     * object is not put back into the map, so changes made to it are lost on the next call.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParam(Map<String, Object> params, String key, Creator<T> creator) {
        Object value = params != null ? params.get(key) : null;
        // A null creator makes this return null for a missing key.
        return value != null ? (T)value : (creator != null ? creator.create() : null);
    }

    /**
     * Writes only when the map is non-null, the key is non-empty and the value is non-null, so
     * this method can never remove or clear an entry.
     */
    public static <T> void setParam(Map<String, Object> params, String key, T value) {
        if (params != null && !StringUtil.isEmpty(key) && value != null) {
            params.put(key, value);
        }
    }

    //---------------------------------------------------------------------------------------------------------
    public static Setting  getSetting(Map<String, Object> params) {
        // Falls back to a new default Setting when the map has no "setting" entry, so the getters
        // below can dereference the result directly.
        return getParam(params, "setting", SETTING_CREATOR);
    }

    public static boolean getSettingAdmobNativeCheckWebView(Map<String, Object> params) {
        return getSetting(params).isAdmob_native_check_web_view();
    }

    public static boolean getSettingFacebookCheckApp(Map<String, Object> params) {
        return getSetting(params).isFacebook_check_app();
    }

    public static String getSettingClinkUrl(Map<String, Object> params) {
        return getSetting(params).getClink_url();
    }

    public static String getSettingClinkPubid(Map<String, Object> params) {
        return getSetting(params).getClink_pubid();
    }

    public static String getSettingClinkToken(Map<String, Object> params) {
        return getSetting(params).getClink_token();
    }

    /**
     * Returns a cache lifetime in milliseconds, chosen by the unit's platform string without
     * regard to case; a null unit, a null platform or an unlisted platform such as "displayio"
     * keeps the one-hour default.
     */
    public static long getPlatformExpire(Setting setting, Unit unit) {
        // Default expiry: 1 × 3600 × 1000 = 3,600,000 ms, one hour.
        long result = 1 * 3600 * 1000;

        // A null setting is replaced by a default one, so the platform getters below can be called
        // without checks.
        setting = setting != null ? setting : new Setting();

        if (unit != null) {
            String platform = unit.getPlatform();
            if ("admob".equalsIgnoreCase(platform)) {
                result = setting.getAdmob_cache_expire();
            } else
            if ("facebook".equalsIgnoreCase(platform)) {
                result = setting.getFacebook_cache_expire();
            } else
            if ("custom".equalsIgnoreCase(platform)) {
                result = setting.getCustom_cache_expire();
            } else
            if ("inmobi".equalsIgnoreCase(platform)) {
                result = setting.getInmobi_cache_expire();
            } else
            if ("mopub".equalsIgnoreCase(platform)) {
                result = setting.getMopub_cache_expire();
            } else
            if ("clink".equalsIgnoreCase(platform)) {
                result = setting.getClink_cache_expire();
            } else
            if ("loopme".equalsIgnoreCase(platform)) {
                result = setting.getLoopme_cache_expire();
            } else
            if ("applovin".equalsIgnoreCase(platform)) {
                result = setting.getApplovin_cache_expire();
            }
        }

        return result;
    }

    /**
     * A null config or a config without a setting falls back to the default Setting's delay.
     */
    public static long getSettingAutoCacheDelay(Config config) {
        Setting setting = config != null && config.getSetting() != null ? config.getSetting() : new Setting();
        return setting.getAuto_cache_delay();
    }
    /**
     * Applies the same fallback as the delay getter and then raises the interval to at least 30
     * seconds.
     */
    public static long getSettingAutoCacheInterval(Config config) {
        Setting setting = config != null && config.getSetting() != null ? config.getSetting() : new Setting();
        // Example: a configured 10,000 ms gives max(10000, 30000) = 30,000 ms, while 60,000 ms is
        // kept as it is.
        return Math.max(setting.getAuto_cache_interval(), 30 * 1000); // >= 30s
    }

    //---------------------------------------------------------------------------------------------------------
    public static Placement getPlacement(Map<String, Object> params) {
        // Like getSetting, a missing "placement" key yields a fresh default Placement.
        return getParam(params, "placement", PLACEMENT_CREATOR);
    }

    public static long getPlacementTimeout(Map<String, Object> params) {
        return getPlacement(params).getTimeout();
    }

    public static String getPlacementFacebookClickAreas(Map<String, Object> params) {
        return getPlacement(params).getFacebook_click_areas();
    }

    //---------------------------------------------------------------------------------------------------------
    public static Unit getUnit(Map<String, Object> params) {
        // A missing "unit" key yields a fresh default Unit, so the unit getters below never
        // dereference null.
        return getParam(params, "unit", UNIT_CREATOR);
    }

    public static void setUnit(Map<String, Object> params, Unit unit) {
        setParam(params, "unit", unit);
    }

    public static int getUnitSubType(Map<String, Object> params) {
        return getUnit(params).getSub_type();
    }

    public static String getUnitAdId(Map<String, Object> params) {
        return getUnit(params).getAd_id();
    }

    public static String getUnitAdSize(Map<String, Object> params) {
        return getUnit(params).getSize();
    }

    public static long getUnitTimeout(Map<String, Object> params) {
        return getUnit(params).getTimeout();
    }

    public static boolean getUnitMedia(Map<String, Object> params) {
        return getUnit(params).isMedia();
    }

    public static String getUnitFacebookClickAreas(Map<String, Object> params) {
        return getUnit(params).getFacebook_click_areas();
    }

    /**
     * The unit's value takes precedence; only a null unit value falls back to the placement's
     * value, and an empty string from the unit is still used.
     */
    public static String getFacebookClickAreas(Map<String, Object> params) {
        String value = getUnitFacebookClickAreas(params);
        return value != null ? value : getPlacementFacebookClickAreas(params);
    }

    //---------------------------------------------------------------------------------------------------------
    public static String getSize(Map<String, Object> params) {
        return getParam(params, "size", (String)null);
    }

    public static void setSize(Map<String, Object> params, String value) {
        setParam(params, "size", value);
    }

    /**
     * Prefers the unit's configured size; the loose "size" key is used only when the unit's size
     * is null or empty.
     */
    public static String fetchSize(Map<String, Object> params) {
        String unitAdSize = getUnitAdSize(params);
        return !StringUtil.isEmpty(unitAdSize) ? unitAdSize : getSize(params);
    }

    //---------------------------------------------------------------------------------------------------------
    public static String getPlacementId(Map<String, Object> params) {
        return getParam(params, "placement_id", (String)null);
    }

    public static void setPlacementId(Map<String, Object> params, String value) {
        setParam(params, "placement_id", value);
    }

    //---------------------------------------------------------------------------------------------------------
    public static String getSession(Map<String, Object> params) {
        return getParam(params, "session", (String)null);
    }

    public static void setSession(Map<String, Object> params, String session) {
        setParam(params, "session", session);
    }

    //---------------------------------------------------------------------------------------------------------
    public static int getCacheType(Map<String, Object> params) {
        // A missing key gives CacheType.NONE's value; the stored Integer is unboxed into the int
        // result.
        return getParam(params, "cache_type", CacheType.NONE.getValue());
    }

    public static void setCacheType(Map<String, Object> params, int value) {
        setParam(params, "cache_type", value);
    }

    //---------------------------------------------------------------------------------------------------------
    public static String getChance(Map<String, Object> params) {
        return getParam(params, "chance", (String)null);
    }

    public static void setChance(Map<String, Object> params, String value) {
        setParam(params, "chance", value);
    }

    //---------------------------------------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    public static <T extends Ad> AdLogger<T> getLogger(Map<String, Object> params) {
        // The generic type is not checked at runtime, so a logger built for another Ad type comes
        // back under whatever T the caller asks for.
        return getParam(params, "logger", (AdLogger<T>)null);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Ad> void setLogger(Map<String, Object> params, AdLogger<T> logger) {
        setParam(params, "logger", logger);
    }

    //---------------------------------------------------------------------------------------------------------
    public static Reporter getReporter(Map<String, Object> params) {
        return getParam(params, "reporter", (Reporter)null);
    }

    public static void setReporter(Map<String, Object> params, Reporter reporter) {
        setParam(params, "reporter", reporter);
    }

    //---------------------------------------------------------------------------------------------------------
    public static AdSdk.AdRequest getAdRequest(Map<String, Object> params) {
        return getParam(params, "ad_request", (AdSdk.AdRequest)null);
    }

    public static void setAdRequest(Map<String, Object> params, AdSdk.AdRequest request) {
        setParam(params, "ad_request", request);
    }

    /**
     * Decides whether an ad is destroyed when its view leaves the window. The default is true, an
     * explicit Boolean on the AdRequest overrides everything, and otherwise the placement's flag
     * decides, read from a default Placement when the map has none.
     */
    public static boolean getDestroyOnDetach(Map<String, Object> params) {
        boolean destroyOnDetach = true;

        AdSdk.AdRequest adRequest = getAdRequest(params);
        // A null destroyOnDetach on the request counts as not set, which is why the field is a
        // boxed Boolean.
        if (adRequest != null && adRequest.destroyOnDetach != null) {
            // 优先级最高
            destroyOnDetach = adRequest.destroyOnDetach;
        } else {
            Placement placement = getPlacement(params);
            if (placement != null) {
                // 优先级最低
                destroyOnDetach = placement.isDestroy_on_detach();
            }
        }

        return destroyOnDetach;
    }

    //---------------------------------------------------------------------------------------------------------
    public static String getAdmobTestDevice(Map<String, Object> params) {
        return getParam(params, "admob_test_device", (String)null);
    }

    public static void setAdmobTestDevice(Map<String, Object> params, String testDevice) {
        setParam(params, "admob_test_device", testDevice);
    }

    //---------------------------------------------------------------------------------------------------------
    public static boolean getMopubTestMode(Map<String, Object> params) {
        // Absent or null means test mode is off.
        Boolean value = getParam(params, "mopub_test_mode", (Boolean)null);
        return value != null ? value.booleanValue() : false;
    }

    public static void setMopubTestMode(Map<String, Object> params, boolean testMode) {
        setParam(params, "mopub_test_mode", testMode);
    }

    //---------------------------------------------------------------------------------------------------------
    public static Ad createAd(String platform, String type) {
        // Maps a type string (compared without regard to case) onto one of the per-type factories
        // below; an unknown type returns null, as does a known type whose factory does not know
        // the platform.
        Ad ad = null;
        if ("banner".equalsIgnoreCase(type)) {
            ad = createAdBanner(platform);
        } else
        if ("interstitial".equalsIgnoreCase(type)) {
            ad = createAdInterstitial(platform);
        } else
        if ("native".equalsIgnoreCase(type)) {
            ad = createAdNative(platform);
        } else
        if ("native_list".equalsIgnoreCase(type)) {
            ad = createAdNativeList(platform);
        } else
        if ("url".equalsIgnoreCase(type)) {
            ad = createAdUrl(platform);
        } else
        if ("rewarded_video".equalsIgnoreCase(type)) {
            ad = createAdRewardedVideo(platform);
        } else
        if ("native_video".equalsIgnoreCase(type)) {
            ad = createAdNativeVideo(platform);
        }
        return ad;
    }

    /**
     * The unit must be non-null; its platform and type are passed straight to createAd(String,
     * String).
     */
    public static Ad createAd(Unit unit) {
        return createAd(unit.getPlatform(), unit.getType());
    }

    /**
     * Nothing happens for a null ad, which is what the factories return for unsupported
     * combinations. The ad receives a new map from createParams, so each load works on its own
     * copy of the configuration.
     */
    public static void loadAd(Context context, Ad ad, Setting setting, Placement placement, Unit unit, Map<String, Object> params, AdListener<Ad> listener) {
        if (ad != null) {
            ad.load(context, createParams(setting, placement, unit, params), listener);
        }
    }

    //---------------------------------------------------------------------------------------------------------
    public static Ad createAd(Placement placement, Unit unit) {
        Ad ad;
        // With the "fall" strategy an AdFall is returned and the unit is not consulted at all; any
        // other strategy builds the ad for this one unit.
        if ("fall".equalsIgnoreCase(placement.getStrategy())) {
            ad = new AdFall();
        } else {
            ad = createAd(unit.getPlatform(), unit.getType());
        }
        return ad;
    }

    /**
     * Each factory compares the platform without regard to case and returns null for a platform it
     * does not list, so callers must check for null before using the result.
     */
    public static AdBanner createAdBanner(String platform) {
        AdBanner ad = null;
        if ("admob".equalsIgnoreCase(platform)) {
            ad = new AdBannerAdmob();
        } else
        if ("facebook".equalsIgnoreCase(platform)) {
            ad = new AdBannerFacebook();
        } else
        if ("inmobi".equalsIgnoreCase(platform)) {
            ad = new AdBannerInmobi();
        } else
        if ("mopub".equalsIgnoreCase(platform)) {
            ad = new AdBannerMopub();
        } else
        if ("loopme".equalsIgnoreCase(platform)) {
            ad = new AdBannerLoopme();
        } else
        if ("applovin".equalsIgnoreCase(platform)) {
            ad = new AdBannerApplovin();
        }
        return ad;
    }

    public static AdInterstitial createAdInterstitial(String platform) {
        AdInterstitial ad = null;
        if ("admob".equalsIgnoreCase(platform)) {
            ad = new AdInterstitialAdmob();
        } else
        if ("facebook".equalsIgnoreCase(platform)) {
            ad = new AdInterstitialFacebook();
        } else
        if ("inmobi".equalsIgnoreCase(platform)) {
            ad = new AdInterstitialInmobi();
        } else
        if ("mopub".equalsIgnoreCase(platform)) {
            ad = new AdInterstitialMopub();
        } else
        if ("loopme".equalsIgnoreCase(platform)) {
            ad = new AdInterstitialLoopme();
        } else
        if ("displayio".equalsIgnoreCase(platform)) {
            ad = new AdInterstitialDisplayIo();
        }
        return ad;
    }

    public static AdNative createAdNative(String platform) {
        AdNative ad = null;
        if ("admob".equalsIgnoreCase(platform)) {
            ad = new AdNativeAdmob();
        } else
        if ("facebook".equalsIgnoreCase(platform)) {
            ad = new AdNativeFacebook();
        } else
        if ("custom".equalsIgnoreCase(platform)) {
            ad = new AdNativeCustom();
        } else
        if ("inmobi".equalsIgnoreCase(platform)) {
            ad = new AdNativeInmobi();
        } else
        if ("mopub".equalsIgnoreCase(platform)) {
            ad = new AdNativeMopub();
        } else
        if ("clink".equalsIgnoreCase(platform)) {
            ad = new AdNativeClink();
        }
        return ad;
    }

    /**
     * Only "facebook" is supported for native lists; any other platform gives null.
     */
    public static AdNativeList createAdNativeList(String platform) {
        AdNativeList ad = null;
        if ("facebook".equalsIgnoreCase(platform)) {
            ad = new AdNativeListFacebook();
        }
        return ad;
    }

    public static AdUrl createAdUrl(String platform) {
        AdUrl ad = null;
        if ("custom".equalsIgnoreCase(platform)) {
            ad = new AdUrlCustom();
        }
        return ad;
    }

    public static AdRewardedVideo createAdRewardedVideo(String platform) {
        AdRewardedVideo ad = null;
        if ("admob".equalsIgnoreCase(platform)) {
            ad = new AdRewardedVideoAdmob();
        } else
        if ("facebook".equalsIgnoreCase(platform)) {
            ad = new AdRewardedVideoFacebook();
        } else
        if ("loopme".equalsIgnoreCase(platform)) {
            ad = new AdRewardedVideoLoopme();
        }
        return ad;
    }

    /**
     * Native video is returned as an AdBanner, and only "loopme" produces one.
     */
    public static AdBanner createAdNativeVideo(String platform) {
        AdBanner ad = null;
        if ("loopme".equalsIgnoreCase(platform)) {
            ad = new AdNativeVideoLoopme();
        }
        return ad;
    }


    //---------------------------------------------------------------------------------------------------------
    public static Vector<Unit> asUnits(Vector<Vector<Unit>> list) {
        // Flattens the grouped units into one list in their original order, skipping null groups;
        // null elements inside a group are kept, and a null outer list gives null rather than an
        // empty list.
        Vector<Unit> result;
        if (list != null) {
            result = new Vector<>();
            for (Vector<Unit> inner: list) {
                if (inner != null) {
                    result.addAll(inner);
                }
            }
        } else {
            result = null;
        }
        return result;
    }

    //---------------------------------------------------------------------------------------------------------
    public static String makeSize(int w, int h) {
        // Example: makeSize(320, 50) gives "320x50", the format parseSize reads.
        return w + "x" + h;
    }

    /**
     * Returns null for null, empty or malformed input because every exception is swallowed, for
     * example "abc" has no second part and the index error is caught.
     */
    public static Point parseSize(String size) {
        Point result = null;
        try {
            if (!StringUtil.isEmpty(size)) {
                String[] parts = size.split("x");
                // Both parts go through Float parsing and are then truncated, and anything after
                // an underscore in the height is dropped: "300.5x250_abc" becomes Point(300, 250).
                result = new Point((int) Float.parseFloat(parts[0]), (int) Float.parseFloat(parts[1].split("_")[0]));
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    //---------------------------------------------------------------------------------------------------------
    static final Random sRand = new Random();

    /**
     * Returns true when there is no placement, when the probability is below 0 or at least 100,
     * and otherwise with probability/100 odds. Example: for 30, nextInt(100) yields 0 to 99, and
     * only the 30 values 0 to 29 pass.
     */
    public static boolean checkPlacementProbability(Placement placement) {
        return placement == null || placement.getProbability() < 0 || placement.getProbability() >= 100 || sRand.nextInt(100) < placement.getProbability();
    }

    /**
     * Returns null for an empty list or for any strategy other than "first" and "random" (compared
     * without regard to case).
     */
    public static Unit pick(String strategy, List<Unit> units) {
        Unit result = null;
        if (CollectionUtil.size(units) > 0) {
            // "first" takes the earliest non-null enabled unit in list order, whatever its weight.
            if ("first".equalsIgnoreCase(strategy)) {
                for (Unit unit: units) {
                    if (unit != null && unit.isEnable()) {
                        result = unit;
                        break;
                    }
                }
            } else
            if ("random".equalsIgnoreCase(strategy)) {
                // "random" keeps only non-null enabled units with positive weight, then picks one
                // with odds proportional to its weight.
                List<Unit> weighted = new ArrayList<>(CollectionUtil.size(units));
                for (Unit unit: units) {
                    if (unit != null && unit.isEnable() && unit.getWeight() > 0) {
                        weighted.add(unit);
                    }
                }
                // The weights are summed as an int; with no eligible unit the total stays 0 and
                // the result stays null, because nextInt(0) would throw.
                int total = 0;
                for (Unit unit: weighted) {
                    total += unit.getWeight();
                }
                if (total > 0) {
                    // Example: weights 2, 3 and 5 give a total of 10; rand 4 passes the first unit
                    // (cumulative 2) and stops at the second (cumulative 5 > 4), so the second
                    // unit covers rand values 2 to 4, three chances in ten.
                    int rand = sRand.nextInt(total);
                    int weight = 0;
                    for (Unit unit: weighted) {
                        weight += unit.getWeight();
                        if (weight > rand) {
                            result = unit;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Flattens the placement's unit groups and applies its own strategy; a "fall" strategy matches
     * neither branch of pick and so returns null here.
     */
    public static Unit pick(Placement placement) {
        return placement == null ? null : pick(placement.getStrategy(), asUnits(placement.getUnits()));
    }

    //---------------------------------------------------------------------------------------------------------
    public static boolean checkAdmobLibrary() {
        // Each library check refers to one class of that library: if the library is absent,
        // loading the class fails with a NoClassDefFoundError, which the Throwable catch turns
        // into false.
        boolean result = false;
        try {
            com.google.android.gms.ads.AdListener.class.getSimpleName();
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean checkFacebookLibrary() {
        boolean result = false;
        try {
            com.facebook.ads.AdListener.class.getSimpleName();
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean checkInmobiLibrary() {
        boolean result = false;
        try {
            InMobiSdk.class.getSimpleName();
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean checkMopubLibrary() {
        boolean result = false;
        try {
            MoPubView.class.getSimpleName();
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean checkLoopmeLibrary() {
        boolean result = false;
        try {
            LoopMeInterstitial.class.getSimpleName();
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean checkApplovinLibrary() {
        boolean result = false;
        try {
            AppLovinSdk.class.getSimpleName();
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    //---------------------------------------------------------------------------------------------------------
    private static final Map<Class<? extends Ad>, String> AD_NAMES = new HashMap<>();
    static {
        // ad type
        AD_NAMES.put(AdBannerAdmob.class, shortName("adm", "banner"));
        AD_NAMES.put(AdInterstitialAdmob.class, shortName("adm", "inter"));
        AD_NAMES.put(AdNativeAdmob.class, shortName("adm", "native"));
        AD_NAMES.put(AdRewardedVideoAdmob.class, shortName("adm", "rvideo"));

        AD_NAMES.put(AdBannerFacebook.class, shortName("fb", "banner"));
        AD_NAMES.put(AdInterstitialFacebook.class, shortName("fb", "inter"));
        AD_NAMES.put(AdNativeFacebook.class, shortName("fb", "native"));
        AD_NAMES.put(AdNativeListFacebook.class, shortName("fb", "natives"));
        AD_NAMES.put(AdRewardedVideoFacebook.class, shortName("fb", "rvideo"));

        AD_NAMES.put(AdNativeCustom.class, shortName("ctm", "native"));
        AD_NAMES.put(AdUrlCustom.class, shortName("ctm", "url"));

        AD_NAMES.put(AdBannerInmobi.class, shortName("imb", "banner"));
        AD_NAMES.put(AdInterstitialInmobi.class, shortName("imb", "inter"));
        AD_NAMES.put(AdNativeInmobi.class, shortName("imb", "native"));

        AD_NAMES.put(AdBannerMopub.class, shortName("mpb", "banner"));
        AD_NAMES.put(AdInterstitialMopub.class, shortName("mpb", "inter"));
        AD_NAMES.put(AdNativeMopub.class, shortName("mpb", "native"));

        AD_NAMES.put(AdNativeClink.class, shortName("clk", "native"));

        AD_NAMES.put(AdBannerLoopme.class, shortName("lpm", "banner"));
        AD_NAMES.put(AdInterstitialLoopme.class, shortName("lpm", "inter"));
        AD_NAMES.put(AdRewardedVideoLoopme.class, shortName("lpm", "rvideo"));
        AD_NAMES.put(AdNativeVideoLoopme.class, shortName("lpm", "nvideo"));

        AD_NAMES.put(AdBannerApplovin.class, shortName("apl", "banner"));

        AD_NAMES.put(AdInterstitialDisplayIo.class, shortName("dio", "inter"));

        // multi Ad
        AD_NAMES.put(AdFall.class, "fl");
        // Keys are exact classes, so a subclass of any class listed here is not found and
        // makeEventId reports it as "unknown".
        AD_NAMES.put(AdSdk.Sdk.class, "sdk");
    }

    /**
     * Joins a platform abbreviation and a type abbreviation, for example shortName("adm",
     * "banner") gives "adm_banner".
     */
    private static String shortName(String appId, String adType) {
        return appId + "_" + adType;
    }

    /**
     * Builds a text label for logs: platform_type#toString#adId for an AdUnit that has a unit,
     * "AdFall" for the fallback ad, "null" for null, and the simple class name otherwise.
     */
    public static String adInfo(Ad ad) {
        String result;
        if (ad == null) {
            result = "null";
        } else
        if (ad instanceof AdUnit) { // ad-unit
            AdUnit adUnit = ((AdUnit) ad);
            Unit unit = adUnit.unit();
            if (unit != null) {
                result = unit.getPlatform() + "_" + unit.getType() + "#" + ad + "#" + unit.getAd_id();
            } else {
                result = ad.getClass().getSimpleName();
            }
        } else
        if (ad instanceof AdFall) {
            result = "AdFall";
        } else {
            result = ad.getClass().getSimpleName();
        }
        return result;
    }

    /**
     * A random UUID with its dashes removed, giving 32 hexadecimal characters.
     */
    public static String createSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Builds the event name "ad_<action>_<name>_<event>" from the AD_NAMES table. Example: action
     * "load", an AdBannerAdmob and event "success" give "ad_load_adm_banner_success"; a null or
     * unlisted ad puts "unknown" in place of the name.
     */
    public static String makeEventId(String action, Ad ad, String event) {
        String adName = ad != null ? AD_NAMES.get(ad.getClass()) : null;
        return "ad_" + action + "_" + (adName != null ? adName : "unknown") + "_" + event;
    }

    //---------------------------------------------------------------------------------------------------------

    public static void removeAllViews(ViewGroup viewGroup, View contentView) { // 清除非当前视图
        // Removes every child except contentView; when contentView is not a child at all,
        // everything is removed.
        int index = viewGroup.indexOfChild(contentView);
        if (index < 0) {
            viewGroup.removeAllViews();
        } else {
            // Example: children [A, B, C, D] with contentView C at index 2: removing two views
            // from 0 leaves [C, D], and removing getChildCount() - 1 = 1 view from index 1 leaves
            // [C].
            viewGroup.removeViews(0, index);
            // contentView is now the first child
            viewGroup.removeViews(1, viewGroup.getChildCount() - 1);
        }
    }

    /**
     * Returns a new array of the same length with each entry trimmed; null entries stay null, and
     * a null array gives null.
     */
    public static String[] trim(String[] texts) {
        String[] results = null;
        if (texts != null) {
            results = new String[texts.length];
            for (int i = 0; i < texts.length; ++i) {
                results[i] = texts[i] != null ? texts[i].trim() : null;
            }
        }
        return results;
    }


    /**
     * Returns the layout resource to use for a full-screen native display, or 0 when the ad has no
     * unit or the unit's show_as is empty.
     */
    public static int showAs(AdUnit adUnit) {
        Unit unit = adUnit != null ? adUnit.unit() : null;
        if (null == unit || StringUtil.isEmpty(unit.getShow_as())) {
            return 0;
        }

        //---------------------------------------------------------------------------------------------------------
        // fullscreen_1 fullscreen_2
        String showAs = unit.getShow_as();
        // show_as is a list separated by "|"; entries are trimmed, so "fullscreen_1 |
        // fullscreen_2" gives both entries.
        String[] showAsArray = showAs != null && !showAs.isEmpty() ? trim(showAs.split("\\|")) : null;

        ArrayList<Integer> screenFrameLayoutArray = null;
        if (showAsArray != null) { // 显示为全屏样式
            screenFrameLayoutArray = new ArrayList<>();
            for (String item: showAsArray) {
                if ("fullscreen_1".equalsIgnoreCase(item)) {
                    screenFrameLayoutArray.add(R.layout.ad_layout_fullscreen_1_native);
                }
                if ("fullscreen_2".equalsIgnoreCase(item)) {
                    screenFrameLayoutArray.add(R.layout.ad_layout_fullscreen_2_native);
                }
            }
        }
        // If no entry matched a known name, the first full-screen layout is the default, so any
        // non-empty show_as value selects some layout.
        if (null != screenFrameLayoutArray && screenFrameLayoutArray.size() <= 0) {
            screenFrameLayoutArray.add(R.layout.ad_layout_fullscreen_1_native);
        }

        // With one layout it is returned directly; with several, one is picked at random with
        // equal odds, and a name that is listed twice is picked twice as often.
        return null == screenFrameLayoutArray ? 0 : (screenFrameLayoutArray.size() == 1 ?
                screenFrameLayoutArray.get(0) : screenFrameLayoutArray.get(sRand.nextInt(screenFrameLayoutArray.size())));
    }

    /**
     * The pause call runs later on the handler's thread, on the AdUnit that AdSdk.fetchAd resolves
     * from the given ad.
     */
    public static void postAdOnPause(final Context context, Handler handler, final Ad ad) {
        if (ad != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The two instanceof checks are independent, so a unit that is both a banner
                    // and a rewarded video gets both pause calls, and any other unit type gets
                    // none.
                    AdUnit adUnit = AdSdk.fetchAd(ad);
                    if (adUnit instanceof AdBanner) {
                        ((AdBanner) adUnit).pause();
                    }
                    if (adUnit instanceof AdRewardedVideo) {
                        ((AdRewardedVideo) adUnit).pause(context);
                    }
                }
            });
        }
    }

    /**
     * Mirrors postAdOnPause, calling resume instead of pause.
     */
    public static void postAdOnResume(final Context context, Handler handler, final Ad ad) {
        if (ad != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdUnit adUnit = AdSdk.fetchAd(ad);
                    if (adUnit instanceof AdBanner) {
                        ((AdBanner) adUnit).resume();
                    }
                    if (adUnit instanceof AdRewardedVideo) {
                        ((AdRewardedVideo) adUnit).resume(context);
                    }
                }
            });
        }
    }

    /**
     * Mirrors postAdOnPause, calling destroy; the rewarded-video destroy receives the context
     * captured when the call was posted.
     */
    public static void postAdOnDestroy(final Context context, Handler handler, final Ad ad) {
        if (ad != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdUnit adUnit = AdSdk.fetchAd(ad);
                    if (adUnit instanceof AdBanner) {
                        ((AdBanner) adUnit).destroy();
                    }
                    if (adUnit instanceof AdRewardedVideo) {
                        ((AdRewardedVideo) adUnit).destroy(context);
                    }
                }
            });
        }
    }

    /**
     * Same as the full overload with no extra attach-state listener.
     */
    public static <T> void bindOnShown(final Logger logger, final Handler handler, final View itemView, final Ad<T> ad, final AdListener listener, final boolean destroyOnDetach) {
        bindOnShown(logger, handler, itemView, ad, listener, destroyOnDetach, null);
    }

    /**
     * Fires onShown each time itemView is attached to a window, destroys the ad on detach when
     * destroyOnDetach is set, and forwards both events to attachStateListener afterwards.
     */
    public static <T> void bindOnShown(final Logger logger, final Handler handler, final View itemView, final Ad<T> ad, final AdListener listener, final boolean destroyOnDetach, final View.OnAttachStateChangeListener attachStateListener) {
        // Only AdUnit instances store the listener; other Ad types get onShown solely through the
        // attach callback below.
        if (ad instanceof AdUnit) {
            ((AdUnit) ad).setShownListener(listener); // ShowAsActivity tells it of the close
        }
        // attachStateListener is called after this class's own handling on both attach and detach.
        View.OnAttachStateChangeListener onAttachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                logger.debug("onViewAttachedToWindow onShown");

                postOnShown(handler, listener, ad);

                if (attachStateListener != null) {
                    attachStateListener.onViewAttachedToWindow(view);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                logger.debug("onViewDetachedFromWindow destroyOnDetach:" + destroyOnDetach);

                // The ad is destroyed on every detach, so a view that is detached and then
                // reattached shows an ad that has already been destroyed.
                if (destroyOnDetach) {
                    ad.destroy();
                }

                if (attachStateListener != null) {
                    attachStateListener.onViewDetachedFromWindow(view);
                }
            }
        };

        // Before
        boolean attachedToWindow = itemView.getWindowToken() != null;
        // A view that is already in a window will not get a new attach callback, so the attach
        // handling runs at once here; it runs before the listener is registered, so this
        // attachment fires onShown only once.
        if (attachedToWindow) {
            onAttachStateChangeListener.onViewAttachedToWindow(itemView);
        }

        // After
        itemView.addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    /**
     * hideOption is passed to setVisibility, so it should be View.GONE or View.INVISIBLE; null
     * views are skipped on both sides.
     */
    public static void showExcept(View showView, int hideOption, View... hideViews) {
        if (showView != null) {
            showView.setVisibility(View.VISIBLE);
        }
        for (View hideView: hideViews) {
            if (hideView != null) {
                hideView.setVisibility(hideOption);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------
    public static <T> void postOnLoaded(Handler handler, final AdListener listener, final Ad<T> ad) {
        // Each post helper does nothing for a null listener; otherwise the callback runs later on
        // the handler's thread instead of in the caller's stack, and the handler must be non-null.
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(ad);
                }
            });
        }
    }

    /**
     * code, msg and error are captured when posting and handed unchanged to onFailed.
     */
    public static <T> void postOnFailed(Handler handler, final AdListener listener, final Ad<T> ad, final int code, final String msg, final Object error) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(ad, code, msg, error);
                }
            });
        }
    }

    public static <T> void postOnBind(Handler handler, final AdListener listener, final Ad<T> ad) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBind(ad);
                }
            });
        }
    }

    public static <T> void postOnShown(Handler handler, final AdListener listener, final Ad<T> ad) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onShown(ad);
                }
            });
        }
    }

    public static <T> void postOnImpression(Handler handler, final AdListener listener, final Ad<T> ad) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onImpression(ad);
                }
            });
        }
    }

    public static <T> void postOnClicked(Handler handler, final AdListener listener, final Ad<T> ad) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onClicked(ad);
                }
            });
        }
    }

    public static <T> void postOnDismissed(Handler handler, final AdListener listener, final Ad<T> ad) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDismissed(ad);
                }
            });
        }
    }

    /**
     * Unlike the listener helpers, this one checks the ad rather than a listener and calls destroy
     * later on the handler's thread.
     */
    public static <T> void postDestroy(Handler handler, final Ad<T> ad) {
        if (ad != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ad.destroy();
                }
            });
        }
    }

    //---------------------------------------------------------------------------------------------------------
    public static Class<? extends Activity> getAdActivity(Class<? extends Ad> adClass) {
        // Maps an interstitial or rewarded-video ad class to the activity class its library shows
        // it in, or returns null. Each check is in its own try so that a missing library's class
        // literal, which throws NoClassDefFoundError, only skips that one entry.
        try {
            if (adClass == AdInterstitialAdmob.class) {
                return AdActivity.class;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (adClass == AdInterstitialFacebook.class) {
                return com.facebook.ads.AudienceNetworkActivity.class;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (adClass == AdInterstitialMopub.class) {
                return MoPubActivity.class;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (adClass == AdInterstitialInmobi.class) {
                return com.inmobi.rendering.InMobiAdActivity.class;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (adClass == AdInterstitialDisplayIo.class) {
                return com.lorratec.ad.displayio.AdInterstitialDisplayIoActivity.class;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (adClass == AdInterstitialLoopme.class) {
                return com.loopme.AdActivity.class;
            }
        } catch (Throwable ignore) {
        }

        try {
            if (adClass == AdRewardedVideoAdmob.class) {
                return AdActivity.class;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (adClass == AdRewardedVideoFacebook.class) {
                return com.facebook.ads.AudienceNetworkActivity.class;
            }
        } catch (Throwable ignore) {
        }

        return null;
    }

    /**
     * Wires the skip and close controls found inside panel to finish the activity; the config must
     * be non-null, and views whose ids are absent from panel are left alone.
     */
    public static void configSkipClose(final Activity activity, final View panel, CloseConfig closeConfig) {
        final Context context = activity.getApplicationContext();

        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        };

        // A positive delay schedules activity.finish on the panel's message queue after that many
        // milliseconds, whether or not any skip control is shown.
        final long autoCloseDelay = closeConfig.getAuto_close_delay();
        if (autoCloseDelay > 0) {
            panel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, autoCloseDelay);
        }
        // The skip panel is shown and clickable only when the config asks for it and the view
        // exists; its countdown runs only when there is also a positive delay.
        final View skipPanel = panel.findViewById(R.id.ad_skip_progress_panel);
        if (closeConfig.isShow_auto_close() && skipPanel != null) { // 开启自动关闭(可跳过)
            skipPanel.setVisibility(View.VISIBLE);
            skipPanel.setOnClickListener(closeListener);

            if (autoCloseDelay > 0) {
                final CircleProgressBar skipProgress = panel.findViewById(R.id.ad_skip_progress);
                final TextView skipText = panel.findViewById(R.id.ad_skip_progress_text);
                // The progress runs linearly from 100 down to 0 over the same delay as the auto
                // close, so the bar empties when finish is called.
                ValueAnimator animator = ValueAnimator.ofInt(100, 0).setDuration(autoCloseDelay);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        skipProgress.setProgress(value);
                        // Remaining seconds are rounded up: with a 5000 ms delay and value 37,
                        // (5000 × 37 / 100 + 999) / 1000 = 2849 / 1000 = 2; at 100 it shows 5 and
                        // at 0 it shows 0.
                        skipText.setText(String.format(context.getString(R.string.ad_skip_text), (autoCloseDelay * value / 100 + 999) / 1000));
                    }
                });
                animator.start();
            }
        }
        // The close button is independent of the skip panel and is shown whenever the config flag
        // is set and the view exists.
        final View closePanel = panel.findViewById(R.id.ad_btn_close);
        if (closeConfig.isShow_close() && closePanel != null) {
            closePanel.setVisibility(View.VISIBLE);
            closePanel.setOnClickListener(closeListener);
        }
    }

    /**
     * Inflates the skip/close overlay into the activity's content view and configures it; a null
     * config does nothing, and any exception is logged, not thrown.
     */
    public static void checkSkipClose(final Activity activity, final CloseConfig closeConfig) {
        if (null != closeConfig) {
            try {
                View view = activity.findViewById(android.R.id.content);
                Window window = activity.getWindow();
                // If the activity has no content view of its own, the window's decor view is
                // searched for it instead.
                if (view == null) {
                    view = window.getDecorView().findViewById(android.R.id.content);
                }
                LayoutInflater inflater = activity.getLayoutInflater();
                // The overlay is attached to the content view, so configSkipClose gets the content
                // view and finds the overlay's ids inside it.
                inflater.inflate(R.layout.ad_layout_show_as_skip_close_panel, (ViewGroup) view, true);
                AdUtil.configSkipClose(activity, view, closeConfig);
            } catch (Exception ee) {
                log.warn("checkSkipClose: ", ee);
            }
        }
    }

    /**
     * Shared state set by trackCheckSkipClose and consumed by doCheckSkipClose: when tracking
     * started, which activity class to expect and which close config to apply.
     */
    private static long sTrackCheckSkipCloseStartTime;
    private static Class<? extends Activity> sTrackCheckSkipCloseClass;
    private static CloseConfig sTrackCheckSkipCloseConfig;
    /**
     * Records the state only when the ad class has a known activity in getAdActivity; otherwise
     * any earlier tracked state is left as it was. A later record replaces the previous one.
     */
    public static void trackCheckSkipClose(Ad ad, CloseConfig closeConfig) {
        Class<? extends Activity> adActivity;
        if (ad != null && null != (adActivity = getAdActivity(ad.getClass()))) {
            sTrackCheckSkipCloseStartTime = System.currentTimeMillis();
            sTrackCheckSkipCloseClass = adActivity;
            sTrackCheckSkipCloseConfig = closeConfig;
            log.debug("trackCheckSkipClose time:" + sTrackCheckSkipCloseStartTime + " class:" + sTrackCheckSkipCloseClass);
        }
    }

    /**
     * Applies the tracked close config if this activity's exact class is the one tracked and
     * tracking started no more than timeout milliseconds ago.
     */
    public static void doCheckSkipClose(Activity activity, long timeout) {
        try {
            // An exact class match is required, so a subclass of the tracked activity does not
            // match.
            if (activity.getClass() != sTrackCheckSkipCloseClass || sTrackCheckSkipCloseConfig == null) {
                return;
            }
            // Example: tracking at time 1000 and this call at 4500 with a timeout of 3000 gives an
            // elapsed 3500 > 3000, so the overlay is not added.
            if (System.currentTimeMillis() - sTrackCheckSkipCloseStartTime > timeout) {
                log.warn("doCheckSkipClose false timeout:" + timeout);
                return; // 上次处理已过期, 丢弃
            }
            log.debug("doCheckSkipClose start time:" + sTrackCheckSkipCloseStartTime + " class:" + sTrackCheckSkipCloseClass + " timeout:" + timeout);
            checkSkipClose(activity, sTrackCheckSkipCloseConfig);
        } finally {
            // The finally block clears the state on every call, including the early returns, so a
            // single call consumes the tracking even when the activity does not match.
            sTrackCheckSkipCloseStartTime = 0L;
            sTrackCheckSkipCloseClass = null;
            sTrackCheckSkipCloseConfig = null;
        }
    }

    /**
     * Returns true if the activity is an instance of one of the listed ad activity classes,
     * subclasses included. Each check sits in its own try so that a class from an absent library,
     * which throws NoClassDefFoundError, just moves on to the next check.
     */
    public static boolean isAdActivity(Activity activity) {
        try {
            if (activity instanceof ShowAsActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof AdInterstitialDisplayIoActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof AdActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof AudienceNetworkActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof InMobiAdActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }

        try {
            if (activity instanceof MoPubActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof MraidActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof MoPubBrowser) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof MraidVideoPlayerActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof RewardedMraidActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }

        try {
            if (activity instanceof AdUnitActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof AdUnitSoftwareActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }

        try {
            if (activity instanceof VideoFullScreenAdActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof MraidFullScreenAdActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }


        try {
            if (activity instanceof AppLovinInterstitialActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof AppLovinConfirmationActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }

        try {
            if (activity instanceof com.loopme.AdActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof AdBrowserActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }

        try {
            if (activity instanceof AdColonyInterstitialActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (activity instanceof AdColonyAdViewActivity) {
                return true;
            }
        } catch (Throwable ignore) {
        }

        return false;
    }
}
