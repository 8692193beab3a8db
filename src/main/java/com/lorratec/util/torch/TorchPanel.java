package com.lorratec.util.torch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TorchPanel extends RelativeLayout {
    TorchSurface mTorchSurface;

    public TorchPanel(Context context) {
        super(context);
        init(context);
    }

    public TorchPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TorchPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TorchPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mTorchSurface = new TorchSurface(context);
    }

    public TorchSurface.TorchSubject subject() {
        return mTorchSurface.subject();
    }

    public boolean isOpen() {
        return mTorchSurface.isOpen();
    }

    public void open() {
        // Decides by the camera state, like toggle(): the surface may stay a child after its
        // teardown released the camera. The surface is attached only after the camera really
        // opened, so a failed open leaves the panel empty.
        if (!mTorchSurface.isOpen()) {
            removeAllViews();
            boolean open = mTorchSurface.open();
            if (open)
                addView(mTorchSurface);
        }
    }

    public void close() {
        if (mTorchSurface.getParent() != null) {
            mTorchSurface.close();
            removeAllViews();
        }
    }

    public void toggle() {
        // Decides by the camera state, not by whether the surface is attached.
        if (!isOpen())
            open();
        else
            close();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window always releases the camera, so the torch never outlives the
        // panel on screen.
        close();
    }
}
