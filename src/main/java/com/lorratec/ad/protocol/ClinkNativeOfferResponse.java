package com.lorratec.ad.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The clink server's answer: {"status": "success" or not, "err_info": ..., "offers": [...]}.
 */
public class ClinkNativeOfferResponse {
    private final String status;
    private final String err_info;
    private final List<ClinkNativeOffer> offers = new ArrayList<>();

    public ClinkNativeOfferResponse(JSONObject json) {
        status = json.optString("status", null);
        err_info = json.optString("err_info", null);
        JSONArray array = json.optJSONArray("offers");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject offer = array.optJSONObject(i);
            // An entry that is not an object stays in the list as null. Positions are kept, and
            // getOffersSize counts these entries too.
            offers.add(offer != null ? new ClinkNativeOffer(offer) : null);
        }
    }

    public String getStatus() {
        return status;
    }

    public String getErr_info() {
        return err_info;
    }

    public int getOffersSize() {
        return offers.size();
    }

    public List<ClinkNativeOffer> getOffers() {
        // This returns the list itself, not a copy.
        return offers;
    }
}
