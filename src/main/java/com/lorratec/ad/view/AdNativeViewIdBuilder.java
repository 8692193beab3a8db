package com.lorratec.ad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.ViewBinder;

/**
 * Native ad views from a layout resource and the ids of its asset views (an id left 0 is an asset
 * not shown).
 */
public class AdNativeViewIdBuilder implements AdNativeViewBuilder {
    private final Context mContext;
    private int mLayoutId;
    private int mIconViewId;
    private int mTitleViewId;
    private int mBodyViewId;
    private int mCallToActionViewId;
    private int mMainViewId;
    private int mImageViewId;
    private int mAdChoicesPanelId;
    private int mMopubPrivacyViewId;

    public AdNativeViewIdBuilder(Context context) {
        mContext = context;
    }

    public AdNativeViewIdBuilder setLayoutId(int id) {
        mLayoutId = id;
        return this;
    }

    public AdNativeViewIdBuilder setIconViewId(int id) {
        mIconViewId = id;
        return this;
    }

    public AdNativeViewIdBuilder setTitleViewId(int id) {
        mTitleViewId = id;
        return this;
    }

    public AdNativeViewIdBuilder setBodyViewId(int id) {
        mBodyViewId = id;
        return this;
    }

    public AdNativeViewIdBuilder setCallToActionViewId(int id) {
        mCallToActionViewId = id;
        return this;
    }

    public AdNativeViewIdBuilder setMainViewId(int id) {
        mMainViewId = id;
        return this;
    }

    public AdNativeViewIdBuilder setImageViewId(int id) {
        mImageViewId = id;
        return this;
    }

    public AdNativeViewIdBuilder setAdChoicesPanelId(int id) {
        mAdChoicesPanelId = id;
        return this;
    }

    /**
     * Taken for the callers' chains; no network here has a privacy view apart from MoPub's.
     */
    public AdNativeViewIdBuilder setPrivacyViewId(int id) {
        return this;
    }

    public AdNativeViewIdBuilder setMopubPrivacyViewId(int id) {
        mMopubPrivacyViewId = id;
        return this;
    }

    @Override
    public AdNativeView build(ViewGroup parent) {
        final View root = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new AdNativeView() {
            @Override
            public View getView() {
                return root;
            }

            @Override
            public View getIconView() {
                return find(root, mIconViewId);
            }

            @Override
            public View getTitleView() {
                return find(root, mTitleViewId);
            }

            @Override
            public View getBodyView() {
                return find(root, mBodyViewId);
            }

            @Override
            public View getSocialContextView() {
                return null;
            }

            @Override
            public View getCallToActionView() {
                return find(root, mCallToActionViewId);
            }

            @Override
            public View getStoreView() {
                return null;
            }

            @Override
            public View getPriceView() {
                return null;
            }

            @Override
            public View getStarRatingView() {
                return null;
            }

            @Override
            public void setStarRating(Double rating) {
            }

            @Override
            public ViewGroup getAdChoicePanel() {
                return (ViewGroup) find(root, mAdChoicesPanelId);
            }

            @Override
            public View getImageView() {
                return find(root, mImageViewId);
            }

            @Override
            public View getFacebookMediaView() {
                return null;
            }

            @Override
            public View getMainView() {
                return find(root, mMainViewId);
            }
        };
    }

    @Override
    public ViewBinder buildMopubViewBinder() {
        return new ViewBinder.Builder(mLayoutId)
                .titleId(mTitleViewId)
                .textId(mBodyViewId)
                .callToActionId(mCallToActionViewId)
                .mainImageId(mImageViewId)
                .iconImageId(mIconViewId)
                .privacyInformationIconImageId(mMopubPrivacyViewId)
                .build();
    }

    private static View find(View root, int id) {
        return id != 0 ? root.findViewById(id) : null;
    }
}
