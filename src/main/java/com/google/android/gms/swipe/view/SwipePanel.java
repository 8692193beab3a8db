package com.google.android.gms.swipe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A full-screen overlay over a dimmed screen; a tap beside its content or Back closes it.
 */
abstract class SwipePanel extends FrameLayout {
    /**
     * Flags 0 leave the window focusable, which it needs to get Back in dispatchKeyEvent.
     */
    private final WindowManager.LayoutParams mParams = Overlay.params(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT, 0, Gravity.FILL);

    SwipePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    void showPanel() {
        Overlay.show(this, mParams);
    }

    public void dismiss() {
        Overlay.dismiss(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up so it never reaches the window below. Only the up
        // closes the panel.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
