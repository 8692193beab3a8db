package com.lorratec.ad.clink;

import android.content.Context;

import com.lorratec.ad.protocol.ClinkNativeOfferResponse;
import com.lorratec.util.AndroidUtil;
import com.lorratec.util.HttpUtil;
import com.lorratec.util.SdkUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The clink offer server's API.
 */
class ClinkApi {
    /**
     * Asks the server at url (on the server that the lorratec.server setting names, when set) for
     * count native offers for the publisher; blocks, so not on the main thread.
     */
    static ClinkNativeOfferResponse loadNativeAds(Context context, String url, String pubid, String token, int count)
            throws Exception {
        // Appends with & when url already has a query and with ? otherwise: a url holding ?x=1
        // gets &pubid=..., one without gets ?pubid=.... pubid and token are URL-encoded; count
        // goes as is.
        String request = SdkUtil.replaceServer(url) + (url.indexOf('?') < 0 ? "?" : "&")
                + "pubid=" + URLEncoder.encode(pubid, "utf-8")
                + "&token=" + URLEncoder.encode(token, "utf-8")
                + "&count=" + count;
        // A body that is not JSON throws from the JSONObject constructor below.
        String body = HttpUtil.doGet(request, AndroidUtil.getUserAgentThreadSafely(context));
        return new ClinkNativeOfferResponse(new JSONObject(body));
    }
}
