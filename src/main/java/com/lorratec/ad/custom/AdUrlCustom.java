package com.lorratec.ad.custom;

import android.content.Context;

import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.AdUrl;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;
import com.lorratec.util.StringUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Link unit whose content is the unit's url: loaded at once, or failed (code 2) without one.
 */
public class AdUrlCustom extends AdUrl {
    private static final Logger log = LoggerFactory.getLogger(AdUrlCustom.class.getSimpleName());

    @Override
    public void load(Context context, Map<String, Object> adData, AdListener<AdUrl> listener) {
        this.mUnit = AdUtil.getUnit(adData);
        TimeoutHelper timeoutHelper = new TimeoutHelper<>();
        AdLogger adLogger = AdUtil.getLogger(adData);
        AdListener<AdUrl> adListener = new AdListeners<>(timeoutHelper, adLogger, listener);

        log.debug("loadAd");
        // onLoad comes first. The result is posted, so it arrives after load returns.
        adListener.onLoad(this);
        // Nothing is fetched, and the url alone decides: code 2 when it is empty, loaded
        // otherwise.
        if (StringUtil.isEmpty(mUnit.getUrl())) {
            AdUtil.postOnFailed(sHandler, adListener, this, 2, "url is empty", null);
        } else {
            AdUtil.postOnLoaded(sHandler, adListener, this);
        }
    }

    @Override
    public void destroy() {
        log.debug("destroy");
    }
}
