/*
 * Produces a circular crop of a bitmap. It paints an opaque oval mask into a new ARGB_8888 bitmap
 * and composites the source over it with SRC_IN, which keeps source pixels only where the mask is
 * opaque.
 */
package com.nordelor.filetransfer.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class ImageLoaderUtils {
    /**
     * A shared paint with bitmap filtering turned off at class load; getCircleBitmap below uses
     * its own anti-aliased paint instead.
     */
    static Paint sBitmapPaint = new Paint();

    static {
        sBitmapPaint.setFilterBitmap(false);
    }
    
    public static Bitmap getCircleBitmap(Bitmap source) {
        Bitmap result = null;
        if (source != null && !source.isRecycled()) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Bitmap mask = makeDst(source.getWidth(), source.getHeight());
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(false);
            // The one-pixel offset, with the w-2 by h-2 oval, leaves a transparent border: a 50x50
            // source gets an oval from 1 to 49.
            canvas.drawBitmap(mask, 1, 1, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
            paint.setXfermode(null);
            // Only the temporary mask is recycled; the source stays with the caller.
            mask.recycle();
        }
        return result;
    }
    
    static Bitmap makeDst(int w, int h) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#ffcc44"));
        c.drawOval(new RectF(0, 0, w - 2, h - 2), paint);
        return bm;
    }
}
