/*
 * Paints a grid of thin lines below a top strip and, while animating, a series of circles that
 * grow from the center and fade out. startAnimate runs an hour-long, endlessly repeating animator
 * whose only job is to call invalidate each frame. onDraw then derives each circle's size and
 * alpha from the wall-clock time since the first animated frame. stopWave and onDetachedFromWindow
 * cancel the animator, and reset clears the start time so the next animated frame restarts the
 * wave sequence.
 */
package com.nordelor.filetransfer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Grid background with expanding wave circles.
 */
public class WaveView extends View {
    int mGridSize;
    int mGridWidth;
    int mActionBarHeight;
    Paint mGridPaint;
    Paint mMainPaint;
    float mMainCircleRadius;
    Paint mPaint;
    RadialGradient mRadialGradient;

    /**
     * 0 means unset; onDraw fills it on the first animated frame.
     */
    long mDrawingStartTime;
    /**
     * Ten waves start 350 ms apart within the 3500 ms cycle.
     */
    int mWaveCount = 10;
    DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator();

    boolean mStartAnimate;
    ValueAnimator mValueAnimator;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);

        mGridPaint = new Paint();
        mGridPaint.setColor(0xFF0DA395);
        mGridWidth = (int) (1.5 * getResources().getDisplayMetrics().density + 0.5);
        // At density 2.0 this gives 3 px lines every 32 px, and the next line gives a 96 px top
        // strip left without grid.
        mGridSize = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);

        mActionBarHeight = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mMainPaint = new Paint();
        mMainPaint.setColor(0xFF51ECD4);
        mMainPaint.setAntiAlias(true);
        mMainCircleRadius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void reset() {
        mDrawingStartTime = 0;
    }

    public void stopWave() {
        mStartAnimate = false;
        invalidate();
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    public void startAnimate() {
        mStartAnimate = true;
        // A running animator is cancelled first, or it would run on out of stopWave's reach.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        // A static setting, shared by every ValueAnimator in the process.
        ValueAnimator.setFrameDelay(25);
        // The animated values are never read; the listener only invalidates. The range and the
        // 3600000 ms duration just keep it ticking, and the infinite RESTART repeat carries it
        // past the hour.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, Integer.MAX_VALUE);
        mValueAnimator = valueAnimator;
        valueAnimator.setDuration(3600000L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);

        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mValueAnimator != null && mValueAnimator.isStarted()) {
            mValueAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        if (mStartAnimate) {
            if (mDrawingStartTime == 0) {
                mDrawingStartTime = System.currentTimeMillis();
            }

            if (mRadialGradient == null) {
                // Built once, on the first animated frame, from the view size at that moment. It
                // runs from transparent at the center to faint white at the rim.
                mRadialGradient = new RadialGradient(getWidth() / 2, getHeight() / 2, getWidth() / 2,
                        new int[]{0, 0x1FFFFFFF, 0x3FFFFFFF}, new float[]{0, 0.85f, 1.0f}, Shader.TileMode.MIRROR);
                mPaint.setShader(mRadialGradient);
            }

            long time = System.currentTimeMillis() - mDrawingStartTime;
            int count = mWaveCount;
            for (int i = 0; i < count; i++) {
                // each wave starts with an equal delay within the 3500 ms cycle
                long elapsed = (time - (3500 / count) * i) % 3500;
                // Java's % keeps the dividend's sign, so a wave whose start time has not come yet
                // gives a negative value. Later waves start even later, so the loop stops there.
                // At 1000 ms, waves 0 to 2 are drawn (elapsed 1000, 650, 300) and wave 3 (-50)
                // ends the loop.
                if (elapsed < 0) {
                    break;
                }
                canvas.save();
                // The decelerated scale runs from 0 to 2, and alpha falls from 255 to 0 as it
                // grows. Halfway through the cycle the scale is 1.5 and alpha about 63.
                float scale = mDecelerateInterpolator.getInterpolation(elapsed * 1.0f / 3500) * 2;
                canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);
                mPaint.setAlpha((int) ((1.0f - scale / 2) * 255));
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, mPaint);
                canvas.restore();
            }
        }
    }

    private void drawGrid(Canvas canvas) {
        canvas.save();
        // The clip keeps the grid out of the top mActionBarHeight strip, even though the vertical
        // lines are drawn over the full height.
        canvas.clipRect(0, mActionBarHeight, getWidth(), getHeight());
        int gridSize = mGridSize;
        int gridWidth = mGridWidth;
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < width; i += gridSize) {
            canvas.drawRect(i, 0, i + gridWidth, height, mGridPaint);
        }
        for (int i = 0; i < height; i += gridSize) {
            canvas.drawRect(0, i, width, i + gridWidth, mGridPaint);
        }
        canvas.restore();
    }
}
