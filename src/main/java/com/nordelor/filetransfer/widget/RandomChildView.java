package com.nordelor.filetransfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shows each found device as a bubble with its name at a random spot. A device keeps its spot
 * while it stays in the list, because the spot comes from its id.
 */
public class RandomChildView extends ViewGroup {

    public interface OnRandomViewClickListener {
        void onClick(View v, DeviceEntity d);
    }

    public static class DeviceEntity {
        public String name;
        public String id;

        public DeviceEntity(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }

    private OnRandomViewClickListener mListener;

    public RandomChildView(Context context) {
        super(context);
    }

    public RandomChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRandomViewClickListener(OnRandomViewClickListener listener) {
        mListener = listener;
    }

    public void setDevices(ArrayList<DeviceEntity> devices) {
        removeAllViews();
        // Every call rebuilds all bubbles. The tag carries the device, which onLayout reads.
        for (final DeviceEntity device : devices) {
            TextView bubble = new TextView(getContext());
            bubble.setText(Utils.getApName(device.name));
            bubble.setGravity(Gravity.CENTER);
            bubble.setBackgroundResource(R.drawable.device_bubble);
            bubble.setTag(device);
            bubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v, device);
                    }
                }
            });
            addView(bubble);
        }
    }

    public int getDeviceCount() {
        return getChildCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bubbles are measured unbounded, at their natural size.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Seeded by the id's hash, so an id lands on the same spot at every layout of the same
            // size. A null id seeds from "null", and ids with equal hashes share a spot.
            Random random = new Random(String.valueOf(((DeviceEntity) child.getTag()).id).hashCode());
            // The +1 is there because nextInt's bound is exclusive. A 100 px bubble in a 300 px
            // view gets a left of 0 to 200, and a bubble wider than the view gets 0.
            int left = random.nextInt(Math.max(r - l - child.getMeasuredWidth(), 0) + 1);
            int top = random.nextInt(Math.max(b - t - child.getMeasuredHeight(), 0) + 1);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
