/*
 * Serves a native ad whose content is the unit configuration itself. `load` takes the `Unit` from
 * `adData` as the ad, makes no request, and posts loaded or failed through `sHandler`. `bind`
 * fills the caller-built view from the unit's title, content, icon and image, and posts the bind
 * event. It then attaches shown tracking and installs a click handler that opens the unit's URL
 * and notifies the listener. There is no custom-click switch and no impression report.
 */
package com.lorratec.ad.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.AdNative;
import com.lorratec.ad.protocol.Unit;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.ImageUtil;
import com.lorratec.ad.util.TimeoutHelper;
import com.lorratec.ad.view.AdNativeView;
import com.lorratec.ad.view.AdNativeViewBuilder;
import com.lorratec.util.StringUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdNativeCustom extends AdNative {
    private static final Logger log = LoggerFactory.getLogger(AdNativeCustom.class.getSimpleName());
    private Context mContext;
    /**
     * The same object as `mUnit`; its null state decides both the load result and whether `bind`
     * does anything.
     */
    private Unit mAd;
    private AdListener<AdNative> mListener;
    private boolean mDestroyOnDetach=true;

    public AdNativeCustom() {
    }

    @Override
    public void load(Context context, Map<String, Object> adData, AdListener<AdNative> listener) {
        mContext=context;
        this.mUnit=AdUtil.getUnit(adData);

        TimeoutHelper timeoutHelper = new TimeoutHelper<>();
        AdLogger adLogger = AdUtil.getLogger(adData);
        // The timeout helper goes into the wrapper, but this class never calls `init` or `start`
        // on it.
        AdListener<AdNative> adListener=new AdListeners<>(timeoutHelper, adLogger, listener);
        mListener=adListener;
        mDestroyOnDetach=AdUtil.getDestroyOnDetach(adData);
        mAd=AdUtil.getUnit(adData);

        log.debug("loadAd");
        // `onLoad` fires before the null check, so the failure path also reports `onLoad` first.
        adListener.onLoad(this);
        if (null == mAd) {
            log.debug("onFailed");
            // Code 2 is sent with a null detail argument.
            AdUtil.postOnFailed(sHandler,adListener, this, 2, "ad is empty", null);
        } else {
            log.debug("onLoaded");
            AdUtil.postOnLoaded(sHandler,adListener, this);
        }
    }

    @Override
    public void destroy() {
        log.debug("destroy:" + mAd);
    }

    public Object getMainImage() {
        return (mAd != null) ? mAd.getImg_url() : null;
    }

    public Object getIconImage() {
        return (mAd != null) ? mAd.getIcon_url() : null;
    }

    public String getClickUrl(){
        return mAd!=null ? mAd.getUrl() : null;
    }

    public String getCallToAction() {
        // Null shows a blank call-to-action text.
        return null;
    }

    public String getTitle() {
        return (mAd != null) ? mAd.getTitle() : null;
    }

    public String getText() {
        return (mAd != null) ? mAd.getContent() : null;
    }

    public String getPrice() {
        return null;
    }

    public Double getStarRating() {
        // Always 0.0, so a star rating view shows zero stars.
        return 0.0d;
    }

    public String getStore() {
        return null;
    }

    public void loadImage(Object image, View imageView){
        // Non-String or empty image values are ignored, leaving the view unchanged.
        if (image instanceof String && !StringUtil.isEmpty((String)image)) {
            String url = (String)image;
            ImageLoader.getInstance().displayImage(url, ImageUtil.createViewAware(imageView));
        }
    }

    public void prepare(View adView){

        // Replaces any existing click listener; the URL is always opened when it is non-empty.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url=getClickUrl();
                    if (!StringUtil.isEmpty(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    log.warn("onClick", e);
                }
                // Kept separate from the launch so a failed `startActivity` still delivers
                // `onClicked`.
                try {
                    if (null!=mListener) {
                        mListener.onClicked(AdNativeCustom.this);
                    }
                } catch (Exception e) {
                    log.warn("onClick", e);
                }
            }
        });

    }

    @Override
    public View bind(Context context, AdNativeViewBuilder adViewBuilder, ViewGroup parent) {

        // Null when the unit was missing at load, or before `load` ran.
        if (null==mAd){
            return null;
        }

        AdNativeView adView = adViewBuilder.build(parent);
        if (adView == null) {
            return null;
        }

        View adItem = adView.getView();
        if (null == adItem) {
            return null;
        }

        View icon = adView.getIconView();
        if (null != icon) {
            loadImage(getIconImage(),icon);
        }

        // These casts throw `ClassCastException` if the builder supplies a non-TextView for a text
        // slot.
        TextView title = (TextView) adView.getTitleView();
        if (null != title) {
            title.setText(getTitle());
        }

        TextView body = (TextView) adView.getBodyView();
        if (null != body) {
            body.setText(getText());
        }

        TextView calltoaction = (TextView) adView.getCallToActionView();
        if (null != calltoaction) {
            calltoaction.setText(getCallToAction());
        }

        TextView store = (TextView) adView.getStoreView();
        if (null != store) {
            store.setText(getStore());
        }

        TextView price = (TextView) adView.getPriceView();
        if (null != price) {
            price.setText(getPrice());
        }

        if (null != adView.getStarRatingView()) {
            adView.setStarRating(getStarRating());
        }

        View imageView = adView.getImageView();
        // The main image is loaded only into an `ImageView`, which is then forced visible.
        if (null!=imageView && imageView instanceof ImageView) {
            loadImage(getMainImage(),imageView);
            imageView.setVisibility(View.VISIBLE);
        }

        // The bind event is posted before shown tracking is attached to the root item.
        AdUtil.postOnBind(sHandler,mListener, this);
        AdUtil.bindOnShown(log, sHandler, adItem, this, mListener,mDestroyOnDetach);

        // The click handler goes on the root item returned to the caller.
        prepare(adItem);

        return adItem;
    }

}
