/*
 * Shows and drives the receiving side of a file exchange. onCreate reads the request message from
 * the intent, totals and sorts its file list by type, builds the views, registers a local
 * broadcast receiver and binds the receiver service. Once bound, the activity sends its own
 * profile and starts the download. Progress arrives two ways: a runnable on the main handler polls
 * the service every 100 ms for received bytes, and broadcasts report finished files, arriving
 * thumbnails, completion and interruption. Both paths end in doFinish, which the mFinished flag
 * lets run once and which unbinds and stops the service.
 */
package com.nordelor.filetransfer.modules.exchange;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileTransferBaseActivity;
import com.nordelor.filetransfer.core.common.UserDefault;
import com.nordelor.filetransfer.core.common.protocol.file.FileEntity;
import com.nordelor.filetransfer.core.common.protocol.message.FileTransferRequestMessage;
import com.nordelor.filetransfer.core.common.protocol.message.ProfileMessage;
import com.nordelor.filetransfer.core.service.FileReceiverService;
import com.nordelor.filetransfer.modules.history.sqlite.HistoryData;
import com.nordelor.filetransfer.modules.history.sqlite.HistorySqlite;
import com.nordelor.filetransfer.utils.FileOperationUtils;
import com.nordelor.filetransfer.utils.FilePathUtils;
import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.utils.Utils;
import com.nordelor.filetransfer.utils.imageloader.widget.BasicLazyLoadImageView;
import com.nordelor.filetransfer.widget.BeautyProgressBarEx;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DataTransitReceiveActivity extends FileTransferBaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Main-thread handler that carries the 100 ms progress poll and the delayed finish after a
	 * completion broadcast.
	 */
	Handler mHandler;

	private FileReceiverService mFileReceiverService;
	private boolean mBind;

	/**
	 * Set only by doFinish; it switches the right button from cancel to plain close and keeps
	 * doFinish from running twice.
	 */
	private boolean mFinished; //已完成数据传送
	private FileTransferRequestMessage mFileTransferRequestMessage;

	FileReceiverListAdapter mFileReceiverListAdapter;

	/**
	 * Ids of files reported complete; the list shows a check icon for these, and only these items
	 * open on tap.
	 */
	private HashSet<String> mFinishedIds;
	/**
	 * Sum of all entity sizes, computed once in prepareData; the poll compares received bytes
	 * against it to detect completion.
	 */
	private long mTotalSize;

	private ServiceConnection mReceiverServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			FileReceiverService.ServiceBinder binder = (FileReceiverService.ServiceBinder) service;
			mFileReceiverService = binder.getService();
			mBind = true;
			// Sends this device's profile before asking the service to start pulling the files.
			mFileReceiverService.sendCurrentSenderMessage(ProfileMessage.fromUserDefault());
			startReceive();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBind = false;
			L.d("unbind:" + mBind);
		}
	};

	final BroadcastReceiver mFileReceiveBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_file_fetched".equals(intent.getAction())) {
				final ArrayList<String> ids = intent.getStringArrayListExtra("ids");
				mFinishedIds.addAll(ids);

				// Per-type finished counts are rebuilt from the ids in this broadcast alone, not
				// from mFinishedIds; ids [a, b] with both entities of type 1 give {1: 2}, and
				// types with no entry show 0 in the adapter.
				mFinishedMap.clear();
				for (FileEntity fileEntity : mFileTransferRequestMessage.fileEntityList) {
					if (ids.contains(fileEntity.id)) {
						int count = 0;
						if (mFinishedMap.containsKey(fileEntity.type)) {
							count = mFinishedMap.get(fileEntity.type);
						}
						mFinishedMap.put(fileEntity.type, count + 1);
					}
				}
				mFileReceiverListAdapter.notifyDataSetChanged();

				String id = intent.getStringExtra("current_id");
				// Writes a history row for the file named by current_id and media-scans it, on a
				// background thread.
				recordReceivedFile(id);
			} else if ("action_thumbnail".equals(intent.getAction())) {
				mFileReceiverListAdapter.notifyDataSetChanged(); //缩略图已到，刷新列表
			} else if ("action_transfer_finished".equals(intent.getAction())) {
				//数据传送完成
				mHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						// Runs two seconds after the broadcast; if the poll has already reached
						// the total by then, doFinish does nothing.
						doFinish();
					}
					
				}, 2000);
			} else if ("action_transfer_interrupted".equals(intent.getAction())) {
				try {
					// Tells the user the transfer was interrupted; an exception thrown while
					// showing the dialog is caught and dropped.
					InterruptedDialog dialog = new InterruptedDialog();
					dialog.show(getSupportFragmentManager(), InterruptedDialog.class.getName());
				} catch (Exception e) {
				}
			}
		}
	};
	
	TextView mProgress;
	TextView mSizeProgress;
	TextView mSpeed;
	BeautyProgressBarEx mBeautyProgressBar;
	/**
	 * Time of the first poll that saw a nonzero byte count; the final average speed is measured
	 * from it.
	 */
	private long mFirstTime;

	Runnable mUpdateProgressRunnable = new Runnable() {
		@Override
		public void run() {
			// Until the service connects there is nothing to read, so the runnable only
			// reschedules itself.
			if (mFileReceiverService != null) {
				long receivedFileSize = mFileReceiverService.getReceivedFileSize();
				mLength = receivedFileSize;
				computeSpeed();

				// Fraction of bytes received; 3 MB of 12 MB gives 0.25, shown as 25%.
				float rate = (1.0f * receivedFileSize) / mTotalSize;
				mBeautyProgressBar.setProgress(rate);
				mProgress.setText(String.format("%d", (int) (rate * 100)) + "%");
				setupProgressText(receivedFileSize, mTotalSize);
				
				computeSpeed();
				updateSpeedString(mSpeedValue);

				// Completion is detected by exact byte equality. An empty request has a total of
				// 0, so the first poll after binding ends the transfer.
				if (receivedFileSize == mTotalSize) {
					// Replaces the last one-second sample with the average over the whole
					// transfer. The elapsed time is clamped to at least 1 ms so the division is
					// never by zero.
					long elapseTime = (System.currentTimeMillis() - mFirstTime);
					if(elapseTime < 1){
						elapseTime = 1;
					}
					float speedValue = (float)(mTotalSize / elapseTime) * 1000;
					updateSpeedString(speedValue);
					

					doFinish();
					mTitle.setText(R.string.receive_finished_title);
					return;
				}
			}

			// Reschedules itself every 100 ms until completion, or until onDestroy or doFinish
			// removes it.
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.data_transit_receive);

		// prepareData must run before initViews, which reads the message, the total size and the
		// type maps that prepareData fills.
		prepareData();
		initViews();

		IntentFilter intentFilter = new IntentFilter("action_file_fetched");
		intentFilter.addAction("action_thumbnail");
		intentFilter.addAction("action_transfer_finished");
		intentFilter.addAction("action_transfer_interrupted");
		// Registered before the service is bound, so it is already in place when startReceive
		// runs.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mFileReceiveBroadcastReceiver, intentFilter);

		bindService(new Intent(this, FileReceiverService.class), mReceiverServiceConnection, BIND_AUTO_CREATE);

		mHandler = new Handler();
		
		// Starts the poll at once; it keeps rescheduling until the service is bound and progress
		// can be read.
		mHandler.post(mUpdateProgressRunnable);
		
		setupProgressText(0, mTotalSize);
	}
	
	/**
	 * Below 10 KiB in total it shows raw bytes, such as "512B/5000B"; otherwise it shows megabytes
	 * with two decimals, so 3 MiB of 20 MiB gives "3.00MB/20.00MB".
	 */
	private void setupProgressText(long currentSize,long totalSize){
		if(totalSize < 10*1024)
			mSizeProgress.setText(String.format("%dB/%dB", currentSize,totalSize));
		else {
			float totalMb = (mTotalSize * 1.0f / 1024 / 1024);
			mSizeProgress.setText(String.format("%.2fMB/%.2fMB", currentSize*1.0f/1024/1024,totalMb));
		}
	}

	private void prepareData() {
		// The launching intent must carry the request under the key "message".
		mFileTransferRequestMessage = (FileTransferRequestMessage) getIntent().getSerializableExtra("message");
		for (FileEntity fileEntity : mFileTransferRequestMessage.fileEntityList) {
			mTotalSize += fileEntity.size;
		}

		mFinishedIds = new HashSet<>();
		// Sorting groups files of one type together, which lets the adapter show one header per
		// group. The sort changes the message's own list in place, so the service later gets the
		// sorted order too.
		Collections.sort(mFileTransferRequestMessage.fileEntityList, new Comparator<FileEntity>() {
			@Override
			public int compare(FileEntity lhs, FileEntity rhs) {
				return lhs.type - rhs.type;
			}
		});

		mTypeMap = new HashMap<>();
		mFinishedMap = new HashMap<>();

		// Counts files per type, so types 1, 1, 3 give {1: 2, 3: 1}, and starts every type's
		// finished count at 0.
		for (FileEntity fileEntity : mFileTransferRequestMessage.fileEntityList) {
			int type = fileEntity.type;
			int count = 1;
			if (mTypeMap.containsKey(type)) {
				count = mTypeMap.get(type);
				count += 1;
			}
			mTypeMap.put(type, count);
			mFinishedMap.put(type, 0);
		}
	}

	private HashMap<Integer, Integer> mTypeMap;
	private HashMap<Integer, Integer> mFinishedMap;
	private TextView mTitle;

	private void initViews() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(R.string.receiving_title);
		mProgress = (TextView)findViewById(R.id.progress);
		mSizeProgress = (TextView)findViewById(R.id.progress_size);
		mSpeed = (TextView)findViewById(R.id.transfer_speed);
		mBtnFinished = (TextView)findViewById(R.id.btn_finished);
		// Opens FileReceiveActivity and closes this screen.
		mBtnFinished.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DataTransitReceiveActivity.this, FileReceiveActivity.class);
				startActivity(intent);
				finish();
			}
		});
		ImageView senderPortrait = (ImageView) findViewById(R.id.portrait);
		ImageView selfPortrait = (ImageView)findViewById(R.id.portrait_handroid);
		TextView senderName = (TextView) findViewById(R.id.sender_name);
		TextView receiverName = (TextView)findViewById(R.id.receiver_name);
		TextView fileCount = (TextView)findViewById(R.id.file_count);

		// The sender's portrait arrives as a Base64 string in the request and is turned into a
		// circular bitmap.
		senderPortrait.setImageBitmap(Utils.getBase64CircleBitmap(mFileTransferRequestMessage.portrait));
		senderName.setText(mFileTransferRequestMessage.name);

		selfPortrait.setImageBitmap(UserDefault.get().getCirclePortrait());
		receiverName.setText(UserDefault.get().name);
		fileCount.setText(String.format(getString(R.string.receive_total), Utils.getDisplayFileSize(mTotalSize)));

		mBeautyProgressBar = (BeautyProgressBarEx) findViewById(R.id.beauty_progress);

		ListView listView = (ListView) findViewById(R.id.list_view);
		mFileReceiverListAdapter = new FileReceiverListAdapter(mFileTransferRequestMessage.fileEntityList);
		listView.setAdapter(mFileReceiverListAdapter);
		listView.setOnItemClickListener(this);

		mRightButton = (TextView) findViewById(R.id.right_button);
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After finishing, the right button simply closes the screen; before that, it asks
				// for confirmation.
				if (mFinished) {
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

	private TextView mBtnFinished;
	private TextView mRightButton;

	@Override
	public void onBackPressed() {
		// Back leaves directly only when tryCancel shows no dialog, which happens once all bytes
		// have arrived.
		if (!tryCancel()) {
			super.onBackPressed();
		}
	}

	/**
	 * Shows the confirmation dialog and returns true while the service is unbound or the received
	 * bytes differ from the total. Otherwise it returns false so the caller can go ahead.
	 */
	private boolean tryCancel() {
		boolean shown = false;
		if (mFileReceiverService == null || mFileReceiverService.getReceivedFileSize() != mTotalSize) {
			shown = true;
			ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog();
			confirmCancelDialog.show(getSupportFragmentManager(), ConfirmCancelDialog.class.getName());

		}
		return shown;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the poll so it cannot run after the activity is gone.
		mHandler.removeCallbacks(mUpdateProgressRunnable);
		
		stopReceiveServer();
	}

	/**
	 * Unbinds only when bound, then unregisters the receiver and stops the service; both doFinish
	 * and onDestroy call it.
	 */
	private void stopReceiveServer(){
		if (mBind) {
			unbindService(mReceiverServiceConnection);
		}
		mBind = false;
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mFileReceiveBroadcastReceiver);
		stopService(new Intent(this, FileReceiverService.class));
	}

	private void startReceive() {
		// Logs and returns when there is no request.
		if (mFileTransferRequestMessage == null) {
			L.d("mFileTransferRequestMessage is null");
			return;
		}
		// Hands the sender's address, port and sorted entity list to the service, which fetches
		// the files.
		mFileReceiverService.startReceiveFile(mFileTransferRequestMessage.from, mFileTransferRequestMessage.port, mFileTransferRequestMessage.fileEntityList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileEntity fileEntity = mFileReceiverListAdapter.getItem(position);
		// Only finished files open; taps on pending items do nothing, and exceptions while opening
		// are caught.
		if (mFinishedIds.contains(fileEntity.id)) {
			//打开
			try {
				File toOpenFile = getReceivedFile(fileEntity.path);
				if (toOpenFile != null && toOpenFile.exists()) {
					FileOperationUtils.openFile(this, toOpenFile);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Resolves the entity path against the received-files folder and returns null when the
	 * canonical result lies outside it. For example, "../x" resolves to the folder's parent and is
	 * rejected. The separator-suffixed prefix stops a sibling folder whose name merely begins with
	 * the base name from passing. The file returned is the non-canonical one.
	 */
	private File getReceivedFile(String path) throws IOException {
		File base = new File(String.valueOf(FilePathUtils.getFileFolder())).getCanonicalFile();
		File file = new File(FilePathUtils.getFileFolder(), path);
		String canonical = file.getCanonicalPath();
		String basePath = base.getPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!canonical.equals(basePath) && !canonical.startsWith(prefix)) {
			return null;
		}
		return file;
	}

	/**
	 * Shows the request's entities in sorted order, from a copy of the list made at construction.
	 */
	private class FileReceiverListAdapter extends BaseAdapter {
		ArrayList<FileEntity> mFileEntityList = new ArrayList<>();

		public FileReceiverListAdapter(List<FileEntity> list) {
			mFileEntityList.addAll(list);
		}

		@Override
		public int getCount() {
			return mFileEntityList.size();
		}

		@Override
		public FileEntity getItem(int position) {
			return mFileEntityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_receive, parent, false);
			}
			FileEntity fileEntity = mFileEntityList.get(position);
			int type = fileEntity.type;
			TextView typeTitleText = (TextView) v.findViewById(R.id.type_title);
			// A type header appears only on the first item of each run of one type, so types [1,
			// 1, 3] get headers at positions 0 and 2. Each header shows the finished and total
			// counts for its type.
			if (position == 0 || mFileEntityList.get(position - 1).type != type) {
				typeTitleText.setVisibility(View.VISIBLE);
				Integer count = mFinishedMap.get(type);
				typeTitleText.setText(String.format(Utils.getTypeTitle(type), count == null ? 0 : count, mTypeMap.get(type)));
			} else {
				typeTitleText.setVisibility(View.GONE);
			}
			BasicLazyLoadImageView imageThumbnail = (BasicLazyLoadImageView) v.findViewById(R.id.thumbnail);
			// Points the thumbnail view at the local file named by the entity id; the thumbnail
			// broadcast refreshes the list once that file arrives.
			imageThumbnail.requestDisplayURL(FilePathUtils.getThumbnailFilePath(fileEntity.id).getAbsolutePath());

			((TextView) v.findViewById(R.id.file_name)).setText(fileEntity.fileName);

			long fileLength = fileEntity.size;
			((TextView) v.findViewById(R.id.file_length)).setText(getDisplayFileSize(fileLength));
			ImageView imageViewFinished = (ImageView)v.findViewById(R.id.image_finish);  //完成的图标

			// Visibility is set in both branches because a recycled view may carry the previous
			// item's state.
			if (mFinishedIds.contains(fileEntity.id)) {
				imageViewFinished.setVisibility(View.VISIBLE);
			} else {
				imageViewFinished.setVisibility(View.GONE);
			}
			return v;
		}
	}

	/**
	 * The thresholds are strict, so exactly 1024 bytes shows "1024B" and 1536 shows "1.5KB".
	 */
	private String getDisplayFileSize(long size) {
		String displaySize = String.format("%dB", size);
		if (size > 1024 * 1024 * 1024) {
			displaySize = String.format("%.1fGB", size * 1.0f / 1024 / 1024 / 1024);
		} else if (size > 1024 * 1024) {
			displaySize = String.format("%.1fMB", size * 1.0f / 1024 / 1024);
		} else if (size > 1024) {
			displaySize = String.format("%.1fKB", size * 1.0f / 1024);
		}
		return displaySize;
	}

	/**
	 * Runs once: it reveals the finished button with an animation, relabels the right button,
	 * stops the poll and shuts down the service.
	 */
	private void doFinish() {
		if (!mFinished) {
			mBtnFinished.setAnimation(AnimationUtils.loadAnimation(this, R.anim.finish_reveal));
			mBtnFinished.setVisibility(View.VISIBLE);
			mRightButton.setText(R.string.finish);
			mFinished = true;
			mHandler.removeCallbacks(mUpdateProgressRunnable);
			stopReceiveServer();
		}
	}
	
	private long mLength;
	private long mLastTime;
	private float mSpeedValue;  //bytes/s
	private long mLastLength;
	
	/**
	 * Above 1 MiB/s it shows megabytes, otherwise kilobytes; 1,600,000 gives "1.5MB/s" and 50,000
	 * gives "48.8KB/s".
	 */
	private void updateSpeedString(float speedValue){
		if(speedValue > 1024*1024){
			mSpeed.setText(String.format("%.1fMB/s", (speedValue *1.0f/1024/1024)));
		}else{
			mSpeed.setText(String.format("%.1fKB/s", (speedValue *1.0f/1024)));
		}
	}
	/**
	 * The first call only records a baseline time and length. Later calls update mSpeedValue once
	 * more than a second has passed since the last sample; 2,000,000 new bytes over 1250 ms give
	 * 1,600,000 bytes per second. Between samples the previous value stays.
	 */
	private void computeSpeed(){
		if(mLastTime == 0){
			mLastTime = System.currentTimeMillis();
			mLastLength = mLength;
		}

		if(mFirstTime == 0 && mLength != 0){
			mFirstTime = System.currentTimeMillis();
		}
		
		long currentTime = System.currentTimeMillis();
		long elapsedTime = (currentTime -mLastTime);
		if(elapsedTime > 1000){
			float speedValue = (mLength -mLastLength)*1.0f/elapsedTime*1000 ;
			mLastTime = currentTime;
			mLastLength = mLength;
			
			mSpeedValue = speedValue;
		}	
	}
	
	private void recordReceivedFile(final String id){
		// Runs on the thread pool so the database insert and media scan stay off the main thread.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				List<String> files = new ArrayList<>();
				for (FileEntity fileEntity : mFileTransferRequestMessage.fileEntityList) {
					// Matches only the entity whose id the broadcast named; an entity whose path
					// resolves outside the folder is skipped.
					if (fileEntity.id.equals(id)) {
						File receivedFile;
						try {
							receivedFile = getReceivedFile(fileEntity.path);
						} catch (IOException e) {
							receivedFile = null;
						}
						if (receivedFile == null) {
							continue;
						}
						// Stores the name, thumbnail path, type, display size, sender name and
						// resolved absolute path; the final 1 is stored as given.
						HistoryData data = new HistoryData(fileEntity.fileName,
								FilePathUtils.getThumbnailFilePath(fileEntity.id).getAbsolutePath(),
								fileEntity.type, Utils.getDisplayFileSize(fileEntity.size), mFileTransferRequestMessage.name,
								receivedFile.getAbsolutePath() , 1);
						HistorySqlite historySqlite = HistorySqlite.getInstance(getApplicationContext());
						historySqlite.insertData(data);

						// The scan path is built from the folder and the raw entity path, not from
						// the resolved file.
						files.add(FilePathUtils.getFileFolder() + File.separator + fileEntity.path);
					}
				}

				Log.i("===========", files.toString());
				// Asks the media scanner to index the collected paths, with no MIME types and no
				// callback.
				MediaScannerConnection.scanFile(getApplicationContext(), files.toArray(new String[files.size()]),
						null, null);
				return null;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
