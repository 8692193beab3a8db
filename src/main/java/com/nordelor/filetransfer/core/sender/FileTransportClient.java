/*
 * Finds the receiver and opens the control channel to it while serving files. start launches a
 * FileServer on a random port. A background thread then makes up to ten attempts to learn the
 * receiver's address from a UDP announcement, falling back to a hotspot address when none arrives,
 * and opens a MessageTransportTunnel to it. Listeners set here are handed to the tunnel once it
 * exists. After ten failed attempts, a connection-failed broadcast is sent and everything is shut
 * down.
 */
package com.nordelor.filetransfer.core.sender;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nordelor.filetransfer.core.common.MessageReceivedListener;
import com.nordelor.filetransfer.core.common.MessageTransportTunnel;
import com.nordelor.filetransfer.core.common.UserDefault;
import com.nordelor.filetransfer.core.common.protocol.message.Message;
import com.nordelor.filetransfer.core.common.protocol.message.ServerEntity;
import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class FileTransportClient {

    private Context mContext;

    private String mRemote;
    private int mPort;


    private int mFileServerPort = 0;
    private FileServer mFileServer;
    private int mUdpPortIndex = 0;
    private MessageTransportTunnel mMessageTransportTunnel;
    private boolean mRunning = false;
    private OnMessageTunnelOpenListener mOnMessageTunnelOpenListener;
    private MessageReceivedListener mMessageReceivedListener;
    private DatagramSocket mUdpServerSocket;

    public FileTransportClient(Context context) {
        mContext = context;
    }

    private int getRandomFileServerPort() {
        // Math.random() is in [0, 1), so the port is 10000 to 10999. For example, 0.4567 gives 456
        // + 10000 = 10456.
        return (int) (Math.random() * 1000) + 10000;
    }

    public void start() {
        mRunning = true;
        mFileServerPort = getRandomFileServerPort();
        mFileServer = new FileServer(mContext, mFileServerPort);
        mFileServer.startServer();

        new Thread() {

            boolean connectServer() {


                try {
                    // Never opens a second tunnel while one is still open.
                    if (mMessageTransportTunnel != null && !mMessageTransportTunnel.isClosed()) {
                        return false;
                    }
                    // The same fixed port is bound anew on each attempt. If it is taken, the
                    // BindException handler ends the attempt.
                    mUdpServerSocket = new DatagramSocket(10391);
                    byte[] data = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(data, data.length);
                    L.d("try to receive udp data.");

                    try {
                        // Waits at most 10 s for one datagram; a longer datagram is cut to 1024
                        // bytes.
                        mUdpServerSocket.setSoTimeout(10000);
                        mUdpServerSocket.receive(packet);
                        String announcement = new String(packet.getData(), 0, packet.getLength());
                        L.d("udp received:" + announcement);

                        ServerEntity entity = new Gson().fromJson(announcement, ServerEntity.class);

                        // An empty datagram gives no entity; it, a nameless one and this device's
                        // own announcement are not a receiver.
                        if (entity == null || entity.name == null || entity.name.equals(UserDefault.get().name)) {
                            mUdpServerSocket.close();
                            return false;
                        }
                        // The announcement supplies only the TCP port; the host comes from the
                        // datagram's source address.
                        mPort = entity.port;

                        mRemote = packet.getAddress().getHostAddress();

                        mUdpServerSocket.close();
                    } catch (SocketTimeoutException e) {
                        L.d("udp bind failed. try to use fallback");
                        mUdpServerSocket.close();
                        // With no announcement, the host comes from the system property named by
                        // Utils.HOTSPOT_PROPERTY, or the literal default when it is unset, and the
                        // port is fixed.
                        mRemote = System.getProperty(Utils.HOTSPOT_PROPERTY, "192.168.43.1");
                        mPort = 13913;
                    }

                    L.d("try to create message tunnel with:" + mRemote + ":" + mPort);

                    Socket socket = new Socket(mRemote, mPort);
                    mMessageTransportTunnel = new MessageTransportTunnel(socket);
                    mMessageTransportTunnel.setMessageReceivedListener(mMessageReceivedListener);
                    mMessageTransportTunnel.start();
                    // Runs on this background thread, not the UI thread.
                    if (mOnMessageTunnelOpenListener != null) {
                        mOnMessageTunnelOpenListener.onMessageTunnelOpen();
                    }

                    return true;
                } catch (BindException e) {
                    L.d("bind exception, change udp port.");
                } catch (JsonParseException e) {
                    L.d("udp data is not an announcement.");
                } catch (IOException e) {
                    L.d("UDP Connect FAILED");
                    L.e(e);
                }


                // Every failure path closes the UDP socket, so the next attempt can bind the same
                // port again.
                if (mUdpServerSocket != null && !mUdpServerSocket.isClosed()) {
                    mUdpServerSocket.close();
                }

                return false;
            }

            @Override
            public void run() {


                boolean isConnected = false;
                // mRunning is checked before every attempt, so shutdown stops further retries. A 3
                // s pause follows each failure, so ten failures add 30 s of pauses alone.
                for (int i = 0; i < 10 && mRunning; i++) {
                    if (connectServer()) {
                        // success
                        isConnected = true;
                        break;
                    } else {
                        // failed
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (!isConnected) {
                    // Also sent when shutdown stopped the retries early, since isConnected is
                    // still false.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_connection_failed"));
                    shutdown();
                }
            }
        }.start();
    }

    public boolean sendMessage(Message message) {
        // Returns false, without sending, when no tunnel has opened yet or it has closed.
        if (mMessageTransportTunnel != null && !mMessageTransportTunnel.isClosed()) {
            mMessageTransportTunnel.sendMessage(message);
            return true;
        }

        return false;
    }

    public void setOnMessageReceivedListener(MessageReceivedListener messageReceivedListener) {
        // Stored for a tunnel opened later and also applied to the current one, so it may be
        // called before or after connecting.
        mMessageReceivedListener = messageReceivedListener;
        if (mMessageTransportTunnel != null) {
            mMessageTransportTunnel.setMessageReceivedListener(mMessageReceivedListener);
        }
    }

    public void setOnMessageTunnelOpenListener(OnMessageTunnelOpenListener openListener) {
        // Only a listener set before the connection succeeds gets notified.
        mOnMessageTunnelOpenListener = openListener;
    }

    public void shutdown() {
        mRunning = false;
        L.d("FileTransportClient shutdown");
        if (mUdpServerSocket != null) {
            // Closing the UDP socket makes a pending receive throw, cutting the 10 s wait short.
            mUdpServerSocket.close();
        }

        if (mFileServer != null) {
            mFileServer.stop();
        }

        if (mMessageTransportTunnel != null) {
            mMessageTransportTunnel.shutdown();
        }
    }

    public int getFileServerPort() {
        return mFileServerPort;
    }

    public FileServer getFileServer() {
        return mFileServer;
    }

    public interface OnMessageTunnelOpenListener {
        void onMessageTunnelOpen();
    }


}
