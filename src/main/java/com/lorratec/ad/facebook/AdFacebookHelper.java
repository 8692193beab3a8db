package com.lorratec.ad.facebook;

import android.content.Context;
import android.net.Uri;

import com.facebook.ads.NativeAd;
import com.lorratec.ad.clink.AdNativeClink;

import java.lang.reflect.Field;

/**
 * Facebook Audience Network helpers.
 */
public class AdFacebookHelper {
    /** The Facebook app, without which Audience Network serves no ads. */
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static boolean isFacebookInstalled(Context context) {
        return AdNativeClink.isAppInstalled(context, FACEBOOK_PACKAGE);
    }

    /**
     * The ad's click-through URL, which the SDK keeps to itself: the first http or market URL among
     * the ad object's text fields; null when there is none.
     */
    public static String getNativeAdClickUrl(NativeAd ad) {
        // Walks up the class chain to Object, since the field may be declared in a superclass. A
        // null ad gives null.
        for (Class<?> c = ad != null ? ad.getClass() : null; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() != String.class) {
                    continue;
                }
                try {
                    // The fields are not public; a field that can't be read is skipped.
                    field.setAccessible(true);
                    String value = (String) field.get(ad);
                    // The first match in declaration order wins, whether it is an http(s) or a
                    // market: URL.
                    if (value != null && (value.startsWith("http") || value.startsWith("market:"))) {
                        return value;
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return null;
    }

    /** The app's package in a store URL (its "id" parameter); null for any other URL. */
    public static String parsePackageNameFromClickUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            // A URL ending in ?id=com.example.app gives com.example.app; one with no id parameter
            // gives null.
            return Uri.parse(url).getQueryParameter("id");
        } catch (Exception e) {
            return null;
        }
    }
}
