/*
 * Describes one app entry, with package name, label, launch Intent and an optional icon resource,
 * and draws its icon into a view the caller supplies. loadIcon uses the resource id when it is
 * positive and otherwise asks the shared ImageLoader for ImageLoaderUtil.SCHEME_APP_ICON followed
 * by the package name. On both paths the view type decides placement: a SwipePageItem gets
 * setIcon, an ImageView gets its image set, and any other View gets a background.
 */
package com.google.android.gms.swipe.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.swipe.view.SwipePageItem;
import com.lorratec.util.imageloader.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class AppInfo {
    private Intent mIntent;
    private String mPackageName;
    private String mLabel;
    private int mIconResId;

    /**
     * Shared by all instances; disk cache only, with no in-memory cache.
     */
    static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .build();


    public AppInfo() {

    }

    /**
     * An iconResid of zero or less means loadIcon fetches the icon by package name instead.
     */
    public AppInfo(String packageName, int iconResid, String label) {
        this.mPackageName = packageName;
        this.mIconResId = iconResid;
        this.mLabel = label;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public void setIconResId(int iconResid) {
        this.mIconResId = iconResid;
    }

    /**
     * The view must not be null. SwipePageItem is tested before ImageView, so it always goes
     * through setIcon even if it is also an ImageView. The loader path needs ImageLoader to be
     * initialized beforehand, e.g. by SwipeSdk.init.
     */
    public void loadIcon(Context context, View imageView) {
        if (mIconResId > 0) {
            if (imageView instanceof SwipePageItem) {
                Drawable drawable = context.getResources().getDrawable(mIconResId);
                ((SwipePageItem) imageView).setIcon(drawable);
            } else if (imageView instanceof ImageView) {
                ((ImageView) imageView).setImageResource(mIconResId);
            } else {
                imageView.setBackgroundResource(mIconResId);
            }
        } else {
            if (imageView instanceof SwipePageItem) {
                // ImageLoader cannot set images on a SwipePageItem by itself, so this ViewAware
                // sends both the drawable and the bitmap results to setIcon.
                ImageLoader.getInstance().displayImage(ImageLoaderUtil.SCHEME_APP_ICON + mPackageName, new ViewAware(imageView) {
                    @Override
                    protected void setImageDrawableInto(Drawable drawable, View view) {
                        ((SwipePageItem) view).setIcon(drawable);
                    }

                    @Override
                    protected void setImageBitmapInto(Bitmap bitmap, View view) {
                        ((SwipePageItem) view).setIcon(new BitmapDrawable(bitmap));
                    }
                }, displayOptions);
            } else if (imageView instanceof ImageView) {
                ImageLoader.getInstance().displayImage(ImageLoaderUtil.SCHEME_APP_ICON + mPackageName, (ImageView) imageView, displayOptions);
            } else {
                // For plain views the loaded image becomes the background, matching the resource
                // branch above.
                ImageLoader.getInstance().displayImage(ImageLoaderUtil.SCHEME_APP_ICON + mPackageName, new ViewAware(imageView) {
                    @Override
                    protected void setImageDrawableInto(Drawable drawable, View view) {
                        view.setBackgroundDrawable(drawable);
                    }

                    @Override
                    protected void setImageBitmapInto(Bitmap bitmap, View view) {
                        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }, displayOptions);
            }
        }
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntent(Intent intent) {
        this.mIntent = intent;
    }
}
