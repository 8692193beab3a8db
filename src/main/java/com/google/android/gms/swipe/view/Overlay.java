package com.google.android.gms.swipe.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.swipe.util.SwipeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Puts the swipe views on the screen as overlay windows, over other apps. Without the "draw over
 * other apps" permission nothing is added.
 */
class Overlay {
    private static final Logger log = LoggerFactory.getLogger(Overlay.class.getSimpleName());

    /**
     * TRANSLUCENT lets the views' alpha show through over other apps.
     */
    static WindowManager.LayoutParams params(int width, int height, int flags, int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                SwipeUtil.getWindowType(), flags, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    private static WindowManager wm(View view) {
        return (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    static void show(View view, WindowManager.LayoutParams params) {
        // A parent means the view is already added, and adding it twice fails.
        if (view.getParent() != null
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(view.getContext()))) {
            return;
        }
        try {
            // Can still fail. The failure is only logged and the view stays unattached, so update
            // and dismiss then do nothing.
            wm(view).addView(view, params);
        } catch (Exception e) {
            log.warn("show", e);
        }
    }

    static void update(View view, WindowManager.LayoutParams params) {
        if (view.getParent() != null) {
            // Does nothing for a view that is not shown.
            wm(view).updateViewLayout(view, params);
        }
    }

    static void dismiss(View view) {
        if (view.getParent() != null) {
            // Detaches at once, so getParent is null right after and show can add the view again.
            wm(view).removeViewImmediate(view);
        }
    }
}
