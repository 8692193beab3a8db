package com.lorratec.util.view;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image view that mirrors its image onto the view that its associateTo attribute names. */
@RunWith(RobolectricTestRunner.class)
public class AssociateImageViewTest {

    @Test
    public void mirrorsItsImageOntoTheAssociatedViewOrItsBackground() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        FrameLayout row = new FrameLayout(context);
        root.addView(row);
        // The icon joins the tree after this view, under root rather than row. The id is therefore
        // resolved from higher up the tree after both are attached.
        AssociateImageView view = new AssociateImageView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.associateTo, "@android:id/icon").build());
        row.addView(view);
        ImageView icon = new ImageView(context);
        icon.setId(android.R.id.icon);
        root.addView(icon);

        Drawable image = new ColorDrawable(0xff3366cc);
        view.setImageDrawable(image);
        // The same drawable object is passed on, not a copy.
        assertSame(image, icon.getDrawable());

        // any other view gets the image as its background
        TextView label = new TextView(context);
        view.setAssociateToView(label);
        // The image was already set, so choosing a new target applies it at once.
        assertSame(image, label.getBackground());
    }
}
