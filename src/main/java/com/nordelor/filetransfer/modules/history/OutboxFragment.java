/*
 * Shows sent-file history (database type 2) in a SlideListView, loading rows from HistorySqlite on
 * a background thread and attaching a mode-2 adapter on the UI thread. A row's menu button slides
 * the row open and limits list touches to its menu, and the cleanup button removes that history
 * record. In mode 2 the adapter hides the delete button, and row taps have no handler here.
 * cleanupAll empties the shown list.
 */
package com.nordelor.filetransfer.modules.history;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.modules.history.sqlite.HistoryData;
import com.nordelor.filetransfer.modules.history.sqlite.HistorySqlite;
import com.nordelor.filetransfer.utils.L;

import java.util.ArrayList;
import java.util.List;

public class OutboxFragment extends HistoryBaseFragment {
	private HistoryListAdapter listAdapter;
	private List<HistoryData> dataList = new ArrayList<HistoryData>();

	private SlideListView mSlideListView;
	
	private ListTouchableChangeListener listTouchableChangeListener;
	
	/**
	 * Same role as in InboxFragment: holds the row whose menu is open and closes it when the list
	 * lifts its touch limit.
	 */
	public class ListTouchableChangeListener implements SlideListView.OnTouchableChangeListener{

		private HistoryListLayout mView;
		public void setView(HistoryListLayout view) {
			mView = view;
		}
		@Override
		public void onSetTouchableRect() {
			
		}

		@Override
		public void onCancelTouchableRect() {
			if (mView != null) {
				mView.scrollLeft();
				mView = null;
			}
		}
	}

	private HistoryListAdapter.OnItemBtnClickListener btnClickListener = new HistoryListAdapter.OnItemBtnClickListener() {
		@Override
		public void onClick(View view, int position) {
			int id = view.getId();
			HistoryListLayout mView = null;
			// Looks two levels up from the button for the row layout; if it is not found, the
			// slide steps are skipped.
			if (view.getParent().getParent() instanceof HistoryListLayout) {
				mView = (HistoryListLayout) view.getParent().getParent();
			}
			if (id == R.id.menu_btn) {

				if (mView != null) {
					mView.scrollRight();
					// From here on, a touch outside the menu cancels the limit, and the listener
					// closes this row.
					mSlideListView.setTouchableRect(mView.getMenuRect());
					listTouchableChangeListener.setView(mView);
				}
			} else if (id == R.id.cleanup_btn) {
				Log.i("InboxFragment", "cleanup_btn " + position);
                deleteHistoryItem(position);
                if (mView != null) {
					mView.scrollBack();
				}
				// Lifts the touch limit and lets the listener clear the row it held; scrollBack
				// has already closed that row.
				mSlideListView.cancelTouchableRect();
			} else if (id == R.id.delete_btn) {
				// Only logs; in mode 2 the adapter sets this button to GONE.
				Log.i("InboxFragment", "delete_btn " + position);

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_history_list_preview, container, false);
    	mSlideListView = (SlideListView) view.findViewById(R.id.explist);
    	listTouchableChangeListener = new ListTouchableChangeListener();
    	mSlideListView.setOnTouchableChangeListener(listTouchableChangeListener);
		getHistoryList();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (HistoryData data : dataList) {
			if (data.fileIcon != null && !data.fileIcon.isRecycled()) {
				data.fileIcon.recycle();
			}
		}
	}

	private void getHistoryList() {
		// Taken while attached: the load may end after the user has left the page.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				dataList.clear();
				dataList = HistorySqlite.getInstance(activity).getHistoryDataByDataType(2);

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listAdapter = new HistoryListAdapter(activity, 2);
						listAdapter.setHistoryDatas(dataList);
						listAdapter.setOnItemBtnClickListener(btnClickListener);
						mSlideListView.setAdapter(listAdapter);
					}
				});
			}
		}).start();
	}
	
	private void deleteHistoryItem(int position) {
        // A position at or past the end logs an error and leaves both the database and the list
        // untouched.
        if (position >= dataList.size()) {
            L.e("position is out of size");
            return;
        }
        HistoryData data = dataList.get(position);
        HistorySqlite.getInstance(getActivity()).deleteData(data.dataId);
        // The adapter holds this same list, so removing here and notifying is enough to redraw.
        dataList.remove(position);
        listAdapter.notifyDataSetChanged();
    }
	
	@Override
	protected void cleanupAll() {
	    super.cleanupAll();
	    // Only the list held in memory is emptied here.
	    dataList.clear();
        // There is no adapter until the load has ended.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
	}
}
