package com.nordelor.filetransfer.core.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nordelor.filetransfer.core.common.protocol.file.FileEntity;
import com.nordelor.filetransfer.core.common.protocol.file.ResourceRequest;
import com.nordelor.filetransfer.core.common.protocol.file.ResourceResponse;
import com.nordelor.filetransfer.utils.FilePathUtils;
import com.nordelor.filetransfer.utils.L;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Pulls thumbnails, then file contents, from a sender over one TCP connection on a background
 * thread, and reports progress through local broadcasts.
 */
public class FileFetcherManager {

    private Context mContext;

    /**
     * Written only by the fetcher thread and read from other threads, hence volatile. Counts file
     * bytes only, never thumbnails.
     */
    private volatile long mReceivedFileSize;

    private FetcherThread mFetcherThread;

    private List<FileEntity> mFileEntityList;

    private String mIp;

    private int mPort;

    private String mRootPath;

    /**
     * Grows across the run; each file_fetched broadcast carries every id received so far.
     */
    private ArrayList<String> mFetchedFileIds;

    public FileFetcherManager(Context context, String ip, int port, String rootPath, List<FileEntity> entities) {
        this.mContext = context;
        this.mFileEntityList = entities;
        this.mIp = ip;
        this.mPort = port;
        this.mRootPath = rootPath;
        this.mFetchedFileIds = new ArrayList<>();
    }

    public void start() {
        mFetcherThread = new FetcherThread();
        mFetcherThread.start();
    }

    public void shutdown() {
        mFetcherThread.shutdown();
    }

    public long getReceivedFileSize() {
        return mReceivedFileSize;
    }

    private class FetcherThread extends Thread {
        DataOutputStream mOutputStream;
        DataInputStream mInputStream;
        Socket mSocket;

        private long mLastLength;

        private long mLastTime;

        private long mLength;

        /**
         * Closing the socket makes blocked reads on the fetcher thread throw, ending run.
         */
        public void shutdown() {
            try {
                if (mSocket != null && !mSocket.isClosed()) {
                    mSocket.close();
                }
            } catch (IOException e) {
                //ignore
            }
        }

        /**
         * Logs throughput about once per second. Example: 2,048,000 bytes in 2000 ms is 1024
         * bytes/ms, /1024 = 1, *1000 = 1000 kB/s.
         */
        private void computeSpeed() {
            if (mLastTime == 0) {
                mLastTime = System.currentTimeMillis();
                mLastLength = mLength;
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastTime > 1000) {
                long timeDelta = currentTime - mLastTime;
                long lengthDelta = mLength - mLastLength;
                float speed = (lengthDelta * 1.0f) / timeDelta / (1024) * 1000;
                L.d("speed:" + speed + "kB/s");
                mLastTime = currentTime;
                mLastLength = mLength;
            }
        }

        /**
         * Frame: 4-byte big-endian length, then the bytes in the platform default charset, which
         * must match the sender's decoding.
         */
        private void sendMessage(String message) throws IOException {
            byte[] data = message.getBytes();
            mOutputStream.writeInt(data.length);
            mOutputStream.write(data);
            mOutputStream.flush();
        }

        /**
         * File(parent, child) joins the paths even when entity.path starts with a separator.
         */
        private File getTargetFile(FileEntity entity) {
            return new File(mRootPath, entity.path);
        }

        /**
         * Canonical forms resolve ".." and symbolic links. The file must lie strictly below the
         * root, because the search starts at its parent.
         */
        private boolean isInsideRoot(File file) throws IOException {
            File base = new File(mRootPath, "").getCanonicalFile();
            File current = file.getCanonicalFile().getParentFile();
            while (current != null) {
                if (current.equals(base)) {
                    return true;
                }
                current = current.getParentFile();
            }
            return false;
        }

        // CRC verification is not performed; every received file is accepted
        private boolean checkFileCrc32(File file, long crc32) {
            return true;
        }

        /**
         * Reads exactly length bytes from the shared stream; reading fewer or more would misalign
         * every later frame. An existing file is overwritten, and length 0 yields an empty file.
         */
        private boolean receiveFile(String path, long length, long crc32, boolean computeFileSize) throws IOException {
            L.d("receiveFile" + path);
            DataInputStream is = mInputStream;
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            BufferedOutputStream os = null;
            try {
                os = new BufferedOutputStream(new FileOutputStream(file));
                byte[] buffer = new byte[8192];
                while (length > 0) {
                    // A chunk of exactly 8192 bytes goes to the else branch. Example: 20000 bytes
                    // arrive as 8192, 8192, then 3616.
                    if (length > buffer.length) {
                        is.readFully(buffer);
                        os.write(buffer);
                        length -= buffer.length;
                        // mLength also counts thumbnail bytes, since it only feeds the speed log.
                        mLength += buffer.length;
                        if (computeFileSize) {
                            mReceivedFileSize += buffer.length;
                        }
                    } else {
                        is.readFully(buffer, 0, (int) length);
                        os.write(buffer, 0, (int) length);
                        mLength += length;
                        if (computeFileSize) {
                            mReceivedFileSize += length;
                        }
                        length = 0;
                    }
                    computeSpeed();
                }
                os.flush();
            } finally {
                if (os != null) {
                    os.close();
                }
            }
            return checkFileCrc32(file, crc32);
        }

        private void connect() throws IOException {
            L.d("try to connect file server :" + mIp + " " + mPort);
            mSocket = new Socket(mIp, mPort);
            mSocket.setTcpNoDelay(true);
            L.d("connect ok.");
            mSocket.setTrafficClass(0x1c);
            mSocket.setPerformancePreferences(1, 2, 0);

            mInputStream = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
            mOutputStream = new DataOutputStream(mSocket.getOutputStream());
        }

        private void sendRequest(ResourceRequest request) throws IOException {
            String body = new Gson().toJson(request);
            sendMessage(body);
        }

        private void requestThumbnail(FileEntity entity) throws IOException {
            ResourceRequest request = ResourceRequest.newResourceRequest(entity.id, "action_get_thumbnail");
            L.d("requestThumbnail " + entity.fileName + " " + entity.id);
            sendRequest(request);
            L.d("try to receive thumbnail");
            if (recv(request.resourceId)) {
                L.d("receive thumbnail success.");
                Intent intent = new Intent("action_thumbnail");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }

        private void requestFile(FileEntity entity) throws IOException {
            ResourceRequest request = ResourceRequest.newResourceRequest(entity.id, "action_get_resource");
            L.d("requestFile" + entity.fileName + " " + entity.id);
            sendRequest(request);
            if (recv(request.resourceId)) {
                L.d("receive file success.");
                Intent intent = new Intent("action_file_fetched");
                mFetchedFileIds.add(entity.id);
                // Copied so that later additions don't change the list already handed to the
                // broadcast.
                intent.putExtra("ids", new ArrayList<>(mFetchedFileIds));
                intent.putExtra("current_id", entity.id);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }

        private boolean recv(String resourceId) throws IOException {
            L.d("try to recv:" + resourceId + mSocket.isInputShutdown());
            InputStream is = mSocket.getInputStream();
            byte[] tmp = new byte[4096];
            int len = 0;
            L.d("read");
            while ((len = is.read(tmp, 0, len)) > 0) {
                L.d("read len:" + len);
            }
            // Response header frame, capped at 1 << 20 = 1,048,576 bytes; a length of 0 or less,
            // or above the cap, yields false without reading the body.
            int length = mInputStream.readInt();
            L.d("recv length:" + length);
            if (length <= 0 || length > 1 << 20) {
                L.d("length is " + length);
                return false;
            }
            byte[] buffer = new byte[length];
            mInputStream.readFully(buffer);
            String json = new String(buffer);
            L.d("response:" + json);
            Gson gson = new Gson();
            ResourceResponse response = gson.fromJson(json, ResourceResponse.class);
            if (response.requestAction.equals("action_get_thumbnail")) {
                return receiveFile(FilePathUtils.getThumbnailFilePath(resourceId).getAbsolutePath(), response.length, 0, false);
            } else if (response.requestAction.equals("action_get_resource")) {
                // Entities arrive back to back on the stream in listed order, each exactly
                // entity.size bytes long.
                for (FileEntity entity : response.fileEntities) {
                    File target = getTargetFile(entity);
                    if (!isInsideRoot(target)) {
                        // Throwing instead of returning false aborts the whole run before any byte
                        // of this entry is written.
                        throw new IOException("file path outside of root folder: " + entity.path);
                    }
                    if (!receiveFile(target.getAbsolutePath(), entity.size, 0, true)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        void sayBye() throws IOException {
            ResourceRequest request = ResourceRequest.newResourceRequest(null, "action_terminate");
            sendRequest(request);
        }

        @Override
        public void run() {
            L.d("[FileFetcherManager][START]");
            try {
                try {
                    connect();
                    L.d("[FileFetcherManager] connect ok");
                    for (FileEntity entity : mFileEntityList) {
                        requestThumbnail(entity);
                    }
                    for (FileEntity entity : mFileEntityList) {
                        requestFile(entity);
                    }
                    sayBye();
                } finally {
                    // Closed even when sayBye or an earlier step fails.
                    if (mSocket != null) {
                        mSocket.close();
                    }
                }
            } catch (IOException e) {
                L.e(e);
            }
            long length = 0;
            for (FileEntity entity : mFileEntityList) {
                length += entity.size;
            }
            // Success means the received bytes equal the sum of requested sizes; a short or
            // aborted run reports interrupted.
            if (length != mReceivedFileSize) {
                Intent intent = new Intent("action_transfer_interrupted");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } else {
                Intent intent = new Intent("action_transfer_finished");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            L.d("[FileFetcherManager][END]");
        }
    }
}
