/*
 * Wraps one Facebook NativeAd so the ad layer can load it, fill a caller-built layout with its
 * assets and register that layout for clicks. It is used in two ways. Either load creates and
 * loads a new NativeAd, or the protected constructor takes an ad that is already loaded and a
 * later load call only attaches the listener. Once the ad has loaded, updateMeta reads its click
 * URL and the package name parsed from it, and the logger's extra provider reports that name. bind
 * fills the builder's views, picks a MediaView or the plain image, and registers the whole view or
 * only the allowed click areas.
 */
package com.lorratec.ad.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.AdNative;
import com.lorratec.ad.protocol.protoConstants;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdLoggerBase;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.ImageUtil;
import com.lorratec.ad.util.TimeoutHelper;
import com.lorratec.ad.view.AdNativeView;
import com.lorratec.ad.view.AdNativeViewBuilder;
import com.lorratec.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdNativeFacebook extends AdNative {
	private static final Logger log = LoggerFactory.getLogger("AdNativeFacebook");

	private NativeAd mAd;
	/**
	 * Null until load runs; bind passes it to postOnBind and bindOnShown.
	 */
	private AdListener<AdNative> mListener;

	/**
	 * These three are copied from params by update; the defaults hold only until the first update.
	 */
	private boolean mDestroyOnDetach = true;
	private boolean mMedia = true;
	/**
	 * Null means every area counts as clickable in isAreaClickable.
	 */
	private String[] mClickAreas = null;

	//-・Facebookでの広告の場合のみ途中で取れる情報
	private String mClickUrl = null;
	/**
	 * Derived from mClickUrl by updateMeta and read at each call of the logger's extra provider,
	 * so log entries carry the current value.
	 */
	private String mPackageName = null;

	public AdNativeFacebook() {
		super();
	}

	/**
	 * Only a loaded ad is accepted, since updateMeta reads its click URL at once. load must still
	 * be called afterwards to attach the callbacks, and it will not load the ad again.
	 */
	protected AdNativeFacebook(final Map<String, Object> params, final NativeAd ad) {
		super();
		if (ad == null || !ad.isAdLoaded()) {
			throw new IllegalArgumentException("ad is null or not loaded!");
		}
		mUnit = AdUtil.getUnit(params);
		update(params);
		mAd = ad;
		updateMeta();
	}

	@Override
	public void load(final Context context, final Map<String, Object> params,
			final AdListener<AdNative> delegate) {
		mUnit = AdUtil.getUnit(params);
		final TimeoutHelper<AdNative> helper = new TimeoutHelper<AdNative>();
		AdLogger logger = AdUtil.getLogger(params);
		// The extra provider below is set on a copy, not on the logger taken from params.
		if (logger != null) {
			logger = logger.clone();
		}
		if (logger != null) {
			final AdLogger cloned = logger;
			// The new provider keeps the old provider's extras and merges in "pkg". mPackageName
			// is read on each call, so it is null before updateMeta and filled after onAdLoaded.
			logger.setExtraProvider(new AdLogger.ExtraProvider() {
				final AdLogger.ExtraProvider mOld = cloned.getExtraProvider();

				@Override
				public Map<String, Object> extra() {
					return AdLoggerBase.merge(mOld != null ? mOld.extra() : null,
							AdLoggerBase.addExtraIfNotNull(null, "pkg", mPackageName));
				}
			});
		}
		final AdListeners<AdNative> listener = new AdListeners<AdNative>(helper, logger, delegate);
		helper.init(this, AdUtil.getUnitTimeout(params), listener, log);
		//-・Listenerは広い範囲で参照されるので、これだけ先に保存。
		mListener = listener;
		update(params);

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
		NativeAd ad;
		// An ad passed to the constructor is reused; a new NativeAd is created only when there is
		// none.
		if (mAd == null) {
			ad = new NativeAd(context, adId);
		} else {
			ad = mAd;
		}
		ad.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(final Ad ad, final AdError error) {
				log.debug("onError:" + error.getErrorCode() + ":" + error.getErrorMessage());
				listener.onFailed(AdNativeFacebook.this, 1, error.getErrorMessage(), error);
			}

			@Override
			public void onAdLoaded(final Ad ad) {
				log.debug("onAdLoaded");
				// updateMeta runs before onLoaded, so the click URL and package name are ready
				// when listeners and the logger see the load.
				updateMeta();
				listener.onLoaded(AdNativeFacebook.this);
			}

			@Override
			public void onLoggingImpression(final Ad ad) {
				log.debug("onLoggingImpression");
				listener.onImpression(AdNativeFacebook.this);
			}

			@Override
			public void onAdClicked(final Ad ad) {
				log.debug("onAdClicked");
				listener.onClicked(AdNativeFacebook.this);
			}
		});
		// Skipped for a reused ad, which the constructor has already checked as loaded: there is
		// no second loadAd, no onLoad and no timeout.
		if (mAd == null) {
			log.debug("loadAd adId:" + adId);
			ad.loadAd();
			listener.onLoad(this);
			helper.start();
			mAd = ad;
		}
	}

	private void update(final Map<String, Object> params) {
		mDestroyOnDetach = AdUtil.getDestroyOnDetach(params);
		mMedia = AdUtil.getUnitMedia(params);
		String key = AdUtil.getFacebookClickAreas(params);
		// Example: the setting "icon|cta" is split on the bar and passed through AdUtil.trim,
		// giving two entries. A null or empty setting leaves mClickAreas null.
		mClickAreas = (key == null || key.isEmpty()) ? null : AdUtil.trim(key.split("\\|"));
	}

	private void updateMeta() {
		mClickUrl = AdFacebookHelper.getNativeAdClickUrl(mAd);
		mPackageName = AdFacebookHelper.parsePackageNameFromClickUrl(mClickUrl);
	}

	@Override
	public void destroy() {
		log.debug("destroy:" + mAd);
		if (mAd != null) {
			mAd.destroy();
		}
	}

	/**
	 * URLのAddImageかIcon
	 */
	public Object getMainImage() {
		return mAd != null ? mAd.getAdCoverImage() : null;
	}

	public Object getIconImage() {
		return mAd != null ? mAd.getAdIcon() : null;
	}

	/**
	 * CTAボタン付近の文字。AdTitleと同かも。
	 */
	public String getCallToAction() {
		return mAd != null ? mAd.getAdCallToAction() : null;
	}

	/**
	 * 広告主や評価文言など。
	 */
	public String getSocialContext() {
		return mAd != null ? mAd.getAdSocialContext() : null;
	}

	/**
	 * 広告キャプション
	 */
	public String getTitle() {
		return mAd != null ? mAd.getAdTitle() : null;
	}

	/**
	 * 広告の詳細テキスト
	 */
	public String getText() {
		return mAd != null ? mAd.getAdSubtitle() : null;
	}

	/**
	 * ある場合のみ。ない場合はないで良い。
	 */
	public String getPrice() {
		// The price is never read from the ad, so bind sets the price view's text to null.
		return null;
	}

	/**
	 * ある場合のみ。ない場合はnullで良い。
	 */
	public Double getStarRating() {
		// A value is returned only when the ad has a star rating; otherwise bind passes null to
		// setStarRating.
		return mAd != null && mAd.getAdStarRating() != null ? mAd.getAdStarRating().getValue() : null;
	}

	/**
	 * ある場合のみ。ない場合はないで良い。
	 */
	public String getStore() {
		return null;
	}

	/**
	 * 画像を読み込む。 Main,Iconは getMainImage、 getIconImageから取る。
	 * @param image そのSDKに関する任意の画像を渡してください。
	 * @param view 読み込み先のViewを。Presenterに依存するので、getImageViewとかではない。
	 */
	public void loadImage(final Object image, final View view) {
		// Only NativeAd.Image values are loaded, by URL through the shared ImageLoader; any other
		// object, null included, leaves the view untouched.
		if (image instanceof NativeAd.Image) {
			String url = ((NativeAd.Image) image).getUrl();
			ImageLoader.getInstance().displayImage(url, ImageUtil.createViewAware(view));
		}
	}

	/**
	 * タップイベントの付与。
	 * @param view 基本的にbindの戻り値を渡して欲しいが、bindなしの場合も対応する為汎用にした。
	 */
	public void prepare(final View view) {
		if (mAd != null) {
			mAd.registerViewForInteraction(view);
		}
	}

	/**
	 * タップイベントの付与。
	 * @param view 基本的にbindの戻り値を渡して欲しいが、bindなしの場合も対応する為汎用にした。
	 * @param candidates タップ範囲を狭めたい場合、その範囲のViewを。
	 */
	public void prepare(final View view, final List<View> candidates) {
		if (mAd != null) {
			mAd.registerViewForInteraction(view, candidates);
		}
	}

	/**
	 * Example: with areas {"cta"}, "cta" is clickable and "icon" is not. Null areas or an "entire"
	 * entry make every target clickable, and "content" covers the targets listed in
	 * AD_AREA_CONTENTS.
	 */
	private static boolean isAreaClickable(final String[] candidates, final String target) {
		return candidates == null
				|| CollectionUtil.indexOf(candidates, target) >= 0
				|| (CollectionUtil.indexOf(candidates, "content") >= 0 && protoConstants.AD_AREA_CONTENTS.contains(target))
				|| CollectionUtil.indexOf(candidates, "entire") >= 0;
	}

	/**
	 * ビュー生成ユーティリティー
	 * @return View 広告コンテンツの入ってるView。これをListViewなどに載せる。
	 */
	@Override
	public View bind(final /*NonNull*/Context context, final AdNativeViewBuilder builder, final /*NonNull*/ViewGroup parent) {
		// Returns null when the ad, the built view or its root view is missing. Each sub-view is
		// optional and is skipped when the layout lacks it.
		NativeAd ad = mAd;
		View result = null;
		if (ad != null) {
			AdNativeView view = builder.build(parent);
			if (view != null) {
				result = view.getView();
				if (result != null) {
					List<View> candidates = new ArrayList<View>();
					View icon = view.getIconView();
					if (icon != null) {
						loadImage(getIconImage(), icon);
						if (isAreaClickable(mClickAreas, "icon")) {
							candidates.add(icon);
						}
					}
					// These slots are cast to TextView, so the builder must return a TextView or
					// null for each.
					TextView title = (TextView) view.getTitleView();
					if (title != null) {
						title.setText(getTitle());
						if (isAreaClickable(mClickAreas, "title")) {
							candidates.add(title);
						}
					}
					TextView text = (TextView) view.getBodyView();
					if (text != null) {
						text.setText(getText());
						if (isAreaClickable(mClickAreas, "body")) {
							candidates.add(text);
						}
					}
					TextView social = (TextView) view.getSocialContextView();
					if (social != null) {
						social.setText(getSocialContext());
						if (isAreaClickable(mClickAreas, "social")) {
							candidates.add(social);
						}
					}
					TextView cta = (TextView) view.getCallToActionView();
					if (cta != null) {
						cta.setText(getCallToAction());
						if (isAreaClickable(mClickAreas, "cta")) {
							candidates.add(cta);
						}
					}
					TextView store = (TextView) view.getStoreView();
					if (store != null) {
						store.setText(getStore());
						if (isAreaClickable(mClickAreas, "store")) {
							candidates.add(store);
						}
					}
					TextView price = (TextView) view.getPriceView();
					if (price != null) {
						price.setText(getPrice());
						if (isAreaClickable(mClickAreas, "price")) {
							candidates.add(price);
						}
					}
					View rating = view.getStarRatingView();
					if (rating != null) {
						view.setStarRating(getStarRating());
						if (isAreaClickable(mClickAreas, "rating")) {
							candidates.add(rating);
						}
					}
					{
						//AdChoice
						ViewGroup panel = view.getAdChoicePanel();
						if (panel != null) {
							// The AdChoices view is added to the panel, and the panel, not the
							// choice view, becomes the click candidate.
							AdChoicesView choice = new AdChoicesView(context, mAd, true);
							panel.addView(choice);
							if (isAreaClickable(mClickAreas, "ad_choice")) {
								candidates.add(panel);
							}
						}
					}
					{
						final View target;
						final View image = view.getImageView();
						// Uses the builder's Facebook media view if it has one. Otherwise a
						// MediaView is created in the main view or, if there is none, in the image
						// view's parent; createMediaView may return null.
						if (mMedia) {
							View media = view.getFacebookMediaView();
							View main = view.getMainView();
							if (media == null) {
								if (main == null) {
									if (image != null) {
										main = (View) image.getParent();
									} else {
										main = null;
									}
								}
								media = createMediaView(main);
							}
							target = media;
						} else {
							target = null;
						}
						// The image view is hidden up front, whichever branch follows.
						if (image != null) {
							image.setVisibility(View.GONE);
						}
						// instanceof is false for null, so a missing or failed MediaView falls
						// through to the plain image, which is loaded only if it is an ImageView.
						if (target instanceof MediaView) { //nullでも対応
							MediaView media = (MediaView) target;
							media.setNativeAd(ad);
							AdUtil.showExcept(media, View.GONE, image);
							if (isAreaClickable(mClickAreas, "media")) {
								candidates.add(media);
							}
						} else if (image instanceof ImageView) {
							loadImage(getMainImage(), image);
							AdUtil.showExcept(image, View.GONE, target);
							if (isAreaClickable(mClickAreas, "image")) {
								candidates.add(image);
							}
						}
					}
					// Binding is reported and shown tracking attached before click registration.
					// Null areas or an "entire" entry register the whole root; otherwise only the
					// collected candidates are registered.
					AdUtil.postOnBind(sHandler, mListener, this);
					AdUtil.bindOnShown(log, sHandler, result, this, mListener, mDestroyOnDetach);
					boolean entire = mClickAreas == null || CollectionUtil.indexOf(mClickAreas, "entire") >= 0;
					if (entire) {
						prepare(result);
					} else {
						prepare(result, candidates);
					}
				}
			}
		}
		return result;
	}

	private static MediaView createMediaView(final View parent) {
		MediaView result;
		// Only a ViewGroup parent can hold the MediaView, which fills it. Any
		// exception is logged and null is returned, so bind falls back to the plain image.
		if (parent == null || !(parent instanceof ViewGroup)) {
			result = null;
		} else {
			try {
				result = new MediaView(parent.getContext());
				result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				((ViewGroup) parent).addView(result);
			} catch (Exception e) {
				log.warn("createMediaView: ", e);
				result = null;
			}
		}
		return result;
	}
}
