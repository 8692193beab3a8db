/*
 * Accepts TCP connections on a given port from a background thread and hands each socket to its
 * own FileSenderManager. It keeps every manager it started, so stop can shut them all down and
 * getSendSize can total their byte counts.
 */
package com.nordelor.filetransfer.core.sender;

import android.content.Context;

import com.nordelor.filetransfer.utils.L;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileServer {

    /**
     * Copy-on-write, so the accept thread can add managers while other threads iterate in stop and
     * getSendSize.
     */
    CopyOnWriteArrayList<FileSenderManager> mExistFileSenderManager;


    private boolean mIsRunning = true;
    private ServerSocket mServerSocket;
    private Context mContext;
    private int mPort;

    public FileServer(Context context, int port) {
        mContext = context;
        mPort = port;
        mExistFileSenderManager = new CopyOnWriteArrayList<>();
    }

    public void startServer() {

        new Thread() {
            @Override
            public void run() {
                L.d("[FileServer][START]");
                try {

                    mServerSocket = new ServerSocket(mPort);
                    while (mIsRunning) {
                        L.d("file server started. waiting for client");
                        // Blocks until a client connects. When stop closes the server socket, this
                        // call throws, which ends the thread.
                        Socket socket = mServerSocket.accept();
                        L.d("file server client #:" + socket.getRemoteSocketAddress() + " " + socket.getPort());
                        FileSenderManager manager = new FileSenderManager(mContext, socket);
                        manager.start();
                        mExistFileSenderManager.add(manager);
                    }
                } catch (IOException e) {
                    L.e(e);
                }
                L.d("[FileServer][END]");

            }
        }.start();

    }

    public void stop() {
        try {
            mIsRunning = false;
            if (mServerSocket != null) {
                mServerSocket.close();
            }
            for (FileSenderManager manager : mExistFileSenderManager) {
                manager.shutdown();
            }
            // After this, getSendSize returns 0.
            mExistFileSenderManager.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public long getSendSize() {

        long ret = 0;
        // Finished managers stay in the list until stop, so their bytes still count.
        for (FileSenderManager manager : mExistFileSenderManager) {
            ret += manager.getSendSize();
        }
        return ret;
    }
}
