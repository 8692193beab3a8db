package com.google.android.gms.swipe.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorratec.util.UIUtil;

/**
 * The floating button: a tap opens the swipe panel; dragged, it snaps to the nearer side of the
 * screen and keeps its side and height in the given preferences.
 */
public class SwipeFloatingView extends ImageView {
    private final WindowManager.LayoutParams mParams;
    private final int mTouchSlop;
    private SharedPreferences mSp;
    private float mDownX;
    private float mDownY;
    private int mDownParamX;
    private int mDownParamY;
    private boolean mDragging;

    public SwipeFloatingView(Context context) {
        super(context);
        int size = UIUtil.dip2px(context, 48);
        mParams = Overlay.params(size, size, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                Gravity.TOP | Gravity.LEFT);
        // Moves within the slop still count as a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void init(SharedPreferences sp, int drawableRes, OnClickListener l) {
        mSp = sp;
        setImageResource(drawableRes);
        setOnClickListener(l);
    }

    /**
     * init must come before show or a touch, since mSp is used unchecked.
     */
    public boolean isLeft() {
        return mSp.getBoolean("floating_left", false);
    }

    private void place() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // On the right the button sits flush with the edge: 1080 - 144 = 936.
        mParams.x = isLeft() ? 0 : dm.widthPixels - mParams.width;
        // Mid-screen until the first drag saves a height.
        mParams.y = mSp.getInt("floating_y", dm.heightPixels / 2);
    }

    public void show() {
        place();
        Overlay.show(this, mParams);
    }

    public void dismiss() {
        Overlay.dismiss(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed before the switch. On DOWN they use the previous down point and go unused.
        float dx = event.getRawX() - mDownX;
        float dy = event.getRawY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDownParamX = mParams.x;
                mDownParamY = mParams.y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // |= keeps a drag going even if the finger comes back within the slop.
                mDragging |= Math.hypot(dx, dy) > mTouchSlop;
                if (mDragging) {
                    // Follows the finger from where the button stood at the down.
                    mParams.x = mDownParamX + (int) dx;
                    mParams.y = mDownParamY + (int) dy;
                    Overlay.update(this, mParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // The side is chosen by where the finger lifts, not by the button's x. The
                    // height is saved as it stands.
                    boolean left = event.getRawX() < getResources().getDisplayMetrics().widthPixels / 2;
                    // apply updates the in-memory values at once, so place reads the new side and
                    // height.
                    mSp.edit().putBoolean("floating_left", left).putInt("floating_y", mParams.y).apply();
                    place();
                    Overlay.update(this, mParams);
                } else {
                    // A touch that never dragged becomes a click, reaching the listener from init.
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
