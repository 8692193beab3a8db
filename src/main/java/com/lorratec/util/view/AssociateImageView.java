/*
 * Mirrors whatever image is set on this ImageView onto one target view, found either by id or by
 * direct reference, and reports each image to an optional callback. Image targets receive it
 * through setImageDrawable or setImageResource; any other view gets it as its background. Styled
 * attributes choose the target id, whether to mirror again on attach, and the bitmap filtering and
 * anti-aliasing applied to the image. Each target setter clears the other, so at most one target
 * is active.
 */
package com.lorratec.util.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lorratec.common.R;
import com.lorratec.util.UIUtil;

/**
 * ImageView that mirrors its image onto an associated view.
 */
public class AssociateImageView extends ImageView {
    private int mAssociateToId;
    private View mAssociateToView;
    private ImageCallback mImageCallback;
    private boolean mAntiAlias = false;
    private boolean mFilterBitmap = false;
    private boolean mUpdateAssociateOnAttach;

    public AssociateImageView(Context context) {
        // This constructor skips init, so the target id stays 0 and every flag stays false.
        super(context);
    }

    public AssociateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public AssociateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AssociateImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AssociateImageView, defStyleAttr, defStyleRes);
        // 0 means no id target, and updateAssociate then skips the id lookup.
        mAssociateToId = typedArray.getResourceId(R.styleable.AssociateImageView_associateTo, 0);
        mUpdateAssociateOnAttach = typedArray.getBoolean(R.styleable.AssociateImageView_updateAssociateOnAttach, false);
        mAntiAlias = typedArray.getBoolean(R.styleable.AssociateImageView_antialias, false);
        mFilterBitmap = typedArray.getBoolean(R.styleable.AssociateImageView_filterBitmap, false);
        typedArray.recycle();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The flags go onto the drawable the superclass now holds before it is mirrored, and the
        // target receives the same Drawable object, so both views share it.
        Drawable d = getDrawable();
        if (d != null) {
            d.setFilterBitmap(mFilterBitmap);
            if (d instanceof BitmapDrawable)
                ((BitmapDrawable) d).setAntiAlias(mAntiAlias);
        }
        updateAssociate(drawable);
        if (mImageCallback != null)
            mImageCallback.onImage(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        Drawable d = getDrawable();
        if (d != null) {
            d.setFilterBitmap(mFilterBitmap);
            if (d instanceof BitmapDrawable)
                ((BitmapDrawable) d).setAntiAlias(mAntiAlias);
        }
        // Mirroring by resource id makes the target resolve the resource itself instead of sharing
        // this view's Drawable object.
        updateAssociate(resId);
        if (mImageCallback != null)
            mImageCallback.onImage(resId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-mirrors the current image once attached, when the ancestor search can reach views
        // elsewhere in the window; mirroring done before attach may have found no target.
        if (mUpdateAssociateOnAttach)
            updateAssociate(getDrawable());
    }

    public void setAssociateToId(int associateToId) {
        mAssociateToId = associateToId;
        mAssociateToView = null;
        // Setting a target pushes the current image, possibly null, to it at once.
        updateAssociate(getDrawable());
    }

    public void setAssociateToView(View associateToView) {
        mAssociateToId = 0;
        mAssociateToView = associateToView;
        updateAssociate(getDrawable());
    }

    public void setImageCallback(ImageCallback imageCallback) {
        mImageCallback = imageCallback;
    }

    private void updateAssociate(Drawable drawable) {
        if (mAssociateToId != 0) {
            // The id is searched under the view UIUtil.getAncestor returns, not only among this
            // view's children; a null ancestor or no match means nothing is mirrored by id.
            View rootView = UIUtil.getAncestor(this);
            View view = null;
            if (rootView != null)
                view = rootView.findViewById(mAssociateToId);
            // The View check passes for any non-null result, so only a missing view is skipped,
            // and non-image views get the drawable as their background.
            if (view instanceof ImageView)
                ((ImageView) view).setImageDrawable(drawable);
            else if (view instanceof View)
                view.setBackgroundDrawable(drawable);
        }
        if (mAssociateToView != null) {
            if (mAssociateToView instanceof ImageView) {
                ((ImageView) mAssociateToView).setImageDrawable(drawable);
            } else if (mAssociateToView instanceof View) {
                mAssociateToView.setBackgroundDrawable(drawable);
            }
        }
    }

    private void updateAssociate(int resId) {
        if (mAssociateToId != 0) {
            View rootView = UIUtil.getAncestor(this);
            View view = null;
            if (rootView != null)
                view = rootView.findViewById(mAssociateToId);
            if (view instanceof ImageView)
                ((ImageView) view).setImageResource(resId);
            else if (view instanceof View)
                view.setBackgroundResource(resId);
        }

        if (mAssociateToView != null) {
            if (mAssociateToView instanceof ImageView) {
                ((ImageView) mAssociateToView).setImageResource(resId);
            } else if (mAssociateToView instanceof View) {
                mAssociateToView.setBackgroundResource(resId);
            }
        }
    }


    /**
     * Called after every setImageDrawable or setImageResource on this view, with the same
     * argument, once mirroring is done.
     */
    public interface ImageCallback {
        void onImage(Drawable drawable);

        void onImage(int resId);
    }
}
