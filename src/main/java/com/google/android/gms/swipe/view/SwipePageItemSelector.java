package com.google.android.gms.swipe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.swipe.R;
import com.google.android.gms.swipe.model.AppInfo;
import com.google.android.gms.swipe.util.SwipeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the tiles of a page: every item to choose from, the chosen ones marked, up to a number;
 * OK hands the chosen ones on in the order they were chosen.
 */
public class SwipePageItemSelector extends SwipePanel {

    public interface OnSubmitListener {
        List<AppInfo> getItems();

        List<AppInfo> getCheckedItems();

        void onSubmit(List<AppInfo> checked);
    }

    /**
     * Kept in choosing order, which is the order handed on by OK.
     */
    private final List<AppInfo> mChecked = new ArrayList<AppInfo>();
    private ViewGroup mGrid;
    private int mMax;
    private OnSubmitListener mListener;

    public SwipePageItemSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGrid = findViewById(R.id.swipe_selector_grid);
        findViewById(R.id.swipe_selector_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A copy, so the next show clearing mChecked leaves the submitted list alone.
                mListener.onSubmit(new ArrayList<AppInfo>(mChecked));
            }
        });
        findViewById(R.id.swipe_selector_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(int maxCount, OnSubmitListener l) {
        mMax = maxCount;
        mListener = l;
        mChecked.clear();
        // Deduplicated so one package is not counted twice against the max.
        mChecked.addAll(SwipeUtil.deduplicate(l.getCheckedItems()));
        mGrid.removeAllViews();
        Context context = getContext();
        for (final AppInfo app : l.getItems()) {
            final SwipePageItem item = new SwipePageItem(context);
            item.setText(app.getLabel());
            app.loadIcon(context, item);
            // Matched by package name, since the item list and checked list are built apart.
            item.setSelected(SwipeUtil.find(mChecked, app.getPackageName()) != null);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(item, app);
                }
            });
            mGrid.addView(item);
        }
        showPanel();
    }

    private void toggle(SwipePageItem item, AppInfo app) {
        AppInfo checked = SwipeUtil.find(mChecked, app.getPackageName());
        if (checked != null) {
            mChecked.remove(checked);
            item.setSelected(false);
        } else if (mChecked.size() < mMax) {
            mChecked.add(app);
            item.setSelected(true);
        }
    }
}
