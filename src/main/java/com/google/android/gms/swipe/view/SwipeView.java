package com.google.android.gms.swipe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.swipe.R;
import com.google.android.gms.swipe.SwipeMgr;
import com.google.android.gms.swipe.model.AppInfo;
import com.google.android.gms.swipe.util.SwipeUtil;
import com.lorratec.util.torch.TorchPanel;

import java.util.List;

/**
 * The swipe panel: pages of recent apps, favourite apps and tools. A tile launches its app or does
 * its tool's action; the add tile opens the selector to choose the page's tiles.
 */
public class SwipeView extends SwipePanel {
    /** The most tiles a favourite or tool page holds, besides the add tile. */
    static final int MAX_ITEMS = 9;

    private View mPanel;
    private ViewGroup mGrid;
    private TorchPanel mTorch;
    private TextView[] mTabs;
    private int mPage;

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPanel = findViewById(R.id.swipe_panel);
        mGrid = findViewById(R.id.swipe_grid);
        mTorch = findViewById(R.id.swipe_torch);
        // Tab order gives the page numbers: 0 recent, 1 favourite, 2 tools. showPage and
        // onItemClick rely on them.
        mTabs = new TextView[]{findViewById(R.id.swipe_tab_recent), findViewById(R.id.swipe_tab_favorite),
                findViewById(R.id.swipe_tab_tools)};
        for (int i = 0; i < mTabs.length; i++) {
            final int page = i;
            mTabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
        }
    }

    /**
     * Opens the panel on the recent apps, at the bottom corner of the given side.
     */
    public void show(boolean left) {
        ((FrameLayout.LayoutParams) mPanel.getLayoutParams()).gravity = Gravity.BOTTOM | (left ? Gravity.LEFT : Gravity.RIGHT);
        // Always opens on the recent page, whatever page was shown last.
        showPage(0);
        showPanel();
    }

    void showPage(int page) {
        mPage = page;
        Context context = getContext();
        SwipeMgr mgr = SwipeMgr.shared(context);
        // The recent page gets no add tile. MAX_ITEMS + 1 leaves room for the add tile beside the
        // nine.
        List<AppInfo> apps = page == 0 ? mgr.getRecentApps()
                : SwipeUtil.checkAddAdd(context, page == 1 ? mgr.getFavoriteApps() : mgr.getTools(),
                MAX_ITEMS + 1, page == 1 ? "add://favorite" : "add://tool");
        for (int i = 0; i < mTabs.length; i++) {
            // The chosen tab is amber, the others grey.
            mTabs[i].setTextColor(i == page ? 0xFFFFD54F : 0xFFB0BEC5);
        }
        mGrid.removeAllViews();
        for (final AppInfo app : apps) {
            SwipePageItem item = new SwipePageItem(context);
            item.setText(app.getLabel());
            app.loadIcon(context, item);
            SwipeUtil.bindTool(context, item, app, mTorch);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(app);
                }
            });
            mGrid.addView(item);
        }
    }

    private void onItemClick(AppInfo app) {
        final Context context = getContext();
        final SwipeMgr mgr = SwipeMgr.shared(context);
        // Captured for the selector's callbacks, which choose the tool or favourite lists by it.
        final boolean tools = mPage == 2;
        if (SwipeUtil.isAdd(app)) {
            // The selector is capped at MAX_ITEMS, matching what the page holds besides the add
            // tile.
            mgr.showSwipePageItemSelector(MAX_ITEMS, new SwipePageItemSelector.OnSubmitListener() {
                @Override
                public List<AppInfo> getItems() {
                    return tools ? SwipeUtil.getAllTools(context) : SwipeUtil.getAllApps(context);
                }

                @Override
                public List<AppInfo> getCheckedItems() {
                    return tools ? mgr.getTools() : mgr.getFavoriteApps();
                }

                @Override
                public void onSubmit(List<AppInfo> checked) {
                    if (tools) {
                        mgr.saveTools(checked);
                    } else {
                        mgr.saveFavoriteApps(checked);
                    }
                    // Redraws the page from the lists just saved.
                    showPage(mPage);
                }
            });
        } else if (SwipeUtil.doToolAction(context, app, mTorch)) {
            // The panel closes only when the action reports true.
            dismiss();
        }
    }
}
