/*
 * Shows the sending side of a file transfer: the files grouped by type, the peer's and the user's
 * profiles, and live byte progress and speed. onCreate reads the files, total size and peer
 * profile from the launching intent, binds FileTransferService and starts a 100 ms polling loop
 * that reads the sent byte count from the service's file server until it equals the total. Local
 * broadcasts from the service mark files as sent, rebuild per-type finished counts and signal the
 * end or an interruption of the transfer. Each file seen as sent is written once to the history
 * database on a background thread, and onDestroy unbinds and stops the service.
 */
package com.nordelor.filetransfer.modules.exchange;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileTransferBaseActivity;
import com.nordelor.filetransfer.core.common.UserDefault;
import com.nordelor.filetransfer.core.common.protocol.message.ProfileMessage;
import com.nordelor.filetransfer.core.service.FileTransferService;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.modules.history.sqlite.HistoryData;
import com.nordelor.filetransfer.modules.history.sqlite.HistorySqlite;
import com.nordelor.filetransfer.utils.FilePathUtils;
import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.utils.Utils;
import com.nordelor.filetransfer.utils.imageloader.widget.BasicLazyLoadImageView;
import com.nordelor.filetransfer.widget.BeautyProgressBarEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class DataTransitSendActivity extends FileTransferBaseActivity {
	/**
	 * Files to send, sorted by type in prepareData so each type forms one contiguous run; the
	 * adapter's group headers depend on that order.
	 */
	private ArrayList<FileTransportableObject> mFileTransportableObjectList;
	private ProfileMessage mProfileMessage;
	private FileSenderListAdapter mFileSenderListAdapter;
	/**
	 * Number of files per type, built once in prepareData and used as the total in each group
	 * header.
	 */
	private HashMap<Integer, Integer> mTypeMap;
	/**
	 * Sent files per type; starts at 0 for every type and is rebuilt from each action_file_sent
	 * broadcast, after which types with no sent file have no entry.
	 */
	private HashMap<Integer, Integer> mFinishedMap;
	/**
	 * Ids already recorded as sent; drives the check mark in each row and stops recordSent from
	 * writing a file to history twice.
	 */
	private HashSet<String> mFinishedIds;
	/**
	 * Latest sent byte count read from the file server, the input of computeSpeed.
	 */
	private long mLength;
	/**
	 * Bytes per second from the last completed window of computeSpeed; it keeps its value between
	 * windows.
	 */
	private float mSpeedValue;
	private TextView mTitle;
	private TextView mRightButton;
	/**
	 * Set only when the binding connects; until then the polling loop waits and tryCancel treats
	 * the transfer as unfinished.
	 */
	FileTransferService mFileTransferService;
	Handler mHandler;
	/**
	 * Byte total from the intent extra "total", 0 if absent; the transfer counts as complete when
	 * the server's sent size equals it.
	 */
	long mTotalSize;

	TextView mProgress;
	TextView mSizeProgress;
	TextView mSpeed;

	/**
	 * True once bindService succeeded or the connection arrived, so onDestroy knows to unbind.
	 */
	boolean mBind;

	BeautyProgressBarEx mBeautyProgressBar;

	// 上一次记录的已发送长度
	private long mLastLength;
	// 上一次记录的时间
	private long mLastTime;
	/**
	 * Time of the first sample with a non-zero sent length, the start of the average speed shown
	 * at the end; 0 until then.
	 */
	private long mFirstTime;
	/**
	 * Set when all bytes are counted or the finished broadcast arrives; turns the right button
	 * from cancel into close.
	 */
	private boolean mFinished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_transit_send);
		// Must run before initViews, which reads the peer profile and hands the sorted list to the
		// adapter.
		prepareData();
		initViews();
		Intent intent = new Intent(this, FileTransferService.class);
		mBind = bindService(intent, mTransferServiceConnection, BIND_AUTO_CREATE);
		// mHandler is created in initViews, so this post must follow it; the runnable reschedules
		// itself until the transfer completes.
		mHandler.post(mUpdateProgressRunnable);
		IntentFilter intentFilter = new IntentFilter("action_file_sent");
		intentFilter.addAction("action_transfer_finished");
		intentFilter.addAction("action_transfer_interrupted");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mFileSentBroadcastReceiver, intentFilter);
		setupProgressText(0, mTotalSize);
	}

	private void prepareData() {
		mTotalSize = getIntent().getLongExtra("total", 0);
		mFileTransportableObjectList = (ArrayList<FileTransportableObject>) getIntent().getSerializableExtra("data");
		mFinishedIds = new HashSet<>();
		// Lower type values come first: types 3, 1, 1 become 1, 1, 3.
		Collections.sort(mFileTransportableObjectList, new Comparator<FileTransportableObject>() {
			@Override
			public int compare(FileTransportableObject lhs, FileTransportableObject rhs) {
				return lhs.getType() - rhs.getType();
			}
		});

		mTypeMap = new HashMap<>();
		mFinishedMap = new HashMap<>();
		// For types 1, 1, 3 this yields mTypeMap {1=2, 3=1} and mFinishedMap {1=0, 3=0}.
		for(FileTransportableObject file : mFileTransportableObjectList) {
			int key = file.getType();
			Integer count = 1;
			if(mTypeMap.containsKey(key)) {
				count = mTypeMap.get(key);
				count++;
			}
			mTypeMap.put(key, count);
			mFinishedMap.put(key, 0);
			L.d("map build:" + key);
		}
		mProfileMessage = (ProfileMessage) getIntent().getSerializableExtra("profile");
	}

	private void initViews() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(R.string.topbar_sending_title);

		mBeautyProgressBar = (BeautyProgressBarEx) findViewById(R.id.progress);
		mHandler = new Handler();

		ListView fileList = (ListView) findViewById(R.id.file_list);

		IntentFilter fileFetchedAction = new IntentFilter("action_file_fetched");
		fileFetchedAction.addAction("action_thumbnail");

		mFileSenderListAdapter = new FileSenderListAdapter();
		fileList.setAdapter(mFileSenderListAdapter);

		mProgress = (TextView) findViewById(R.id.progress_value);
		mSizeProgress = (TextView) findViewById(R.id.size_progress);
		mSpeed = (TextView) findViewById(R.id.speed);
		ImageView portraitSelf = (ImageView) findViewById(R.id.profile_portrait_self);
		ImageView portrait = (ImageView) findViewById(R.id.profile_portrait);
		TextView nameSelf = (TextView) findViewById(R.id.profile_name_self);
		TextView name = (TextView) findViewById(R.id.profile_name);
		TextView totalSize = (TextView) findViewById(R.id.total_size);

		portrait.setImageBitmap(Utils.getBase64CircleBitmap(mProfileMessage.portrait));
		name.setText(mProfileMessage.name);

		portraitSelf.setImageBitmap(UserDefault.get().getCirclePortrait());
		nameSelf.setText(UserDefault.get().name);
		totalSize.setText(String.format(getString(R.string.total_size), Utils.getDisplayFileSize(mTotalSize)));

		mRightButton = (TextView) findViewById(R.id.right_action);
		// Before completion the button asks to cancel; once mFinished is set it closes the screen.
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mFinished) {
					finish();
				} else {
					tryCancel();
				}
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Leaves directly only when tryCancel declined, that is when every byte is sent; otherwise
		// the confirmation dialog is shown instead.
		if(!tryCancel()) {
			super.onBackPressed();
		}
	}

	/**
	 * Returns true after showing the cancel confirmation when there is no service, client or file
	 * server yet, or the sent size still differs from mTotalSize; once all bytes are sent it shows
	 * nothing and returns false.
	 */
	private boolean tryCancel() {
		boolean cancel = false;
		if(mFileTransferService == null
				|| mFileTransferService.getFileTransportClient() == null
				|| mFileTransferService.getFileTransportClient().getFileServer() == null
				|| (mFileTransferService.getFileTransportClient().getFileServer().getSendSize() != mTotalSize)) {
			new ConfirmCancelDialog().show(getSupportFragmentManager(), ConfirmCancelDialog.class.getName());
			cancel = true;
		}
		return cancel;
	}


	/**
	 * Binds each file in mFileTransportableObjectList to a row; getView reads the list by
	 * position, not through getItem or getItemId.
	 */
	private class FileSenderListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFileTransportableObjectList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view below is set on each call, including hiding the
			// header and check mark.
			if(convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.file_send_history_item, parent, false);
			}

			FileTransportableObject fileTransportableObject = mFileTransportableObjectList.get(position);
			int type = fileTransportableObject.getType();
			TextView groupName = (TextView) convertView.findViewById(R.id.file_category);
			// A header only on the first row of each type run, which relies on the sort; it shows
			// finished and total counts for the type, with a missing finished entry shown as 0.
			if(position == 0 || (mFileTransportableObjectList.get(position - 1).getType() != type)) {
				groupName.setVisibility(View.VISIBLE);
				Integer finishedCount = mFinishedMap.get(type);
				groupName.setText(String.format(Utils.getTypeTitle(type),
						finishedCount == null ? 0 : finishedCount,
						mTypeMap.get(type)));
			} else {
				groupName.setVisibility(View.GONE);
			}

			BasicLazyLoadImageView icon = (BasicLazyLoadImageView) convertView.findViewById(R.id.icon);
			icon.setDefaultResource(fileTransportableObject.getDefaultImage());
			// Without an image URI the default resource is shown directly; otherwise the lazy
			// loader is asked for the URI.
			if(fileTransportableObject.getImageUri() == null) {
				icon.setImageResource(fileTransportableObject.getDefaultImage(), null);
			} else {
				icon.requestDisplayURL(fileTransportableObject.getImageUri());
			}

			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(fileTransportableObject.getTitle());

			long fileLength = fileTransportableObject.length();
			TextView size = (TextView) convertView.findViewById(R.id.file_size);
			size.setText(Utils.getDisplayFileSize(fileLength));

			ImageView finished = (ImageView) convertView.findViewById(R.id.file_transfer_status);
			// The check mark follows mFinishedIds, filled by broadcasts and by the completion path
			// of the polling loop.
			if (mFinishedIds.contains(fileTransportableObject.id)) {
				finished.setVisibility(View.VISIBLE);
			} else {
				finished.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	private ServiceConnection mTransferServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds only for the binder returned by FileTransferService in this process.
			mFileTransferService = ((FileTransferService.ServiceBinder) service).getService();
			mBind = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The binding stays registered, so onDestroy still unbinds.
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds whenever bindService succeeded, connected or not; stops the service once the
		// screen is gone.
		if (mBind) {
			unbindService(mTransferServiceConnection);
		}
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mFileSentBroadcastReceiver);
		mHandler.removeCallbacks(mUpdateProgressRunnable);
		stopService(new Intent(this, FileTransferService.class));
	}

	Runnable mUpdateProgressRunnable = new Runnable() {
		@Override
		public void run() {
			// Until the service has a client and file server, retries in 100 ms without touching
			// the views.
			if (mFileTransferService == null
					|| mFileTransferService.getFileTransportClient() == null
					|| mFileTransferService.getFileTransportClient().getFileServer() == null) {
				mHandler.postDelayed(this, 100);
				return;
			}
			long currentSize = mFileTransferService.getFileTransportClient().getFileServer().getSendSize();
			mLength = currentSize;
			computeSpeed();
			// Fraction sent: 2,500,000 of 10,000,000 bytes gives 0.25, shown as 25%.
			float progress = 1.0f * currentSize / mTotalSize;
			mBeautyProgressBar.setProgress(progress);
			L.d("mProgress", mProgress);
			mProgress.setText(String.format("%d", (int) (progress * 100)) + "%");
			setupProgressText(currentSize, mTotalSize);
			computeSpeed();
			updateSpeedString(mSpeedValue);

			// Once the sent size reaches the total no new post is made, so this completion branch
			// runs only once.
			if (currentSize == mTotalSize) {
				// Bytes per second in floating point, so a small, slow transfer doesn't show 0: for
				// 10,000,000 bytes over 4,999 ms: 10,000,000 * 1000 / 5,000 = 2,000,000 B/s. The added
				// 1 ms keeps the divisor from being zero.
				float averageSpeed = mTotalSize * 1000f / (1L + (System.currentTimeMillis() - mFirstTime));

				updateSpeedString(averageSpeed);
				// Everything is sent: files whose broadcasts came before this screen are recorded too.
				for (FileTransportableObject object : mFileTransportableObjectList) {
					recordSent(object.id);
				}
				// Redraws all rows so every file shows its check mark.
				mFileSenderListAdapter.notifyDataSetChanged();
				mRightButton.setText(R.string.finish);
				mFinished = true;
				mTitle.setText(R.string.topbar_sending_finished_title);
			} else {
				// Not done yet: poll again in 100 ms.
				mHandler.postDelayed(this, 100);
			}
		}
	};

	private void setupProgressText(long currentSize, long totalSize) {
		// Totals under 10,240 bytes show raw bytes, such as 512B/2048B; larger ones show MB with
		// two decimals, 5,242,880 of 10,485,760 bytes as 5.00MB/10.00MB.
		if ((totalSize) < 1024 * 10) {
			mSizeProgress.setText(String.format("%dB/%dB", currentSize, totalSize));
		} else {
			float fTotalSize = ((float) totalSize / 1024f / 1024f);
			float fSent = ((float) currentSize / 1024f / 1024f);
			mSizeProgress.setText(String.format("%.2fMB/%.2fMB", fSent, fTotalSize));
		}
	}

	private void updateSpeedString(final float speed) {
		L.d("updateSpeedString:" + speed);
		// Above 1 MiB/s shows MB/s, else KB/s: 2,000,000 B/s gives 1.9MB/s, 512,000 B/s gives
		// 500.0KB/s.
		if (speed > (1024 * 1024)) {
			mSpeed.setText(String.format("%.1fMB/s", (speed / 1024 / 1024)));
		} else {
			mSpeed.setText(String.format("%.1fKB/s", (speed / 1024)));
		}
	}

	private void computeSpeed() {
		
		// The first call seeds the window with the current time and length, so the first speed
		// covers real elapsed time.
		if(mLastTime == 0) {
			mLastTime = System.currentTimeMillis();
			mLastLength = mLength;
		}
		
		// Starts the average-speed clock at the first sample where bytes have moved, not when the
		// screen opened.
		if(mFirstTime == 0) {
			if(mLength != 0) {
				mFirstTime = System.currentTimeMillis();
			}
		}

		long now = System.currentTimeMillis();
		long interval = now - mLastTime;
		// A new speed only after more than a second: 3,000,000 bytes over 1,500 ms gives 3,000,000
		// / 1,500 * 1000 = 2,000,000 B/s.
		if (interval > 1000) {
			float speed = (mLength - mLastLength) * 1.0f / (now - mLastTime) * 1000f;
			mLastTime = now;
			mLastLength = mLength;
			mSpeedValue = speed;
		}
	}

	private BroadcastReceiver mFileSentBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_file_sent".equals(intent.getAction())) {
				ArrayList<String> ids = intent.getStringArrayListExtra("ids");
				// Every file sent so far is recorded once, also one sent before this screen listened.
				// The list is this broadcast's own copy of the sender thread's ids.
				for (String id : new ArrayList<>(ids)) {
					recordSent(id);
				}
				// Counts are rebuilt from the whole id list rather than incremented, so a repeated
				// id is not counted twice; types with no sent file drop out and show as 0.
				mFinishedMap.clear();
				for(FileTransportableObject object : mFileTransportableObjectList) {
					if(ids.contains(object.id)) {
						L.d("file ok type:" + object.getType());
						int count = 0;
						if(mFinishedMap.containsKey(object.getType())) {
							count = mFinishedMap.get(object.getType());
						}
						mFinishedMap.put(object.getType(), count + 1);
					}
				}
				mFileSenderListAdapter.notifyDataSetChanged();
			} else if ("action_transfer_finished".equals(intent.getAction())) {
				// Completion by broadcast sets the same finished state as the polling loop,
				// without changing the title.
				mRightButton.setText(R.string.finish);
				mFinished = true;
				L.d("done received.");
				recordSuccess();
			} else if ("action_transfer_interrupted".equals(intent.getAction())) {
				// Shown as a dialog; this screen stays open behind it.
				new InterruptedDialog().show(getSupportFragmentManager(), InterruptedDialog.class.getName());
			}
		}
	};

	private void recordSuccess() {
	}
	/** Records a sent file in the history, once. */
	private void recordSent(String id) {
		// HashSet.add returns false for an id already present, so a file reported by both a
		// broadcast and the completion loop is inserted once.
		if (mFinishedIds.add(id)) {
			insertHistory(id);
		}
	}

	private void insertHistory(final String id) {
		// The insert runs on the shared thread pool, off the main thread; it only reads the file
		// list, which is not changed after prepareData.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				for(FileTransportableObject fileTransportableObject : mFileTransportableObjectList) {
					// Every file with a matching id is inserted; an id not in the list writes
					// nothing.
					if(fileTransportableObject.id.equals(id)) {
						// The record holds the title, the thumbnail path derived from the id, the
						// type, the formatted size and the peer's name.
						final HistoryData historyData = new HistoryData(fileTransportableObject.getTitle(),
								FilePathUtils.getThumbnailFilePath(fileTransportableObject.id).getAbsolutePath(),
								fileTransportableObject.getType(),
								Utils.getDisplayFileSize(fileTransportableObject.length()),
								mProfileMessage.name,
								"", 2);

						HistorySqlite.getInstance(getApplicationContext()).insertData(historyData);
					}
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

}
