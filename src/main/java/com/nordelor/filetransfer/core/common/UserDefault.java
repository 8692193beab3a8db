package com.nordelor.filetransfer.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.utils.CircleBitmapMaker;

/**
 * This device's profile as the other device sees it: its name, the name of its hotspot and its
 * portrait, an index into the default portraits.
 */
public class UserDefault {
    public static final int[] PORTRAITS = {R.drawable.default_portrait_0, R.drawable.default_portrait_1,
            R.drawable.default_portrait_2, R.drawable.default_portrait_3};

    /**
     * Created lazily under the class lock in get(). The public fields are set and read without
     * locking.
     */
    private static UserDefault INSTANCE;

    public String name;
    public String hotspotName;
    public Context context;
    public int portrait;

    public static synchronized UserDefault get() {
        if (INSTANCE == null) {
            INSTANCE = new UserDefault();
        }
        return INSTANCE;
    }

    private UserDefault() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A new bitmap on every call: callers recycle it.
     */
    public Bitmap getPortraitBitmap() {
        // Needs setContext first. The modulo keeps any non-negative index in range, e.g. 5 picks
        // the second portrait; a negative index still throws.
        return BitmapFactory.decodeResource(context.getResources(), PORTRAITS[portrait % PORTRAITS.length]);
    }

    public Bitmap getCirclePortrait() {
        Bitmap portrait = getPortraitBitmap();
        Bitmap circle = CircleBitmapMaker.getCircleBitmap(portrait);
        // The source is recycled once the circle is made from it, so callers own only the returned
        // bitmap.
        if (portrait != null) {
            portrait.recycle();
        }
        return circle;
    }
}
