package com.google.android.gms.swipe.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.lorratec.util.UIUtil;

/**
 * A tile of the swipe panel: an icon, whose level shows a tool's state, over a label.
 */
public class SwipePageItem extends TextView {
    /**
     * Kept so an icon set after setIconLevel still shows the state.
     */
    private int mIconLevel;

    public SwipePageItem(Context context) {
        super(context);
        int padding = UIUtil.dip2px(context, 4);
        setPadding(padding, padding, padding, padding);
        setWidth(UIUtil.dip2px(context, 64));
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextColor(Color.WHITE);
        setTextSize(12);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setIcon(Drawable icon) {
        // Bounds are required by setCompoundDrawables, which does not size the icon itself.
        int size = UIUtil.dip2px(getContext(), 48);
        icon.setBounds(0, 0, size, size);
        icon.setLevel(mIconLevel);
        setCompoundDrawables(null, icon, null, null);
    }

    public void setIconLevel(int level) {
        mIconLevel = level;
        // Index 1 is the top drawable, where setIcon puts the icon.
        Drawable icon = getCompoundDrawables()[1];
        if (icon != null) {
            icon.setLevel(level);
        }
    }

    /**
     * A selected tile (chosen in the selector) stands out on a blue ground.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? 0xFF1565C0 : Color.TRANSPARENT);
    }
}
