package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for dinuscxj's CircleProgressBar (com.dinuscxj:circleprogressbar, not served): a ring
 * whose arc shows the progress out of 100.
 */
public class CircleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress;

    /**
     * Reads none of the styling attributes that the real CircleProgressBar takes from attrs.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xffffffff);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, -90, 360f * mProgress / 100, false, mPaint);
    }
}
