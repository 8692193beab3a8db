/*
 * Runs the sending side as a bound Android service. connect builds a fresh FileTransportClient,
 * hooks this service in as its message listener and the caller's listener for tunnel opening,
 * starts it, and then asks WifiClientManager to join the given network. Every incoming message,
 * whatever its type, is rebroadcast in-process as "action_message_received". sendMessage writes
 * through the current client, while disconnect and onDestroy shut it down.
 */
package com.nordelor.filetransfer.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.nordelor.filetransfer.core.common.MessageReceivedListener;
import com.nordelor.filetransfer.core.common.MessageTransportTunnel;
import com.nordelor.filetransfer.core.common.protocol.message.Message;
import com.nordelor.filetransfer.core.sender.FileTransportClient;
import com.nordelor.filetransfer.core.wifi.WifiClientManager;
import com.nordelor.filetransfer.utils.L;

public class FileTransferService extends Service implements MessageReceivedListener {

    /**
     * Lets a bound component in the same process obtain this instance and call connect,
     * sendMessage and the rest.
     */
    public class ServiceBinder extends Binder {
        public FileTransferService getService() {
            return FileTransferService.this;
        }

    }

    /**
     * Null until the first connect; each connect replaces it.
     */
    private FileTransportClient mFileTransportClient;

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageArrive(MessageTransportTunnel tunnel, Message message) {
        L.d("receive a message from:" + message.from);
        Intent intent = new Intent("action_message_received");
        intent.putExtra("message", message);
        // Receivers get the message under the "message" extra; only LocalBroadcastManager
        // receivers in this process are reached.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    public boolean connect(String ssid, FileTransportClient.OnMessageTunnelOpenListener listener) {
        // Shutting down the previous client first means only one client runs at a time.
        disconnect();
        mFileTransportClient = new FileTransportClient(getApplicationContext());
        mFileTransportClient.setOnMessageReceivedListener(this);
        mFileTransportClient.setOnMessageTunnelOpenListener(listener);
        // The client is already running before the network join is requested.
        mFileTransportClient.start();


        WifiClientManager manager = WifiClientManager.get(getApplicationContext());
        // Always true, since WifiClientManager.connect returns true unconditionally.
        return manager.connect(ssid);
    }

    public void disconnect() {
        L.d("server", "FileTransferService disconnect");
        if (mFileTransportClient != null) {
            // The listener is cleared before shutdown so the old client has nobody to notify
            // afterwards; the field is not nulled, so getFileTransportClient still returns the
            // stopped client.
            mFileTransportClient.setOnMessageTunnelOpenListener(null);
            mFileTransportClient.shutdown();
        }
    }

    public void sendMessage(Message message) {
        // Needs a prior connect: with no client this throws NullPointerException.
        mFileTransportClient.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the client is stopped; the Wi-Fi connection made by connect is left as it is.
        if (this.mFileTransportClient != null) {
            mFileTransportClient.shutdown();
        }
        L.d("service", "FileTransferService onDestroy");
    }

    public FileTransportClient getFileTransportClient() {
        return mFileTransportClient;
    }
}
