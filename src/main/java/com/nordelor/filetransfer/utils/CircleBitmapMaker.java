/*
 * Crops a bitmap to an oval the size of the bitmap. It draws an opaque oval mask into a new
 * ARGB_8888 bitmap, then draws the source over it with SRC_IN, so source pixels survive only under
 * the mask and the rest stay transparent.
 */
package com.nordelor.filetransfer.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class CircleBitmapMaker {

    public static Bitmap getCircleBitmap(Bitmap source) {
        Bitmap result = null;
        // A null or recycled source yields null, and the source is never recycled here, so the
        // caller still owns it.
        if (source != null && !source.isRecycled()) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Bitmap mask = makeDst(source.getWidth(), source.getHeight());
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(false);
            // The offset of 1, with an oval of w-2 by h-2, leaves a one-pixel transparent margin:
            // for 100x100 the oval spans pixels 1 to 99.
            canvas.drawBitmap(mask, 1, 1, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
            paint.setXfermode(null);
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
