package com.lorratec.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a bitmap sliding down into view in 500 ms, then calls back.
 */
public class DownView extends View {
    private Bitmap mBitmap;
    private float mProgress;

    public DownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void start(final CallBack callBack) {
        // Each call starts a new animation; the callback passed in must not be null.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callBack.callBack();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            // Keeps the part above the view's top, during the slide, from being drawn.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            // The bitmap's top sits at -height × (1 − progress): for a 200 px bitmap, at -200 at
            // the start, at -100 halfway and at 0 at the end.
            canvas.drawBitmap(mBitmap, 0, -mBitmap.getHeight() * (1 - mProgress), null);
        }
    }

    public interface CallBack {
        void callBack();
    }
}
