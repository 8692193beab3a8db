package com.nordelor.filetransfer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: a faint full circle with an arc over it for the part done, from the top and
 * clockwise.
 */
public class BeautyProgressBarEx extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;

    public BeautyProgressBarEx(Context context) {
        this(context, null);
    }

    public BeautyProgressBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 6 dp stroke, in pixels.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x33FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(0xFFFFFFFF);
    }

    /**
     * 0 to 1.
     */
    public void setProgress(float progress) {
        // Values outside 0 to 1 are clamped, so the arc never exceeds a full turn.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval, so insetting by half its width keeps the ring inside
        // the view.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(mOval, mTrackPaint);
        // -90 degrees is the top. A progress of 0.25 sweeps 90 degrees, ending at three o'clock.
        canvas.drawArc(mOval, -90, 360 * mProgress, false, mProgressPaint);
    }
}
