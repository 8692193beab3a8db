package com.google.android.gms.swipe.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorratec.util.UIUtil;

/**
 * A bottom corner of the screen that opens the swipe panel when a finger swipes out of it.
 */
public class SwipeCornerView extends View {

    public interface OnCornerListener {
        void onSwipe(boolean left);
    }

    private final boolean mLeft;
    private final int mSize;
    private final WindowManager.LayoutParams mParams;
    private OnCornerListener mListener;
    private float mDownX;
    private float mDownY;
    private boolean mSwiped;

    public SwipeCornerView(Context context, boolean left) {
        super(context);
        mLeft = left;
        // Base size 40dp; setScale multiplies it.
        mSize = UIUtil.dip2px(context, 40);
        mParams = Overlay.params(mSize, mSize, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                Gravity.BOTTOM | (left ? Gravity.LEFT : Gravity.RIGHT));
        // Alpha 0x40 keeps the corner faint over the app below.
        setBackgroundColor(0x4000B0FF);
    }

    public void init(OnCornerListener l) {
        mListener = l;
    }

    public void show() {
        Overlay.show(this, mParams);
    }

    public void dismiss() {
        Overlay.dismiss(this);
    }

    public void setScale(float scale) {
        // Truncates. Example: 40dp at density 2 is 80px, and scale 1.5 gives 120px.
        int size = (int) (mSize * scale);
        if (size == mParams.width) {
            return; // called on every show-on check; relayout only on a change
        }
        mParams.width = size;
        mParams.height = size;
        Overlay.update(this, mParams);
    }

    /**
     * A swipe: the finger goes down on the corner and moves away by the corner's size.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            mSwiped = false;
        } else if (!mSwiped && Math.hypot(event.getRawX() - mDownX, event.getRawY() - mDownY) >= mParams.width) {
            mSwiped = true;
            mListener.onSwipe(mLeft);
        }
        // Returning true keeps the rest of the gesture's events coming here.
        return true;
    }
}
