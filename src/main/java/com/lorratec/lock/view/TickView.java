package com.lorratec.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A check mark that draws itself in 500 ms: the short stroke, then the long one.
 */
public class TickView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;
    private TickCallBack mListener;

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
    }

    public void setListener(TickCallBack listener) {
        mListener = listener;
    }

    public void start() {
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
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.tickStartCallBack();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.tickEndCallBack();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Stroke width follows the view: 100 px wide gives 10 px lines.
        mPaint.setStrokeWidth(w / 10);
        // The short stroke grows over the first half of the animation (progress 0 to 0.5) and
        // stays full afterwards.
        float shortStroke = Math.min(mProgress * 2, 1);
        // The short stroke runs from (0.2w, 0.5h) down to (0.42w, 0.72h), where the long stroke
        // starts, so the two meet.
        canvas.drawLine(w * 0.2f, h * 0.5f, w * (0.2f + 0.22f * shortStroke), h * (0.5f + 0.22f * shortStroke), mPaint);
        if (mProgress > 0.5f) {
            // The long stroke grows over the second half: at progress 0.75 it reaches (0.61w,
            // 0.51h), at 1 it reaches (0.8w, 0.3h).
            float longStroke = (mProgress - 0.5f) * 2;
            canvas.drawLine(w * 0.42f, h * 0.72f, w * (0.42f + 0.38f * longStroke), h * (0.72f - 0.42f * longStroke), mPaint);
        }
    }

    public interface TickCallBack {
        void tickStartCallBack();

        void tickEndCallBack();
    }
}
