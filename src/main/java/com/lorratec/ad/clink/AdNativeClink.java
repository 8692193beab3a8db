/*
 * Loads a single native offer and binds it into a view built by the caller; clicks open the
 * offer's click URL and a binding reports the offer's impression. The offer comes from one of two
 * sources. If the `AdRequest` supplies an offerer, it is called synchronously. Otherwise
 * `ClinkApi` is called on a shared worker pool, using the url, pubid and token settings. Load
 * results are posted through `sHandler` to a listener wrapper that was built with a timeout
 * helper. `bind` works only after a successful load has set `mAd`. The request's custom-click flag
 * turns off both the built-in URL launch and the impression report, but click events still reach
 * the listener.
 */
package com.lorratec.ad.clink;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorratec.ad.AdListener;
import com.lorratec.ad.AdListeners;
import com.lorratec.ad.AdNative;
import com.lorratec.ad.AdSdk;
import com.lorratec.ad.protocol.ClinkNativeOffer;
import com.lorratec.ad.protocol.ClinkNativeOfferResponse;
import com.lorratec.ad.util.AdLogger;
import com.lorratec.ad.util.AdUtil;
import com.lorratec.ad.util.ImageUtil;
import com.lorratec.ad.util.Reporter;
import com.lorratec.ad.util.TimeoutHelper;
import com.lorratec.ad.view.AdNativeView;
import com.lorratec.ad.view.AdNativeViewBuilder;
import com.lorratec.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdNativeClink extends AdNative {
    private static final Logger log = LoggerFactory.getLogger(AdNativeClink.class.getSimpleName());
    /**
     * Shared by every instance; a cached pool creates threads on demand, so each network load runs
     * off the calling thread.
     */
    private static final ExecutorService sClinkWorker = Executors.newCachedThreadPool();

    private Context mContext;
    private Reporter mReporter;
    /**
     * On the network path this is written from a worker thread; `bind` reads it on whatever thread
     * calls `bind`.
     */
    private ClinkNativeOffer mAd;
    private AdListener<AdNative> mListener;
    /**
     * When true, clicks do not open the click URL and `bind` sends no impression report, but
     * `onClicked` is still delivered.
     */
    private boolean mCustomOnClick=false;
    /**
     * Replaced in `load` by the value from `adData`.
     */
    private boolean mDestroyOnDetach=true;

    public AdNativeClink() {
    }

    @Override
    public void load(final Context context, Map<String, Object> adData, final AdListener<AdNative> listener) {
        mContext=context;
        this.mUnit=AdUtil.getUnit(adData);

        TimeoutHelper timeoutHelper = new TimeoutHelper<>();
        AdLogger adLogger = AdUtil.getLogger(adData);
        final AdListener<AdNative> adListener=new AdListeners<>(timeoutHelper, adLogger, listener);
        timeoutHelper.init(this, AdUtil.getUnitTimeout(adData), adListener, log);
        mListener=adListener;
        mDestroyOnDetach=AdUtil.getDestroyOnDetach(adData);

        mReporter = AdUtil.getReporter(adData);

        final AdSdk.AdRequest adRequest = AdUtil.getAdRequest(adData);
        // A missing request means the built-in click and impression handling stays on.
        mCustomOnClick=null!=adRequest && adRequest.clinkCustomOnClick;

        final String url=AdUtil.getSettingClinkUrl(adData);
        final String pubid=AdUtil.getSettingClinkPubid(adData);
        final String token=AdUtil.getSettingClinkToken(adData);

        // When an offerer is present it takes precedence, and the url, pubid and token settings
        // are not checked at all.
        final AdSdk.ClinkNativeOfferer clinkNativeOfferer = null!=adRequest ? adRequest.clinkNativeOfferer : null;

        if (null!=clinkNativeOfferer) {
            log.debug("loadAd");
            mListener.onLoad(this);
            timeoutHelper.start();
            // Runs on the thread that called `load`; a null offer is reported as "No Fill" with
            // code 1.
            ClinkNativeOffer offer=clinkNativeOfferer.offer();
            if (null==offer){
                log.debug("onFailed  msg:No Fill");
                AdUtil.postOnFailed(sHandler,mListener, this, 1, "No Fill", "No Fill");
            }else{
                log.debug("onLoaded");
                mAd = offer;
                AdUtil.postOnLoaded(sHandler,mListener, this);
            }
        } else {
            // If any of the three settings is empty, code 2 is posted without `onLoad` and without
            // starting the timeout.
            if (StringUtil.isEmpty(url) || StringUtil.isEmpty(pubid) || StringUtil.isEmpty(token)) {
                log.debug("onFailed  msg:Param Error");
                AdUtil.postOnFailed(sHandler,mListener, this, 2, "Param Error", "Param Error");
            } else {
                log.debug("loadAd");
                mListener.onLoad(this);
                timeoutHelper.start();
                sClinkWorker.submit(new Runnable() {
                    @Override
                    public void run() {
                        ClinkNativeOfferResponse response=null;
                        String msg;
                        // `msg` only supplies the failure text; success is decided again by the
                        // check below.
                        try {
                            response=ClinkApi.loadNativeAds(mContext, url, pubid, token, 1);
                            // For example, a null response gives "Unknown", status "error" gives
                            // the server's `err_info`, and status "SUCCESS" with zero offers gives
                            // "NoFill".
                            if (null==response){
                                msg="Unknown";
                            }else if (!"success".equalsIgnoreCase(response.getStatus())){
                                msg=response.getErr_info();
                            }else{
                                msg=response.getOffersSize()>0?"success":"NoFill";
                            }
                        } catch (Exception e) {
                            // The exception's message becomes the failure text, and it may be
                            // null.
                            msg=e.getMessage();
                        }
                        ClinkNativeOffer offer=null;
                        // Success needs a non-null response, a status equal to "success" ignoring
                        // case, at least one offer and a non-null first offer; only the first
                        // offer is used.
                        if (null!=response && "success".equalsIgnoreCase(response.getStatus()) &&  response.getOffersSize() > 0  && response.getOffers().get(0)!=null) {
                            offer = response.getOffers().get(0);
                            log.debug("onLoaded");
                            mAd = offer;
                            AdUtil.postOnLoaded(sHandler,adListener, AdNativeClink.this);
                        }else{
                            log.debug("onFailed  msg:" + msg);
                            AdUtil.postOnFailed(sHandler,adListener, AdNativeClink.this, 1, msg, msg);
                        }
                    }
                });
            }
        }

    }


    @Override
    public void destroy() {
        // Only logs; the offer and the listener stay referenced.
        log.debug("destroy:" + mAd);
    }


    public Object getMainImage() {
        // Returns a URL string typed as `Object`, so `loadImage` can check its type.
        return (mAd != null) ? mAd.getBanner_url() : null;
    }

    public Object getIconImage() {
        return (mAd != null) ? mAd.getIcon_url() : null;
    }

    public String getClickUrl(){
        return mAd!=null ? mAd.getClick_url() : null;
    }

    public String getCallToAction() {
        // A fixed label, whatever the offer says.
        return "Download";
    }

    public String getTitle() {
        return (mAd != null) ? mAd.getTitle() : null;
    }

    public String getText() {
        return (mAd != null) ? mAd.getDesc() : null;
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

    public void loadImage(Object image,View imageView){
        // A non-String or empty value loads nothing, and the view keeps whatever it showed before.
        if (image instanceof String && !StringUtil.isEmpty((String)image)) {
            String url = (String)image;
            ImageLoader.getInstance().displayImage(url, ImageUtil.createViewAware(imageView));
        }
    }

    public void prepare(View adView){

        // Replaces any click listener already set on `adView`.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCustomOnClick) {
                    try {
                        String url=getClickUrl();
                        if (!StringUtil.isEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Starting an activity from a non-Activity context requires
                            // `FLAG_ACTIVITY_NEW_TASK`, and `mContext` is whatever context `load`
                            // received.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    } catch (Exception e) {
                        log.warn("onClick", e);
                    }
                }
                // A separate try block, so a failed launch, for example when no app handles the
                // URL, still lets the listener get `onClicked`.
                try {
                    if (null!=mListener) {
                        mListener.onClicked(AdNativeClink.this);
                    }
                } catch (Exception e) {
                    log.warn("onClick", e);
                }
            }
        });

    }

    @Override
    public View bind(Context context, AdNativeViewBuilder viewBuilder, ViewGroup parent) {
        // Null until a load succeeds, so `bind` returns null before that or after a failed load.
        if (null==mAd){
            return null;
        }

        AdNativeView adView = viewBuilder.build(parent);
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

        // These casts throw `ClassCastException` if the builder returns a non-TextView for any
        // text slot.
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
        // The main image is loaded only into an `ImageView`, which is then made visible in case
        // the layout hid it.
        if (null!=imageView && imageView instanceof ImageView) {
            loadImage(getMainImage(),imageView);
            imageView.setVisibility(View.VISIBLE);
        }

        // The bind event is posted before shown tracking is attached to the root item.
        AdUtil.postOnBind(sHandler,mListener, this);
        AdUtil.bindOnShown(log, sHandler, adItem, this, mListener,mDestroyOnDetach);

        // Report the impression, marking whether the advertised app is already installed
        if (!mCustomOnClick && null != mReporter && !StringUtil.isEmpty(mAd.getImpression_url())) {
            // For example, an impression URL "imp?a=1" for an installed package becomes
            // "imp?a=1&installed=1"; the suffix is appended to the URL unchanged.
            String reportImpUrl = mAd.getImpression_url();
            if (isAppInstalled(mContext, mAd.getPackage_name()))
                reportImpUrl += "&installed=1";

            mReporter.report(reportImpUrl);
        }

        // The click handler is installed last, on the root item returned to the caller.
        prepare(adItem);

        return adItem;
    }

    /**
     * Returns true only when `PackageManager` returns package info; a not-found package or any
     * other exception yields false.
     */
    public static boolean isAppInstalled(Context ctx, String packagename) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(packagename, PackageManager.GET_META_DATA);
            if (pi != null)
                return true;
        } catch (Exception e) {

        }
        return false;
    }

}
