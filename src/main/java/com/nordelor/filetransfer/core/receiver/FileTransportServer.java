package com.nordelor.filetransfer.core.receiver;

import android.content.Context;

import com.nordelor.filetransfer.core.common.MessageReceivedListener;
import com.nordelor.filetransfer.core.common.UserDefault;
import com.nordelor.filetransfer.core.common.protocol.message.ServerEntity;
import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Receiver side: runs the message server and announces it on the local network until shutdown.
 */
public class FileTransportServer {

    private boolean mIsBroadcasting = true;

    private boolean mIsStarted = false;

    private Context mContext;

    private MessageServer mMessageServer;

    private DatagramSocket mDatagramSocket;

    public FileTransportServer(Context context) {
        this.mContext = context;
        this.mMessageServer = new MessageServer();
    }

    public void startServer() {
        // Repeated calls do nothing once started.
        if (!mIsStarted) {
            mIsStarted = true;
            mMessageServer.startServer();
            startBroadcastServer();
        }
    }

    public void setOnMessageReceivedListener(MessageReceivedListener listener) {
        mMessageServer.setOnMessageReceivedListener(listener);
    }

    public void shutdown() {
        mIsBroadcasting = false;
        mMessageServer.shutdown();
        if (mDatagramSocket != null) {
            mDatagramSocket.close();
        }
    }

    /**
     * Connections accepted from now on are closed at once; the open tunnel stays up.
     */
    public void setFileTransferStarted() {
        mMessageServer.rejectIncomingConnection();
    }

    private void startBroadcastServer() {
        new BroadcastServer().start();
    }

    class BroadcastServer extends Thread {
        private String getIp() {
            // Falls back to a fixed broadcast address when the system property is not set.
            return System.getProperty(Utils.HOTSPOT_PROPERTY, "192.168.43.255");
        }

        private DatagramPacket buildDatagramPacket(String message, int port) {
            byte[] data = message.getBytes();
            DatagramPacket packet = new DatagramPacket(data, data.length);
            packet.setSocketAddress(new InetSocketAddress(getIp(), port));
            return packet;
        }

        @Override
        public void run() {
            // Announces roughly once per second. The socket is created lazily inside the loop, so
            // a failed creation is retried on the next pass.
            while (mIsBroadcasting) {
                try {
                    Thread.sleep(1000);
                    // One socket serves every announcement; shutdown closes it.
                    if (mDatagramSocket == null) {
                        mDatagramSocket = new DatagramSocket();
                        mDatagramSocket.setBroadcast(true);
                    }
                    broadcast();
                } catch (SocketException e) {
                    L.e(e);
                } catch (InterruptedException e) {
                    L.e(e);
                }catch(IOException e) {
                    L.e(e);
                }
            }
        }

        private void broadcast() throws IOException {
                ServerEntity entity = new ServerEntity();
                entity.name = UserDefault.get().name;
                entity.port = mMessageServer.getServerPort();
                // Nothing is sent until the message server has bound its port.
                if (entity.port != 0) {
                    // The same packet goes to three fixed ports, 10391 to 10393.
                    DatagramPacket packet = buildDatagramPacket(new Gson().toJson(entity), 10391);
                    mDatagramSocket.send(packet);
                    packet.setPort(10392);
                    mDatagramSocket.send(packet);
                    packet.setPort(10393);
                    mDatagramSocket.send(packet);
                }
        }
    }

}
