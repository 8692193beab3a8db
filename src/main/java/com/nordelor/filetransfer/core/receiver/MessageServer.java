package com.nordelor.filetransfer.core.receiver;

import com.nordelor.filetransfer.core.common.MessageReceivedListener;
import com.nordelor.filetransfer.core.common.MessageTransportTunnel;
import com.nordelor.filetransfer.utils.L;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts control connections on a fixed port and keeps at most one live MessageTransportTunnel.
 */
public class MessageServer {

    private ServerSocket mServerSocket;

    private boolean mIsRunning = true;

    private boolean mRejectIncoming = false;

    private MessageTransportTunnel mMessageTransportTunnel;

    private MessageReceivedListener mMessageReceivedListener;

    public MessageServer() {

    }

    private int getListenPort() {
        return 13913;
    }

    public void startServer() {
        new Thread() {
            @Override
            public void run() {
                L.d("[MessageServer][START]");
                try {
                    mServerSocket = new ServerSocket();
                    // Reuse has to be set before bind to take effect, so a restart can rebind the
                    // port.
                    mServerSocket.setReuseAddress(true);
                    mServerSocket.bind(new InetSocketAddress(getListenPort()));
                    while (mIsRunning) {
                        L.d("waiting for client");
                        Socket socket = mServerSocket.accept();
                        L.d("client #:" + socket.getRemoteSocketAddress() + " " + socket.getPort());
                        if (mRejectIncoming) {
                            socket.close();
                            L.d("we reject this connection");
                            continue;
                        }
                        // A new client replaces the current one: the older tunnel is shut down
                        // first.
                        if (mMessageTransportTunnel != null && !mMessageTransportTunnel.isClosed()) {
                            mMessageTransportTunnel.shutdown();
                        }
                        mMessageTransportTunnel = new MessageTransportTunnel(socket);
                        // Each tunnel receives the listener current at accept time.
                        mMessageTransportTunnel.setMessageReceivedListener(mMessageReceivedListener);
                        mMessageTransportTunnel.start();
                    }
                } catch (IOException e) {
                    L.e(e);
                }
                L.d("[MessageServer][END]");
            }
        }.start();
    }

    public void rejectIncomingConnection() {
        this.mRejectIncoming = true;
    }

    /**
     * Closing the server socket makes accept throw, which ends the accept thread.
     */
    public void shutdown() {
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mMessageTransportTunnel != null) {
            mMessageTransportTunnel.shutdown();
        }
    }

    private boolean isServerStarted() {
        return mServerSocket != null && mServerSocket.isBound() && !mServerSocket.isClosed();
    }

    /**
     * Returns 0 until the socket is bound, and again once it is closed.
     */
    public int getServerPort() {
        return isServerStarted() ? mServerSocket.getLocalPort() : 0;
    }

    public void setOnMessageReceivedListener(MessageReceivedListener listener) {
        this.mMessageReceivedListener = listener;
        // Also updates the live tunnel, so a listener set after a connection still receives
        // messages.
        if (mMessageTransportTunnel != null) {
            mMessageTransportTunnel.setMessageReceivedListener(listener);
        }
    }

}
