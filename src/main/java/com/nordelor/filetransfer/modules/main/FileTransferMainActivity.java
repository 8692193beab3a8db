/*
 * Lets the user pick files on five tabbed pages, find a remote device, and hand the selection to a
 * send screen. The selection lives in mFileTransportableObjectList. Adding and removing items
 * refuses duplicates and missing items, then refreshes the selected-count button. Pressing next
 * opens DeviceSearchActivity under request code 1000. On an OK result the returned ssid is
 * connected 200 ms later: FileTransferService is bound first if needed, and a loading dialog and a
 * 30 s timeout are shown. When the tunnel opens, a transfer request is sent. A local broadcast
 * then brings either a reply of type 1, which opens DataTransitSendActivity, or a failure.
 */
package com.nordelor.filetransfer.modules.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileChooserBaseFragment;
import com.nordelor.filetransfer.base.FileTransferBaseActivity;
import com.nordelor.filetransfer.core.common.protocol.file.FileEntity;
import com.nordelor.filetransfer.core.common.protocol.message.FileTransferRequestMessage;
import com.nordelor.filetransfer.core.common.protocol.message.Message;
import com.nordelor.filetransfer.core.common.protocol.message.ProfileMessage;
import com.nordelor.filetransfer.core.sender.FileTransportClient;
import com.nordelor.filetransfer.core.sender.ResourceManager;
import com.nordelor.filetransfer.core.service.FileReceiverService;
import com.nordelor.filetransfer.core.service.FileTransferService;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.modules.exchange.DataTransitSendActivity;
import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.widget.TabIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for the pager, the tab radios and its own buttons, so it keeps pager page,
 * checked radio and indicator offset in step.
 */
public class FileTransferMainActivity extends FileTransferBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private FileSelectedDialogFragment fileSelectedDialogFragment = null;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null until the
     * first bind completes.
     */
    private FileTransferService mFileTransferService;

    private RadioGroup mTabRadioGroup;
    private TabIndicatorView mTabIndicatorView;
    private MainFragmentAdapter mMainFragmentAdapter;
    private ViewPager mViewPager;
    private TextView mSelectedButton;

    /**
     * True only between onServiceConnected and onServiceDisconnected. It decides whether
     * connectRemoteDevice binds or connects at once, and whether onDestroy unbinds.
     */
    private boolean mIsBind;
    /**
     * The current selection, in insertion order. It is sent whole as the "data" extra and used to
     * build the request entities and the total size.
     */
    private ArrayList<FileTransportableObject> mFileTransportableObjectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFileTransportableObjectList = new ArrayList<>();
        // Created on the main thread in onCreate, so the delayed connect and the timeout runnable
        // both run on the main thread.
        this.mHandler= new Handler();
        initUI();
        // Started, not only bound, so the service outlives an unbind; it is stopped explicitly in
        // onBackPressed and onDestroy.
        startService(new Intent(FileTransferMainActivity.this, FileTransferService.class));
        IntentFilter intentFilter = new IntentFilter("action_message_received");
        intentFilter.addAction("action_connection_failed");
        // Registered with LocalBroadcastManager, so only broadcasts from this process arrive;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mTransferBroadcastReceiver, intentFilter);
        stopService(new Intent(FileTransferMainActivity.this, FileReceiverService.class));
    }


    private void initUI() {

        findViewById(R.id.main_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        mTabIndicatorView = (TabIndicatorView) findViewById(R.id.main_indicator_view);
        mTabRadioGroup = (RadioGroup) findViewById(R.id.main_tab_radios);
        mTabRadioGroup.setOnCheckedChangeListener(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        // Pages within FRAGMENT_COUNT of the current one are kept alive instead of being destroyed
        // while swiping.
        viewPager.setOffscreenPageLimit(MainFragmentAdapter.FRAGMENT_COUNT);
        viewPager.setAdapter(mMainFragmentAdapter);
        viewPager.addOnPageChangeListener(this);

        mViewPager = viewPager;
        // Opens on page 1, which onCheckedChanged maps to the photos radio.
        mViewPager.setCurrentItem(1);

        mSelectedButton = (TextView) findViewById(R.id.main_file_selected);
        mSelectedButton.setOnClickListener(this);
        // Stays disabled until invalidateButton sees a non-empty selection.
        mSelectedButton.setEnabled(false);

        findViewById(R.id.main_file_next).setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.d("demo", "position:" + position + " " + positionOffset);
        // The indicator follows the finger: halfway from page 1 to page 2 gives 1 + 0.5 = 1.5.
        this.mTabIndicatorView.setOffset(position + positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // The listener is detached while the radio is checked, so setChecked does not call
        // onCheckedChanged and move the pager again. This relies on the radio children being in
        // page order.
        mTabRadioGroup.setOnCheckedChangeListener(null);
        ((RadioButton)mTabRadioGroup.getChildAt(position)).setChecked(true);
        mTabRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopService(new Intent(FileTransferMainActivity.this, FileTransferService.class));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps radio ids to pages 0 to 4; an unknown id falls back to page 0.
        int newItem;
        if(checkedId == R.id.main_tab_radio_apps) {
            newItem = 0;
        } else if(checkedId == R.id.main_tab_radio_photos) {
            newItem = 1;
        } else if(checkedId == R.id.main_tab_radio_videos) {
            newItem = 2;
        } else if(checkedId == R.id.main_tab_radio_musics) {
            newItem = 3;
        } else if(checkedId == R.id.main_tab_radio_files) {
            newItem = 4;
        } else {
            newItem = 0;
        }
        // An adjacent page scrolls with animation, and onPageScrolled moves the indicator. A
        // farther page moves the indicator itself and jumps the pager, e.g. from 1 to 4,
        // difference 3, gives setOffsetSmooth(4) and then a jump.
        if(Math.abs(mViewPager.getCurrentItem() - newItem) == 1) {
            mViewPager.setCurrentItem(newItem, true);
        } else {
            mTabIndicatorView.setOffsetSmooth(newItem);
            mViewPager.setCurrentItem(newItem, false);
        }
    }


    /**
     * Duplicates are detected with contains, which uses equals, and are rejected with
     * IllegalStateException before the list changes.
     */
    public void addFileTransportableObject(FileTransportableObject fileTransportableObject) {
        if(mFileTransportableObjectList.contains(fileTransportableObject)) {
            throw new IllegalStateException("Same file transport object inserted twice." + fileTransportableObject.getTitle());
        }
        mFileTransportableObjectList.add(fileTransportableObject);
        invalidateButton();
    }

    /**
     * The object goes to its type's page, whose order differs from the type order.
     */
    void removeFileTransportableObjectWithChild(FileTransportableObject fileTransportableObject) {
        // The fragment's own selection is removed first, and only then is it notified of the
        // removal.
        FileChooserBaseFragment fileChooserBaseFragment = (FileChooserBaseFragment) mMainFragmentAdapter.getItem(MainFragmentAdapter.pageOfType(fileTransportableObject.getType()));
        fileChooserBaseFragment.removeFileTransportableObject(fileTransportableObject);
        fileChooserBaseFragment.nofityFileTransportableObjectRemoved(fileTransportableObject);
    }

    /**
     * An object not in the list throws IllegalArgumentException; otherwise remove(Object) drops
     * the first equal entry.
     */
    public void removeFileTransportableObject(FileTransportableObject fileTransportableObject) {
        if(!mFileTransportableObjectList.contains(fileTransportableObject)) {
            throw new IllegalArgumentException("fileTransportableObject not contains" + fileTransportableObject.getTitle());
        }
        mFileTransportableObjectList.remove(fileTransportableObject);
        invalidateButton();
    }

    /**
     * An empty list shows the fixed text and disables the button. Otherwise the count fills
     * file_selected_count, e.g. three items format that string with 3.
     */
    private void invalidateButton() {
        if(mFileTransportableObjectList.size() == 0) {
            mSelectedButton.setText(R.string.file_not_selected);
            mSelectedButton.setEnabled(false);
        } else {
            mSelectedButton.setText(String.format(getString(R.string.file_selected_count), mFileTransportableObjectList.size()));
            mSelectedButton.setEnabled(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page's fragment sees the key first; the default handling, such as back, runs
        // only if that fragment returns false.
        return ((FileChooserBaseFragment)mMainFragmentAdapter.getItem(mViewPager.getCurrentItem())).onKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.main_file_next) {
            searchRemoteDevice();
        } else if(viewId == R.id.main_file_selected) {
            showSelectedFileDialog();
        }

    }

    private void searchRemoteDevice() {
        // Does nothing with an empty selection; the button is also disabled then.
        if(mFileTransportableObjectList.size() == 0) {
            return;
        }
        Intent intent = new Intent(this, DeviceSearchActivity.class);
        // Request code 1000 is the one onActivityResult waits for.
        startActivityForResult(intent, 1000);
    }

    private void showSelectedFileDialog() {
        FileSelectedDialogFragment.newFileSelectedDialogFragment(mFileTransportableObjectList)
                .show(getSupportFragmentManager(), FileSelectedDialogFragment.class.getName());
    }



    private Handler mHandler;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("onActivityResult" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1000 is handled. Both "ssid" and "bsid" are read, but only
        // ssid is passed on.
        if(resultCode == RESULT_OK && requestCode == 1000) {
            final String ssid = data.getStringExtra("ssid");
            final String bsid = data.getStringExtra("bsid");
            L.d("find" + ssid + " " + bsid);
            // The connect is posted 200 ms later on the main-thread handler rather than run inside
            // the result callback.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectRemoteDevice(ssid);
                }
            }, 200);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding happens only after a bind has succeeded; the started service is stopped
        // either way.
        if (mIsBind) {
            unbindService(mServiceConnection);
        }
        stopService(new Intent(this, FileTransferService.class));
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mTransferBroadcastReceiver);
    }

    /**
     * Shows the loading dialog and stores the ssid for doConnect. Before the first bind,
     * bindService is called and onServiceConnected starts doConnect; after that doConnect runs at
     * once.
     */
    private void connectRemoteDevice(String ssid) {
        showDialog();
        mSSID = ssid;
        if (!mIsBind) {
            bindService();
        } else {
            doConnect();
        }
    }

    /**
     * Read by doConnect's background task, so it must be set before doConnect runs.
     */
    String mSSID;

    /**
     * Arms the timeout, then connects off the main thread. Success continues in
     * mOnMessageTunnelOpenListener and then in the broadcast receiver. Any earlier timeout is
     * removed first, so only one is pending and a retry gets the full 30 s.
     */
    private void doConnect() {

        // give up the connection attempt after 30 seconds
        mHandler.removeCallbacks(mConnectionStatusCheckRunnable);
        mHandler.postDelayed(mConnectionStatusCheckRunnable,
                30000L);

        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs on a pool thread. A false result shows a toast and dismisses the dialog,
                // and that dismiss removes the timeout through onDismiss. A true result only means
                // the next step now waits for the tunnel listener.
                return mFileTransferService
                        .connect(mSSID,
                                mOnMessageTunnelOpenListener);
            }
            @Override
            protected void onPostExecute(Boolean connectSuccess) {
                L.d("onPostExecute mConnectionStatusCheckRunnable");
                if (!connectSuccess) {
                    Toast.makeText(FileTransferMainActivity.this, R.string.toast_connect_failed, Toast.LENGTH_SHORT).show();
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing on the
        // serial default.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Once the tunnel opens, each selected object becomes a FileEntity and is cached in
     * ResourceManager under that entity's id. The request then carries all entities, the client's
     * file server port and the local profile name and portrait.
     */
    FileTransportClient.OnMessageTunnelOpenListener mOnMessageTunnelOpenListener = new FileTransportClient.OnMessageTunnelOpenListener() {
        @Override
        public void onMessageTunnelOpen() {
            L.d("DismissTest", "onMessageTunnelOpen mConnectionStatusCheckRunnable");
            List<FileEntity> fileEntityList = new ArrayList<FileEntity>();
            for (FileTransportableObject fileTransportableObject : mFileTransportableObjectList) {
                FileEntity fileEntity = FileEntity.fromFileTransportableObject(fileTransportableObject);
                ResourceManager.get().cacheFileTransportableObject(fileEntity.id, fileTransportableObject);
                fileEntityList.add(fileEntity);
            }
            ProfileMessage profileMessage = ProfileMessage.fromUserDefault();
            FileTransferRequestMessage fileTransferRequestMessage = new FileTransferRequestMessage(fileEntityList,
                    mFileTransferService.getFileTransportClient().getFileServerPort(),

                    profileMessage.name, profileMessage.portrait);
            mFileTransferService.sendMessage(fileTransferRequestMessage);
        }
    };


    /**
     * Handles the two actions registered in onCreate.
     */
    private BroadcastReceiver mTransferBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_message_received".equals(intent.getAction())) {

                Message message = (Message) intent.getSerializableExtra("message");
                // Message type 1 is the only one acted on; other types are ignored. It sums the
                // selected lengths, e.g. 100 and 250 bytes give a total of 350, then opens the
                // send screen and finishes this one.
                if (message.type == 1) {

                    long totalSize = 0;
                    for (FileTransportableObject fileTransportableObject : mFileTransportableObjectList) {
                        totalSize += fileTransportableObject.length();
                    }
                    L.d("DismissTest", "onReceive mConnectionStatusCheckRunnable");

                    Intent dataIntent = new Intent(FileTransferMainActivity.this, DataTransitSendActivity.class);
                    dataIntent.putExtra("data", mFileTransportableObjectList);
                    // The received message itself is passed as "profile".
                    dataIntent.putExtra("profile", message);
                    dataIntent.putExtra("total", totalSize);
                    startActivity(dataIntent);
                    finish();
                }
            } else if ("action_connection_failed".equals(intent.getAction())) {
                // Any exception from dismiss is swallowed, including when no dialog exists. The
                // service is then disconnected and a failure toast shown.
                L.d("DismissTest", "ACTION_CONNECTION_FAILED mConnectionStatusCheckRunnable");
                try {
                    mLoadingDialog.dismiss();
                } catch (Exception ignored) {
                }
                if (mFileTransferService != null) {
                    mFileTransferService.disconnect();
                }
                Toast.makeText(FileTransferMainActivity.this, R.string.toast_connect_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * A new dialog is made for each attempt. A cancel from the back key disconnects the service.
     * Every dismiss, whether from cancel, failure or timeout, removes the pending timeout.
     */
    private void showDialog() {
        mLoadingDialog = new LoadingDialog();
        mLoadingDialog.setOnLoadingDialogDismissListener(new OnLoadingDialogDismissListener() {
            @Override
            public void onCancel() {
                L.d("DismissTest","onCancel");
                if(mFileTransferService != null) {
                    mFileTransferService.disconnect();
                }
            }

            @Override
            public void onDismiss() {
                if(mHandler != null && mConnectionStatusCheckRunnable != null) {
                    L.d("DismissTest","removeCallbacks mConnectionStatusCheckRunnable");
                    mHandler.removeCallbacks(mConnectionStatusCheckRunnable);
                }
            }
        });
        mLoadingDialog.show(getSupportFragmentManager(), LoadingDialog.class.getName());
    }

    private LoadingDialog mLoadingDialog;

    /**
     * Fires 30 s after doConnect unless a dismiss removed it first. It dismisses the dialog,
     * disconnects and shows the failure toast, the same cleanup as a reported failure.
     */
    Runnable mConnectionStatusCheckRunnable = new Runnable() {
        @Override
        public void run() {
            L.d("mConnectionStatusCheckRunnable RUN");
            if (mLoadingDialog != null) {
                try {
                    mLoadingDialog.dismiss();
                } catch (Exception ignored) {
                }
            }
            if (mFileTransferService != null) {
                mFileTransferService.disconnect();
            }
            Toast.makeText(FileTransferMainActivity.this, R.string.toast_connect_failed, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The first connect waits for this callback: it stores the service from the binder and then
     * calls doConnect with the already stored mSSID.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIsBind = true;
            mFileTransferService = ((FileTransferService.ServiceBinder)service).getService();
            doConnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIsBind = false;
            mFileTransferService = null;
        }
    };

    private void bindService() {
        Intent intent = new Intent(this, FileTransferService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * A borderless, transparent loading dialog with a spinning animation. Touches outside do not
     * cancel it, so only the back key cancels it.
     */
    public static class LoadingDialog extends DialogFragment {
        private OnLoadingDialogDismissListener mListener;

        public void setOnLoadingDialogDismissListener(OnLoadingDialogDismissListener listener) {
            mListener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loading_dialog);

            // The loading ImageView's drawable must be an AnimationDrawable, or this cast fails.
            AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.loading))
                    .getDrawable();
            animationDrawable.start();

            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            L.d("server","onCancel");
            // The listener may be unset, so both callbacks check for null before forwarding.
            if (mListener != null) {
                mListener.onCancel();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (mListener != null) {
                mListener.onDismiss();
            }
        }
    }

    /**
     * When the dialog is cancelled, onCancel runs and is then followed by onDismiss, so a cancel
     * triggers both methods.
     */
    public interface OnLoadingDialogDismissListener {
        void onDismiss();

        void onCancel();
    }
}
