package com.nordelor.filetransfer.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.utils.GlobalContext;

/**
 * The guide shown over the system's usage-access settings screen: a bar at the bottom that tells
 * which entry to switch on. A tap hides it, and it hides itself after a while.
 */
public class ShowUserWindow {
    /**
     * Ten seconds, in milliseconds.
     */
    private static final long SHOW_TIME = 10000;

    private static ShowUserWindow sSingle;

    private TextView mView;

    public static synchronized ShowUserWindow getSingle() {
        if (sSingle == null) {
            sSingle = new ShowUserWindow();
        }
        return sSingle;
    }

    private ShowUserWindow() {
    }

    /**
     * Throws when the overlay can't be added (no permission to draw over other apps).
     */
    public void show() {
        // Only one guide is shown at a time; a call while it shows does nothing.
        if (mView != null) {
            return;
        }
        // The application context is used, so the overlay holds no activity.
        Context context = GlobalContext.getAppContext();
        TextView view = new TextView(context);
        view.setText(context.getString(R.string.usage_access_guide, context.getString(R.string.app_name)));
        view.setTextColor(context.getResources().getColor(R.color.white_text_color));
        view.setBackgroundColor(context.getResources().getColor(R.color.popup_background));
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // From Android O, apps must use TYPE_APPLICATION_OVERLAY. NOT_FOCUSABLE sends keys to the
        // settings screen below, while taps on the bar still reach it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        // Set only after addView returns, so a failed add leaves mView null and a later show tries
        // again.
        mView = view;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the bar was already tapped away, mView is null and this does nothing.
                hide();
            }
        }, SHOW_TIME);
    }

    private void hide() {
        if (mView != null) {
            ((WindowManager) mView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mView);
            mView = null;
        }
    }
}
