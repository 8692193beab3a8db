package com.nordelor.filetransfer.modules.exchange;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileTransferBaseActivity;
import com.nordelor.filetransfer.core.common.UserDefault;
import com.nordelor.filetransfer.core.common.protocol.message.FileTransferRequestMessage;
import com.nordelor.filetransfer.core.service.FileReceiverService;

/**
 * Waits for a sender: opens this device's hotspot and its message server through
 * FileReceiverService, and hands the first file request to DataTransitReceiveActivity. The service
 * is started as well as bound, so it keeps the sender's tunnel through that hand-over.
 */
public class FileReceiveActivity extends FileTransferBaseActivity {
    private boolean mBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_receive);
        ((ImageView) findViewById(R.id.portrait)).setImageBitmap(UserDefault.get().getCirclePortrait());
        ((TextView) findViewById(R.id.receiver_name)).setText(UserDefault.get().name);

        // Registered before the service starts, so a request that comes as soon as the server is
        // up isn't missed.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mFileRequestReceiver,
                new IntentFilter("action_file_request"));
        Intent intent = new Intent(this, FileReceiverService.class);
        // Started as well as bound, so the service outlives the unbind in onDestroy.
        startService(intent);
        bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // onDestroy unbinds only when this is true.
            mBind = true;
            FileReceiverService receiverService = ((FileReceiverService.ServiceBinder) service).getService();
            // the hotspot turns Wi-Fi off; it comes back on when the service ends
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            // Read before startWifiHotspot, so it records the state from before the hotspot.
            receiverService.setNeedOpenWifiWhenClose(wifiManager.isWifiEnabled());
            receiverService.startWifiHotspot();
            receiverService.beginReceiveFile();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBind = false;
        }
    };

    private BroadcastReceiver mFileRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The request arrives under the extra "data" and is passed on as "message".
            FileTransferRequestMessage message = (FileTransferRequestMessage) intent.getSerializableExtra("data");
            Intent receiveIntent = new Intent(FileReceiveActivity.this, DataTransitReceiveActivity.class);
            receiveIntent.putExtra("message", message);
            startActivity(receiveIntent);
            // Finishes without stopping the service, so the hotspot and the tunnel stay up for
            // DataTransitReceiveActivity.
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // no transfer follows: the hotspot and the server end with the service
        stopService(new Intent(this, FileReceiverService.class));
        // Stopping before the activity ends also closes the service this activity started; the
        // bind is released in onDestroy.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered from the same application-context manager it was registered with.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mFileRequestReceiver);
        if (mBind) {
            unbindService(mServiceConnection);
        }
    }
}
