package com.lorratec.util;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

public class UIUtil {

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before the cast rounds to nearest for positive values, e.g. 3 dip at density
        // 1.5 is 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The top-most view above this one (the view itself when it has no parent view).
     */
    public static View getAncestor(View view) {
        View ancestor = view;
        ViewParent parent = view.getParent();
        // The walk stops at the first parent that isn't a View, such as the view root, or at null.
        while (parent instanceof View) {
            ancestor = (View) parent;
            parent = parent.getParent();
        }
        return ancestor;
    }
}
