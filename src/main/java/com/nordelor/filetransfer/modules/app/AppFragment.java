/*
 * Grid page that lists installed launcher apps and lets the user pick them for transfer.
 * onCreateView wires the header buttons and the sort popup, then takes the list from the shared
 * AppLoad at once if loading has finished, or else waits for its listener, which sets the adapter
 * on the UI thread. Picks are tracked in appSelected and passed on to the base fragment's add and
 * remove. Sorting never reorders appList; it only changes how grid positions map to list indexes.
 */
package com.nordelor.filetransfer.modules.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileChooserBaseFragment;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.utils.imageloader.widget.BasicLazyLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class AppFragment extends FileChooserBaseFragment {
    private View        sortView;
    private ImageView   selectIcon;
    private GridView    mGridView;
    private AppGridAdapter mAppGridAdapter;
    private LinearLayout selectAllView;

    private List<AppInfo> appList = new ArrayList<>();
    /**
     * Compared with AppInfo.equals, so an entry matches any AppInfo with the same source path and
     * type, not only the same object.
     */
    private List<AppInfo> appSelected = new ArrayList<>();
    /**
     * When true, grid positions are read from the end of appList; see getSortedIndex.
     */
    private boolean reversed = false;
    private boolean finishLoading = false;
    /**
     * Gates loadFinishListener: it stays true when onCreateView already had the finished list, and
     * goes false when the list must arrive through the listener.
     */
    private boolean isLoadFinish = true;

    private SortSelectView sortSelectView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_app, container, false);

        sortView = view.findViewById(R.id.select_sort_btn);
        sortView.setOnClickListener(headerClickListener);
        selectIcon = (ImageView) view.findViewById(R.id.select_all_icon);
        selectAllView = (LinearLayout) view.findViewById(R.id.select_all_btn);
        selectAllView.setOnClickListener(headerClickListener);

        mGridView = (GridView) view.findViewById(R.id.file_gridView);

        // The item ids 1001 and 1002 must match the cases in sortItemListener. The first item
        // added starts out highlighted, which matches reversed starting false.
        sortSelectView = (SortSelectView)inflater.inflate(R.layout.sortview_popwin_layout,container,false);
        sortSelectView.addItem(new SortSelectView.Item(getActivity().getString(R.string.alphabet_a_to_z), R.drawable.list_btn_on, R.drawable.list_btn_off,1001));
        sortSelectView.addItem(new SortSelectView.Item(getActivity().getString(R.string.alphabet_z_to_a), R.drawable.align_top_selected, R.drawable.align_top_normal,1002));
        sortSelectView.setOnItemClickListener(sortItemListener);
        view.addView(sortSelectView);

        getAppList();

        // AppLoad keeps only one listener, so registering here replaces any listener an earlier
        // fragment instance set. The listener is registered before the status check.
        AppLoad appLoad = AppLoad.getInstance(getContext());
        appLoad.setOnAppLoadFinishListener(loadFinishListener);
        // A finished list is used at once; otherwise isLoadFinish goes false so the listener sets
        // the adapter when the loader calls back.
        if (appLoad.getLoadStatus() == AppLoad.STATUS_LOAD_APP_FINISH) {
            Log.i("OnAppLoadFinishListener", "AppLoad.STATUS_LOAD_APP_FINISH");
            appList = appLoad.getAppList();
            setGridAdapter();
        } else {
            isLoadFinish = false;
        }
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hides the sort popup when the page stops being visible, so it is not left open on a
        // hidden page.
        if (!isVisibleToUser && sortSelectView != null) {
            sortSelectView.dismissSelectSortView();
        }
    }

    private void getAppList() {
    }

    /**
     * The load listener runs on AppLoad's background thread, so creating and attaching the adapter
     * is posted to the UI thread. With no activity attached, no adapter is set.
     */
    private void setGridAdapter() {
        Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAppGridAdapter = new AppGridAdapter(getActivity());
                    mGridView.setAdapter(mAppGridAdapter);
                    mGridView.setOnItemClickListener(itemClickListener);;
                }
            });
        }
    }

    /**
     * The ids come from the items added in onCreateView: 1001 shows appList in its own order, 1002
     * shows it reversed, and any other id does nothing.
     */
    private SortSelectView.OnItemClickListener sortItemListener = new SortSelectView.OnItemClickListener() {
        @Override
        public void onItemClickListener(int itemId) {
            switch (itemId) {
                case 1001:
                    sortList(false);
                    break;
                case 1002:
                    sortList(true);
                    break;
            }
        }
    };

    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.select_sort_btn) {
                sortSelectView.showSelectSortView();
            } else if (id == R.id.select_all_btn) {
                // With an empty appList both sizes are 0, so isSelectAll is true and the button
                // runs removeAll.
                if (isSelectAll()) {
                    removeAll();
                } else {
                    seleteAll();
                }
            }
        }
    };

    private AppLoad.OnAppLoadFinishListener loadFinishListener = new AppLoad.OnAppLoadFinishListener() {
        @Override
        public void loadFinish(List<AppInfo> data) {
            // Acts only when onCreateView found loading unfinished; otherwise the adapter was
            // already set from getAppList.
            if (!isLoadFinish) {
                Log.i("OnAppLoadFinishListener", "loadFinish load");
                appList = data;
                setGridAdapter();
            }
        }
    };

    /**
     * Maps a grid position to an appList index. Reversed with 5 apps, position 0 gives 4 and
     * position 4 gives 0. Math.max holds a position past the end at 0; for example, 6 with 5 apps
     * gives -2, which becomes 0.
     */
    private int getSortedIndex(int index) {
        if (reversed) {
            return Math.max(appList.size() - index- 1, 0);
        } else {
            return index;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            int index = getSortedIndex(position);
            // The tag is the ViewHolder set in getView, so the check mark is toggled on this cell
            // directly without redrawing the grid.
            ViewHolder holder = (ViewHolder)view.getTag();
            if (isSeleted(appList.get(index))) {
                removeFileTransportableObject(appList.get(index),false);
                holder.selectView.setVisibility(View.INVISIBLE);
            } else {
                addFileTransportableObject(appList.get(index));
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }
    };

    public final class ViewHolder {
        public BasicLazyLoadImageView appIconView;
        public TextView appNameView;
        public RelativeLayout selectView;
    }

    private class AppGridAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public AppGridAdapter(Context context) {
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public Object getItem(int position) {
            int index = getSortedIndex(position);
            return appList.get(index);
        }

        @Override
        public long getItemId(int position) {
            // Returns the raw position, not the sorted index used by getItem and getView.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = getSortedIndex(position);
            ViewHolder holder;
            // Recycled views already carry their ViewHolder. New ones are inflated without a
            // parent and tagged once.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.grid_app_item, null);
                holder = new ViewHolder();
                holder.appIconView = (BasicLazyLoadImageView) convertView.findViewById(R.id.app_icon_image);
                holder.appNameView = (TextView) convertView.findViewById(R.id.app_name_text);
                holder.selectView = (RelativeLayout) convertView.findViewById(R.id.select_image_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // For a position beyond the list, the view is returned without being filled.
            if (index < appList.size()) {
                AppInfo appInfo = appList.get(index);
                holder.appIconView.requestDisplayURL(appInfo.getAppIconUri());
                holder.appNameView.setText(appInfo.getAppName());

                if (isSeleted(appInfo)) {
                    holder.selectView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectView.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }

    /**
     * Linear scan over the selection using AppInfo.equals.
     */
    private boolean isSeleted(AppInfo appInfo) {
        for (AppInfo app: appSelected) {
            if (app.equals(appInfo)) {
                return true;
            }
        }

        return false;
    }

    private boolean isSelectAll() {
        return (appSelected.size() == appList.size());
    }

    /**
     * First empties the selection through removeFileTransportableObject so the base fragment drops
     * each item too, always taking index 0 because each call removes one entry. It then adds every
     * app back; the icon switches in addFileTransportableObject once the counts match, and is set
     * again below.
     */
    private void seleteAll() {
        while (appSelected.size() > 0) {
            removeFileTransportableObject(appSelected.get(0), false);
        }
        appSelected.clear();
        for (int i = 0; i < appList.size(); ++i) {
            addFileTransportableObject(appList.get(i));
        }
        // No adapter yet while the apps are loading; it reads the selection when it is set.
        if (mAppGridAdapter != null) {
            mAppGridAdapter.notifyDataSetChanged();
        }

        selectIcon.setImageResource(R.drawable.select_all);
    }

    /**
     * Like seleteAll, it removes through removeFileTransportableObject so the base fragment
     * forgets each app, then redraws the grid so every check mark clears.
     */
    private void removeAll() {
        while (appSelected.size() > 0) {
            removeFileTransportableObject(appSelected.get(0), false);
        }
        appSelected.clear();
        if (mAppGridAdapter != null) {
            mAppGridAdapter.notifyDataSetChanged();
        }

        selectIcon.setImageResource(R.drawable.select_no);
    }

    /**
     * Only flips the display mapping. appList itself is never reordered here. Before the apps have
     * loaded, the adapter set later shows them in this order.
     */
    private void sortList(boolean reverse) { //false 升序
        reversed = reverse;
        if (mAppGridAdapter != null) {
            mAppGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Objects that are not AppInfo are ignored. The app is recorded locally before the base class
     * is told, and the select-all icon turns on once appSelected reaches appList's size.
     */
    protected void addFileTransportableObject(FileTransportableObject object) {
        if (object instanceof AppInfo) {
            AppInfo app = (AppInfo) object;
            appSelected.add(app);
            if (isSelectAll()) {
                selectIcon.setImageResource(R.drawable.select_all);
            }

            super.addFileTransportableObject(app);
        }
    }

    /**
     * Passes true, so only the local selection and the grid are updated and the base class's
     * remove is not called.
     */
    public void nofityFileTransportableObjectRemoved(FileTransportableObject object) {
        removeFileTransportableObject(object, true);
    }

    private void removeFileTransportableObject(FileTransportableObject object, boolean notifyAdapter) {

        if (object instanceof AppInfo) {
            AppInfo app = (AppInfo) object;
            // Checked before removing: if everything was selected, removing one means it no longer
            // is.
            if (isSelectAll()) {
                selectIcon.setImageResource(R.drawable.select_no);
            }
            // Searches from the end and removes only the first match found, which is the last
            // equal entry.
            for (int i = appSelected.size() - 1; i >= 0; --i) {
                if (appSelected.get(i).equals(app)) {
                    appSelected.remove(i);
                    break;
                }
            }

            // true redraws the grid without telling the base class. false tells the base class and
            // leaves the redraw to the caller: item clicks toggle their own check mark, and
            // seleteAll and removeAll call notifyDataSetChanged.
            if (notifyAdapter) {
                mAppGridAdapter.notifyDataSetChanged();
            } else {
                super.removeFileTransportableObject(object);
            }
        }
    }
}
