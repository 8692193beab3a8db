/*
 * Loads a Facebook ads SDK banner for the lorratec ad layer and reports its lifecycle to the
 * caller. load reads the unit, timeout, logger and size from params and wraps the delegate in
 * AdListeners together with a TimeoutHelper. If the Facebook app or library check fails, it posts
 * onFailed and stops. Otherwise it builds an AdView, forwards the SDK callbacks to the listener,
 * starts the load and the timeout, and stores the view for getView and destroy. The static adSize
 * and adSizeName convert between size strings and AdSize values.
 */
package com.lorratec.ad.facebook;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lorratec.ad.AdBanner;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdBannerFacebook extends AdBanner {
	private static final Logger log = LoggerFactory.getLogger("AdBannerFacebook");

	/**
	 * Set only at the end of a load that got past both checks; otherwise it stays null, which
	 * getView returns and destroy skips.
	 */
	private AdView mAd;

	public AdBannerFacebook() { //NOPMD
		super();
	}

	@Override
	public void load(final Context context, final Map<String, Object> params,
			final AdListener<AdBanner> delegate) {
		mUnit = AdUtil.getUnit(params);
		final TimeoutHelper<AdBanner> helper = new TimeoutHelper<AdBanner>();
		final AdLogger logger = AdUtil.getLogger(params);
		final AdListeners<AdBanner> listener = new AdListeners<AdBanner>(helper, logger, delegate);
		// The helper is initialised before the checks, so an early failure goes through the same
		// listener; that onFailed is posted to sHandler instead of being called inside load.
		helper.init(this, AdUtil.getUnitTimeout(params), listener, log);
		if (AdUtil.getSettingFacebookCheckApp(params) && !AdFacebookHelper.isFacebookInstalled(context)) {
			//not exist
			log.debug("onFailed app not exist");
			AdUtil.postOnFailed(sHandler, listener, this, 9, "app not exist", "app not exist");
			return;
		} else if (!AdUtil.checkFacebookLibrary()) {
			//not exist
			log.debug("onFailed library not exist");
			AdUtil.postOnFailed(sHandler, listener, this, 6, "library not exist", "library not exist");
			return;
		}

		final String adId = AdUtil.getUnitAdId(params);
		final AdSize adSize = adSize(AdUtil.fetchSize(params));

		final AdView adView = new AdView(context, adId, adSize);
		adView.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onAdClicked(final Ad ad) {
				log.debug("onAdClicked");
				listener.onClicked(AdBannerFacebook.this);
			}

			@Override
			public void onAdLoaded(final Ad ad) {
				log.debug("onAdLoaded");
				listener.onLoaded(AdBannerFacebook.this);
			}

			@Override
			public void onLoggingImpression(final Ad ad) {
				log.debug("onLoggingImpression");
				listener.onImpression(AdBannerFacebook.this);
			}

			@Override
			public void onError(final Ad ad, final AdError error) {
				log.debug("onError:" + error.getErrorCode() + ":" + error.getErrorMessage());
				// SDK errors are reported with code 1 and the SDK's message, and the AdError
				// object is passed as the error detail.
				listener.onFailed(AdBannerFacebook.this, 1, error.getErrorMessage(), error);
			}
		});
		log.debug("loadAd adId:" + adId + " adSize:" + adSizeName(adSize));
		// The load request goes out before onLoad is reported and the timeout starts. bindOnShown
		// then gets the view, the listener and the destroy-on-detach setting from params.
		adView.loadAd();
		listener.onLoad(this);
		helper.start();
		AdUtil.bindOnShown(log, sHandler, adView, this, listener, AdUtil.getDestroyOnDetach(params));
		mAd = adView;
	}

	@Override
	public View getView() {
		return mAd;
	}

	/**
	 * Pause and resume are empty, so the banner view is never told about lifecycle changes here.
	 */
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void destroy() {
		log.debug("destroy:" + mAd);
		if (mAd != null) {
			mAd.destroy();
		}
	}

	//------------------------------------------------------------------------------
	// AdSize
	//------------------------------------------------------------------------------
	public static AdSize adSize(final String size) {
		// Matches the name case-insensitively, so "banner_height_90" gives BANNER_HEIGHT_90; null
		// gives BANNER_HEIGHT_50.
		AdSize result;
		if (size == null) {
			result = AdSize.BANNER_HEIGHT_50;
		} else if (size.equalsIgnoreCase("BANNER_320_50")) {
			result = AdSize.BANNER_320_50;
		} else if (size.equalsIgnoreCase("INTERSTITIAL")) {
			result = AdSize.INTERSTITIAL;
		} else if (size.equalsIgnoreCase("BANNER_HEIGHT_50")) {
			result = AdSize.BANNER_HEIGHT_50;
		} else if (size.equalsIgnoreCase("BANNER_HEIGHT_90")) {
			result = AdSize.BANNER_HEIGHT_90;
		} else if (size.equalsIgnoreCase("RECTANGLE_HEIGHT_250")) {
			result = AdSize.RECTANGLE_HEIGHT_250;
		} else {
			// Any other string goes to AdUtil.parseSize. A parsed point becomes a custom AdSize of
			// width x and height y, and a string it cannot parse falls back to BANNER_HEIGHT_50.
			Point parsed = AdUtil.parseSize(size);
			if (parsed == null) {
				result = AdSize.BANNER_HEIGHT_50;
			} else {
				result = new AdSize(parsed.x, parsed.y);
			}
		}
		return result;
	}

	/**
	 * Reverse of adSize, used in log output: each known constant gives its name, null gives
	 * "NULL", and a custom size of width 300 and height 250 gives "300_250".
	 */
	public static String adSizeName(final AdSize adSize) {
		String result;
		if (adSize == null) {
			result = "NULL";
		} else if (AdSize.BANNER_320_50.equals(adSize)) {
			result = "BANNER_320_50";
		} else if (AdSize.INTERSTITIAL.equals(adSize)) {
			result = "INTERSTITIAL";
		} else if (AdSize.BANNER_HEIGHT_50.equals(adSize)) {
			result = "BANNER_HEIGHT_50";
		} else if (AdSize.BANNER_HEIGHT_90.equals(adSize)) {
			result = "BANNER_HEIGHT_90";
		} else if (AdSize.RECTANGLE_HEIGHT_250.equals(adSize)) {
			result = "RECTANGLE_HEIGHT_250";
		} else {
			result = adSize.getWidth() + "_" + adSize.getHeight();
		}
		return result;
	}
}
