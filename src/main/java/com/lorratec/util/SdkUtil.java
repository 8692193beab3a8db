package com.lorratec.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SdkUtil {

    /**
     * The setting that points the maker's server URLs at another server, e.g.
     * "http://127.0.0.1:8080": it replaces their scheme, host and port. Unset, the URLs stay as
     * written.
     */
    public static final String SERVER_PROPERTY = "lorratec.server";

    /**
     * The config URL of an SDK module: the base URL with the query parameters pubid, module,
     * sdk_version_code, sdk_version_name and config_version (the version of the config the
     * caller holds, "" for none), on the server that {@link #SERVER_PROPERTY} names.
     */
    public static String buildSdkConfigUrl(Context context, String url, String pubid, String module,
                                           int sdkVersionCode, String sdkVersionName, String configVersion) {
        StringBuilder sb = new StringBuilder(replaceServer(url));
        char last = sb.length() > 0 ? sb.charAt(sb.length() - 1) : 0;
        if (last != '?' && last != '&') {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
        }
        sb.append("pubid=").append(encode(pubid))
                .append("&module=").append(encode(module))
                .append("&sdk_version_code=").append(sdkVersionCode)
                .append("&sdk_version_name=").append(encode(sdkVersionName))
                .append("&config_version=").append(encode(configVersion));
        return sb.toString();
    }

    /**
     * The url with its scheme, host and port replaced by the {@link #SERVER_PROPERTY} setting
     * when it is set.
     */
    public static String replaceServer(String url) {
        // The property is read on every call, so a change applies to the next URL built.
        String server = System.getProperty(SERVER_PROPERTY);
        int hostStart = url.indexOf("://");
        if (StringUtil.isEmpty(server) || hostStart < 0) {
            return url;
        }
        int pathStart = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, hostStart + 3);
            if (i >= 0 && i < pathStart) {
                pathStart = i;
            }
        }
        return server + url.substring(pathStart);
    }

    /** The value URL-encoded as UTF-8; "" for null. */
    public static String encode(String value) {
        try {
            // Every Java platform supports UTF-8, so the catch only satisfies the checked
            // exception. Spaces come out as '+'.
            return value == null ? "" : URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
