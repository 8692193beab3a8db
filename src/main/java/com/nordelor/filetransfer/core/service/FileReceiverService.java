/*
 * Runs the receiving side as a bound Android service that creates a FileTransportServer when the
 * service is created and registers itself to hear the server's messages. A type-2 request message
 * makes it remember the sender's tunnel and rebroadcast the request in-process. A bound caller
 * then opens the hotspot, starts the server and, through startReceiveFile, launches a
 * FileFetcherManager that downloads the listed entities; replies go back over the remembered
 * tunnel. onDestroy tears down the server, any fetcher and the hotspot, and can turn Wi-Fi back
 * on.
 */
package com.nordelor.filetransfer.core.service;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.nordelor.filetransfer.core.common.MessageReceivedListener;
import com.nordelor.filetransfer.core.common.MessageTransportTunnel;
import com.nordelor.filetransfer.core.common.UserDefault;
import com.nordelor.filetransfer.core.common.protocol.file.FileEntity;
import com.nordelor.filetransfer.core.common.protocol.message.FileTransferRequestMessage;
import com.nordelor.filetransfer.core.common.protocol.message.Message;
import com.nordelor.filetransfer.core.receiver.FileFetcherManager;
import com.nordelor.filetransfer.core.receiver.FileTransportServer;
import com.nordelor.filetransfer.core.wifi.WifiHostManager;
import com.nordelor.filetransfer.utils.FilePathUtils;
import com.nordelor.filetransfer.utils.L;

import java.util.List;

public class FileReceiverService extends Service implements MessageReceivedListener {

    /**
     * Read only in onDestroy: when true, station Wi-Fi is re-enabled after the hotspot has been
     * stopped.
     */
    private boolean needOpenWifiWhenClose = false;

    public void setNeedOpenWifiWhenClose(boolean needOpenWifiWhenClose) {
        this.needOpenWifiWhenClose = needOpenWifiWhenClose;
    }

    /**
     * Returned from onBind so a bound component in the same process can reach this instance and
     * call its public methods directly.
     */
    public class ServiceBinder extends Binder {
        public FileReceiverService getService() {
            return FileReceiverService.this;
        }

    }

    /**
     * Stays null until the first type-2 message; each later request replaces it, so replies always
     * go to the most recent requester.
     */
    private MessageTransportTunnel mMessageTransportTunnel;

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not examined.
        return START_STICKY;
    }

    @Override
    public void onMessageArrive(MessageTransportTunnel tunnel, Message msg) {
        if (msg != null) {

            // type 2: file transfer request
            if (msg.type == 2) {
                mMessageTransportTunnel = tunnel;

                // The cast assumes every type-2 message is a FileTransferRequestMessage; any other
                // class would throw ClassCastException here.
                FileTransferRequestMessage message = (FileTransferRequestMessage) msg;
                Intent intent = new Intent("action_file_request");
                intent.putExtra("data", message);
                // Only receivers registered with LocalBroadcastManager for "action_file_request"
                // in this process see the request, under the "data" extra.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        }
    }

    public void sendCurrentSenderMessage(Message message) {
        // The message is dropped without notice when no request has arrived yet or the tunnel is
        // already closed.
        if (mMessageTransportTunnel != null && !mMessageTransportTunnel.isClosed()) {
            mMessageTransportTunnel.sendMessage(message);
        }
    }

    FileTransportServer mFileTransportServer;
    /**
     * Null until startReceiveFile runs, hence the null checks in onDestroy and
     * getReceivedFileSize.
     */
    FileFetcherManager mFileFetcherManager;
    private Handler mHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("service", "FileReceiverService onDestroy");
        // The server is non-null here because the lifecycle always runs onCreate before onDestroy.
        mFileTransportServer.shutdown();
        if (mFileFetcherManager != null)
            mFileFetcherManager.shutdown();

        // Runs whether or not startWifiHotspot was ever called.
        WifiHostManager.get(getApplicationContext()).stopHotspot();

        if (needOpenWifiWhenClose) {
            L.d("open wifi when close");
            WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Service.WIFI_SERVICE);
            manager.setWifiEnabled(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(getMainLooper());
        mFileTransportServer = new FileTransportServer(getApplicationContext());
        // Registering this service as listener routes the server's incoming messages into
        // onMessageArrive.
        mFileTransportServer.setOnMessageReceivedListener(this);
    }


    public void startWifiHotspot() {
        WifiHostManager manager = WifiHostManager.get(getApplicationContext());
        // createHotspot stops any current hotspot first, so repeated calls replace it.
        manager.createHotspot(UserDefault.get().hotspotName);
    }

    public void beginReceiveFile() {
        mFileTransportServer.startServer();
    }

    public void startReceiveFile(String host, int port, List<FileEntity> entities) {
        L.d("startReceiveFile:" + host + " " + port);
        // The server is marked as transferring before the fetcher is built and started.
        mFileTransportServer.setFileTransferStarted();
        // Shutting down the previous fetcher keeps at most one running, so a second call restarts
        // fetching with the new host, port and entities.
        if (mFileFetcherManager != null) {
            mFileFetcherManager.shutdown();
        }
        mFileFetcherManager = new FileFetcherManager(getApplicationContext(),
                host, port, FilePathUtils.getFileFolder().getAbsolutePath(), entities);
        mFileFetcherManager.start();
    }

    public long getReceivedFileSize() {
        // Returns 0 before the first startReceiveFile; after a restart it counts only the current
        // fetcher's bytes.
        return mFileFetcherManager != null ? mFileFetcherManager.getReceivedFileSize() : 0;
    }


}
