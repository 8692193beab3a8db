/*
 * Loads several Facebook native ads at once through a NativeAdsManager and exposes them as a list
 * of AdNativeFacebook items. load follows the single-ad pattern: unit, timeout and logger come
 * from params, failed app or library checks post onFailed, and the manager is sized by the unit's
 * count. When the ads arrive, each one is wrapped with the constructor for loaded ads and given a
 * child listener that forwards display events to the list's listener. The list then reports
 * onLoaded. destroy destroys each child.
 */
package com.lorratec.ad.facebook;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.AdNative;
import com.lorratec.ad.AdNativeList;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.TimeoutHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdNativeListFacebook extends AdNativeList {
	private static final Logger log = LoggerFactory.getLogger("AdNativeListFacebook");

	private NativeAdsManager mAd;
	/**
	 * Null until onAdsLoaded runs, so before that getAdNativeList returns null and destroy does
	 * nothing.
	 */
	private List<AdNative> mAdNativeList;

	public AdNativeListFacebook() {
		super();
	}

	@Override
	public void load(final Context context, final Map<String, Object> params,
			final AdListener<AdNativeList> delegate) {
		mUnit = AdUtil.getUnit(params);
		final TimeoutHelper<AdNativeList> helper = new TimeoutHelper<AdNativeList>();
		final AdLogger logger = AdUtil.getLogger(params);
		final AdListeners<AdNativeList> listener = new AdListeners<AdNativeList>(helper, logger, delegate);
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
		// The unit's count sets how many ads are requested from the manager.
		final int count = AdUtil.getUnit(params).getCount();
		final NativeAdsManager ad = new NativeAdsManager(context, adId, count);
		ad.setListener(new NativeAdsManager.Listener() {

			@Override
			public void onAdError(final AdError error) {
				log.debug("onAdError:" + error.getErrorCode() + ":" + error.getErrorMessage());
				// Errors are reported with code 1 and no error object.
				listener.onFailed(AdNativeListFacebook.this, 1, error.getErrorMessage(), null);
			}

			@Override
			public void onAdsLoaded() {
				log.debug("onAdsLoaded:" + ad.getUniqueNativeAdCount());
				List<AdNative> adNatives = new ArrayList<AdNative>();
				// The loop pulls as many ads as the manager's unique ad count and skips null
				// results, so the list can be shorter than that count.
				for (int i = 0; i < ad.getUniqueNativeAdCount(); i++) {
					NativeAd nativeAd = mAd.nextNativeAd();
					if (nativeAd != null) {
						AdNativeFacebook adNative = new AdNativeFacebook(params, nativeAd);
						// On an ad that is already loaded, load only attaches callbacks. The
						// child's load, loaded and failed events are only logged, while bind,
						// shown, impression, dismissed, click, leave and reward are forwarded as
						// events of the list.
						adNative.load(context, params, new AdListener<AdNative>() {
							@Override
							public void onLoad(final AdNative unit) {
								log.debug("onLoadInNativeList");
							}

							@Override
							public void onLoaded(final AdNative unit) {
								log.debug("onLoadedInNativeList");
							}

							@Override
							public void onFailed(final AdNative unit, final int code, final String message, final Object error) {
								log.debug("onFailedInNativeList code:" + code + " msg:" + message + " err:" + error);
							}

							@Override
							public void onBind(final AdNative target) {
								log.debug("onBindInNativeList");
								listener.onBind(AdNativeListFacebook.this);
							}

							@Override
							public void onShown(final AdNative target) {
								log.debug("onShownInNativeList");
								listener.onShown(AdNativeListFacebook.this);
							}

							@Override
							public void onImpression(final AdNative target) {
								log.debug("onImpressionInNativeList");
								listener.onImpression(AdNativeListFacebook.this);
							}

							@Override
							public void onDismissed(final AdNative target) {
								log.debug("onDismissedInNativeList");
								listener.onDismissed(AdNativeListFacebook.this);
							}

							@Override
							public void onClicked(final AdNative target) {
								log.debug("onClickedInNativeList");
								listener.onClicked(AdNativeListFacebook.this);
							}

							@Override
							public void onLeave(final AdNative target) {
								log.debug("oonLeaveInNativeList");
								listener.onLeave(AdNativeListFacebook.this);
							}

							@Override
							public void onRewarded(final AdNative target, final AdListener.Reward reward) {
								log.debug("onRewardedInNativeList");
								listener.onRewarded(AdNativeListFacebook.this, reward);
							}
						});
						adNatives.add(adNative);
					}
				}
				mAdNativeList = adNatives;
				// onLoaded is reported after mAdNativeList is set, so a listener can read the list
				// at once.
				listener.onLoaded(AdNativeListFacebook.this);
			}
		});
		log.debug("loadAds");
		ad.loadAds();
		listener.onLoad(this);
		helper.start();
		mAd = ad;
	}

	@Override
	public List<AdNative> getAdNativeList() {
		return mAdNativeList;
	}

	@Override
	public void destroy() {
		// Destroys each wrapped ad; mAd is only logged here.
		log.debug("destroy:" + mAd);
		if (mAdNativeList != null) {
			for (AdNative adNative : mAdNativeList) {
				adNative.destroy();
			}
		}
	}
}
