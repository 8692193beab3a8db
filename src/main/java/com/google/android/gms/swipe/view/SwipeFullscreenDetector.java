package com.google.android.gms.swipe.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.android.gms.swipe.SwipeMgr;

/**
 * An invisible overlay that sees the status bar hide while the app in front is fullscreen, and
 * tells SwipeMgr of each change.
 */
public class SwipeFullscreenDetector extends View {
    private final WindowManager.LayoutParams mParams;
    private boolean mFullscreen;

    public SwipeFullscreenDetector(Context context) {
        super(context);
        // 1px wide and full height, neither focusable nor touchable, so it takes no input from the
        // app below.
        mParams = Overlay.params(1, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                Gravity.TOP | Gravity.LEFT);
    }

    public void show() {
        Overlay.show(this, mParams);
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // From R the status bar's visibility is asked directly. Before R, a top inset of 0 is
        // taken as fullscreen.
        boolean fullscreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? !insets.isVisible(WindowInsets.Type.statusBars())
                : insets.getSystemWindowInsetTop() == 0;
        // Only changes are reported. The first insets that show no fullscreen report nothing.
        if (fullscreen != mFullscreen) {
            mFullscreen = fullscreen;
            SwipeMgr.shared(getContext()).onFullscreenChange();
        }
        return super.onApplyWindowInsets(insets);
    }
}
