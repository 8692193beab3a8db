/*
 * Draws a filled bar one page wide whose left edge sits at offset times the page width, marking
 * the current tab. setOffset moves the bar at once, and setOffsetSmooth animates it over 100 ms.
 * While an animation's target is set, setOffset calls whose integer part equals the target's are
 * ignored, so they don't fight the animation.
 */
package com.nordelor.filetransfer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nordelor.filetransfer.R;

public class TabIndicatorView extends View {

    private Paint mPaint;
    private float mOffset;
    /**
     * -1 means no smooth move is in progress.
     */
    private float mTargetOffset = -1;
    private int mPageSize = 5;

    public TabIndicatorView(Context context) {
        super(context);
        init();
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setOffset(float offset) {
        // While animating to 2, setOffset(2.4) is dropped but setOffset(1.7) is applied, though
        // the next animation frame overwrites it.
        if ((int) offset != (int) mTargetOffset) {
            mOffset = offset;
            invalidate();
        }
    }

    public void setOffsetSmooth(final float offset) {
        mTargetOffset = offset;
        // Starts from the currently drawn offset, so a new animation continues from wherever the
        // bar is.
        ValueAnimator animator = ValueAnimator.ofFloat(mOffset, offset);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mOffset = value;
                invalidate();
                // The last animation frame (fraction 1) clears the target and lets setOffset work
                // again; its value may differ from offset by a rounding error.
                if (animation.getAnimatedFraction() == 1) {
                    mTargetOffset = -1;
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The page width uses integer division: a width of 1080 with 5 pages gives 216 px, and
        // offset 1.5 draws the bar from 324 to 540.
        float widthOfPage = getWidth() / mPageSize;
        float left = widthOfPage * mOffset;
        canvas.drawRect(left, 0, left + getWidth() / mPageSize, getHeight(), mPaint);
    }
}
