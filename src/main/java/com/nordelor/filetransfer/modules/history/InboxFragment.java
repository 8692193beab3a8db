/*
 * Shows received-file history (database type 1) in a SlideListView. Rows are read from
 * HistorySqlite on a background thread, then a mode-1 adapter is built and attached on the UI
 * thread. A row's menu button slides that row open and limits list touches to its menu until a
 * touch lands elsewhere. The cleanup button removes the history record, and the delete button also
 * deletes whatever is at the record's file path. Tapping a row opens its file, and cleanupAll
 * empties both the list and the stored history.
 */
package com.nordelor.filetransfer.modules.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.modules.history.sqlite.HistoryData;
import com.nordelor.filetransfer.modules.history.sqlite.HistorySqlite;
import com.nordelor.filetransfer.utils.FileOperationUtils;
import com.nordelor.filetransfer.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InboxFragment extends HistoryBaseFragment {

	private HistoryListAdapter listAdapter;

	private List<HistoryData> dataList = new ArrayList<HistoryData>();
	
	private SlideListView mSlideListView;
	
	private ListTouchableChangeListener listTouchableChangeListener;
	
	/**
	 * Remembers the row whose menu is open. When the list cancels its touch limit, that row
	 * animates closed and is forgotten, so a second cancel does nothing.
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
			// The row layout is looked for two levels above the tapped button. If it is not found,
			// the slide steps are skipped but the record is still handled.
			if (view.getParent().getParent() instanceof HistoryListLayout) {
				mView = (HistoryListLayout) view.getParent().getParent();
			}
			if (id == R.id.menu_btn) {
				if (mView != null) {
					mView.scrollRight();
					// Limits later list touches to the menu's rect; any touch elsewhere cancels
					// the limit and closes the row through the listener.
					mSlideListView.setTouchableRect(mView.getMenuRect());
					listTouchableChangeListener.setView(mView);
				}
			} else if (id == R.id.cleanup_btn) {

				deleteHistoryItem(position);
				if (mView != null) {
					// Resets the row at once, since its place in the list now shows another
					// record.
					mView.scrollBack();
				}
				mSlideListView.cancelTouchableRect();

			} else if (id == R.id.delete_btn) {

				// The file or folder at the record's path is removed before its history row.
				FileOperationUtils.deleteFolder(dataList.get(position).filePath);
				deleteHistoryItem(position);
				if (mView != null) {
					mView.scrollBack();
				}
				mSlideListView.cancelTouchableRect();
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The footer sits one past the last record, so tapping it (position 3 with three
			// records, for example) opens nothing.
			if (position < dataList.size()) {
				HistoryData historyData = dataList.get(position);
				FileOperationUtils.openFile(getContext(), new File(historyData.filePath));
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setText("InboxFragment");

		View view = inflater.inflate(R.layout.item_history_list_preview, container, false);
    	mSlideListView = (SlideListView) view.findViewById(R.id.explist);
    	listTouchableChangeListener = new ListTouchableChangeListener();
    	mSlideListView.setOnTouchableChangeListener(listTouchableChangeListener);
    	mSlideListView.setOnItemClickListener(onItemClickListener);
		View footer = inflater.inflate(R.layout.footer_history_inbox_list, null);

        ((TextView)footer.findViewById(R.id.title)).append(": /sdcard/Swift_Files");
        mSlideListView.addFooterView(footer);
		getHistoryList();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases each record's icon bitmap; the isRecycled check skips any bitmap already
		// released.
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
				dataList = HistorySqlite.getInstance(activity).getHistoryDataByDataType(1);

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listAdapter = new HistoryListAdapter(activity, 1);
						listAdapter.setHistoryDatas(dataList);
						listAdapter.setOnItemBtnClickListener(btnClickListener);
						mSlideListView.setAdapter(listAdapter);
					}
				});
			}
		}).start();
	}

	private void deleteHistoryItem(int position) {
		// A position at or past the end, such as 2 in a two-record list, only logs an error.
		if (position >= dataList.size()) {
			L.e("position is out of size");
			return;
		}
		HistoryData data = dataList.get(position);
		HistorySqlite.getInstance(getActivity()).deleteData(data.dataId);
		// The adapter holds this same list, so removing here and then notifying is enough to
		// redraw.
		dataList.remove(position);
		listAdapter.notifyDataSetChanged();
	}
	
	@Override
    protected void cleanupAll() {
        super.cleanupAll();
        dataList.clear();
        // There is no adapter until the load has ended.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        HistorySqlite.getInstance(getActivity()).deleteAll();
    }
}
