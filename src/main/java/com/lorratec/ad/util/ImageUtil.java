package com.lorratec.ad.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * Targets for the image loader.
 */
public class ImageUtil {
    /**
     * An ImageView gets the image as its content, any other view as its background.
     */
    public static ImageAware createViewAware(View view) {
        if (view instanceof ImageView) {
            return new ImageViewAware((ImageView) view);
        }
        return new ViewAware(view) {
            @Override
            protected void setImageDrawableInto(Drawable drawable, View view) {
                view.setBackground(drawable);
            }

            @Override
            protected void setImageBitmapInto(Bitmap bitmap, View view) {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            }
        };
    }
}
