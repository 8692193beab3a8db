/*
 * Binds a list of HistoryData records to rows inflated from item_history_list, filling in icon,
 * name, size, type label, sender and date. Each row's cleanup, delete and menu buttons report
 * clicks, with the row position, to one OnItemBtnClickListener. The mode given at construction (1
 * from the inbox fragment, 2 from the outbox) decides whether the delete button is hidden.
 */
package com.nordelor.filetransfer.modules.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.model.FileTransportable;
import com.nordelor.filetransfer.modules.history.sqlite.HistoryData;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter {
	private Context mContext;
	private OnItemBtnClickListener mListener = null;
	private List<HistoryData> history_Datas = null;
	/**
	 * Mode 2 hides the delete button on every inflated row; any other value leaves it shown.
	 */
	private int mMode = 1;

	public HistoryListAdapter(Context mContext, int mode) {
		this.mContext = mContext;
		this.mMode = mode;
	}

	/**
	 * Stores the list reference without calling notifyDataSetChanged; the fragments call this
	 * before handing the adapter to the list. Later removals from that same list appear once the
	 * fragment calls notifyDataSetChanged.
	 */
	public void setHistoryDatas(List<HistoryData> datas) {
		history_Datas = datas;
	}

	public void setOnItemBtnClickListener(OnItemBtnClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row before data is set.
		return history_Datas == null ? 0 : history_Datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history_list, null);
			viewHolder = new ViewHolder();

			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.fileName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.fileSize = (TextView) convertView.findViewById(R.id.tv_size);
			viewHolder.fileDataType = (TextView) convertView.findViewById(R.id.file_classify);
			viewHolder.fileFrom = (TextView) convertView.findViewById(R.id.tv_from);
			viewHolder.actionDate = (TextView) convertView.findViewById(R.id.tv_time);

			viewHolder.cleanupBtn = convertView.findViewById(R.id.cleanup_btn);
			viewHolder.deleteBtn = convertView.findViewById(R.id.delete_btn);
			viewHolder.menuBtn = convertView.findViewById(R.id.menu_btn);
			// Sent history has no delete button
			if (mMode == 2) {
				viewHolder.deleteBtn.setVisibility(View.GONE);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A new listener is bound on every call because recycled views move between positions;
		// keeping the old one would report the position the view showed before.
		BtnClickListener btnClickListener = new BtnClickListener(position);
		viewHolder.cleanupBtn.setOnClickListener(btnClickListener);
		viewHolder.deleteBtn.setOnClickListener(btnClickListener);
		viewHolder.menuBtn.setOnClickListener(btnClickListener);

		if (history_Datas != null) {
			HistoryData data = history_Datas.get(position);
			// Wraps the record's bitmap in a new drawable on every bind.
			viewHolder.imageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), data.fileIcon));
			viewHolder.fileName.setText(data.fileName);
			viewHolder.fileSize.setText(data.fileSize);
			// An image (fileType 2) shows the image label, any other file the document label.
			viewHolder.fileDataType.setText(data.fileType != FileTransportable.TYPE_IMAGE ? mContext.getString(R.string.file_doc)
					: mContext.getString(R.string.file_image));
			viewHolder.fileFrom.setText(data.formWho);
			viewHolder.actionDate.setText(data.date);
		}

		return convertView;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public TextView fileName;
		public TextView fileSize;
		public TextView fileDataType;

		public TextView actionDate;
		public TextView fileFrom;

		public View cleanupBtn;
		public View deleteBtn;
		public View menuBtn;
	}

	public interface OnItemBtnClickListener {
		public void onClick(View view, int position);
	}

	/**
	 * Being an inner class, it reads the adapter's current mListener at click time. A listener set
	 * after binding still receives clicks, and when none is set the click is dropped.
	 */
	public class BtnClickListener implements View.OnClickListener {

		private int position;

		public BtnClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClick(v, position);
			}
		}
	}
}
