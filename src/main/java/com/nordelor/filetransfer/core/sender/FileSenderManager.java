/*
 * Serves one connected peer over a TCP socket. A background thread reads length-prefixed JSON
 * requests and answers each with a length-prefixed JSON response followed by raw bytes. Resource
 * ids are resolved through the ResourceManager singleton, and thumbnails are rendered to a PNG
 * file before being streamed. Every completed file send is announced by a local broadcast. The
 * thread runs until the socket is shut down, a zero-length request arrives or the peer asks to
 * terminate; it then broadcasts how the session ended and closes the socket.
 */
package com.nordelor.filetransfer.core.sender;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.core.common.protocol.file.FileEntity;
import com.nordelor.filetransfer.core.common.protocol.file.ResourceRequest;
import com.nordelor.filetransfer.core.common.protocol.file.ResourceResponse;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.utils.FilePathUtils;
import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.utils.imageloader.ImageLoadTask;
import com.nordelor.filetransfer.utils.imageloader.UriTaskDispatcher;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public class FileSenderManager {

    private Socket mSocket;
    private SenderThread mSenderThread;
    private Context mContext;
    /**
     * Holds the ids of every resource sent on this connection, in send order; each broadcast
     * carries a copy of the whole list.
     */
    private ArrayList<String> mAlreadySentIds;

    /**
     * Accessed only through the synchronized isClosed and shutdown, since the sender thread polls
     * it while other threads set it.
     */
    private boolean mClosed;
    /**
     * Written only by this manager's sender thread and read by other threads through getSendSize,
     * hence volatile. Thumbnail bytes are not counted.
     */
    private volatile long mTotal;

    public FileSenderManager(Context context, Socket socket) {
        mContext = context;
        mSocket = socket;
        mAlreadySentIds = new ArrayList<>();

        try {
            mSocket.setTcpNoDelay(true);
            // Per the Socket API these weights rank latency highest, connection time next and
            // bandwidth last. A failure in any of the three settings is only logged.
            mSocket.setPerformancePreferences(1, 2, 0);
            mSocket.setTrafficClass(0x1c);
        } catch (SocketException e) {
            e.printStackTrace();
        }


    }

    public void start() {
        mSenderThread = new SenderThread();
        mSenderThread.start();
    }

    public long getSendSize() {
        return mTotal;
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    /**
     * Only the first call closes the socket. Closing it from another thread makes a blocked read
     * or write in the sender thread throw, which ends its loop.
     */
    public synchronized void shutdown() {
        if (!mClosed) {
            mClosed = true;
            try {
                if (mSocket != null) {
                    L.d("try to shutdown the socket!!");
                    mSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class SenderThread extends Thread {
        DataInputStream mInputStream;
        DataOutputStream mDataOutputStream;
        boolean mRemoteTerminated;

        Gson mGson = new Gson();

        ResourceRequest receiveResourceRequest() throws IOException {


            // Caps one request at 102400 bytes; a fresh buffer is allocated for every request.
            byte[] buffer = new byte[100 * 1024];


            // Reads a 4-byte big-endian length. A stream closed by the peer makes readInt throw
            // EOFException, which run reports as an interruption.
            int len = mInputStream.readInt();
            if (len == 0) {
                return null;
            }

            // Example: a prefix of 150 reads exactly the next 150 bytes. A prefix of 102401 or -1
            // throws, and run's generic handler ends the session as interrupted.
            if (len > buffer.length || len < 0) {
                throw new IllegalStateException("message inputstream error.");
            }


            mInputStream.readFully(buffer, 0, len);
            String jsonString = new String(buffer, 0, len);
            return new Gson().fromJson(jsonString, ResourceRequest.class);
        }

        /**
         * Writes only the file's bytes, with no prefix of its own. A null path sends nothing, and
         * needCount decides whether the bytes are added to mTotal.
         */
        void sendRawFile(String path, boolean needCount) throws IOException {

            L.d("send file:" + path);

            if (path != null) {
                BufferedInputStream bis = null;
                try {
                    // 获取到指定路径下的文件的输入流
                    bis = new BufferedInputStream(new FileInputStream(path));

                    byte[] buf = new byte[8192];
                    int read;
                    while ((read = bis.read(buf)) > 0) {
                        mDataOutputStream.write(buf, 0, read);
                        mDataOutputStream.flush();
                        if (needCount) {
                            mTotal += read;
                        }
                    }
                } finally {
                    if (bis != null) {
                        bis.close();
                    }
                }
            }
        }


        void sendResourceResponse(ResourceResponse response) throws IOException {

            String json = mGson.toJson(response);
            L.d("sendResourceResponse" + json);
            // The prefix is the byte count in the default charset (UTF-8 on Android), not the
            // character count: one two-byte character counts as 2. It matches how
            // receiveResourceRequest decodes.
            int len = json.getBytes().length;
            mDataOutputStream.writeInt(len);
            mDataOutputStream.write(json.getBytes());
            mDataOutputStream.flush();
        }

        void dispatchResourceRequest(ResourceRequest request) throws IOException {

            L.d("dispatchResourceRequest" + request);

            // Unknown actions are ignored, and the loop reads the next request.
            if ("action_get_thumbnail".equals(request.action)) {
                sendThumbnail(request.resourceId);
            } else if ("action_get_resource".equals(request.action)) {
                sendFile(request.resourceId);
            } else if ("action_terminate".equals(request.action)) {
                goodBye();
            }
        }

        void goodBye() {
            // run reads this right after each dispatch; it ends the loop and selects the finished
            // broadcast instead of the interrupted one.
            mRemoteTerminated = true;
        }


        void sendFile(String id) throws IOException {

            L.d("send file:" + id);
            FileTransportableObject transportableObject = ResourceManager.get().getFileTransportableObject(id);
            File file = transportableObject.getFile();
            // A missing file gets no response at all.
            if (file == null || !file.exists()) {
                L.e("*******file is NULL******");
                return;
            }
            // Sent first as an index of every entity the file expands into; the raw bytes of each
            // entity then follow in the same order.
            ResourceResponse response = ResourceResponse.newResourceResponse("action_get_resource", 0L);
            response.fileEntities = FileEntity.createFileEntityList(file);

            //first resourceresponse as index
            sendResourceResponse(response);

            for (int i = 0; i < response.fileEntities.size(); i++) {
                FileEntity fileEntity = response.fileEntities.get(i);
                // Each entity's bytes come from the path cached under its own id. An uncached id
                // gives null and contributes no bytes.
                String path = ResourceManager.get().getFilePath(fileEntity.id);
                sendRawFile(path, true);
            }

            Intent intent = new Intent("action_file_sent");

            // Recorded only after all bytes are written; an exception midway skips the broadcast.
            mAlreadySentIds.add(id);
            intent.putExtra("ids", new ArrayList<>(mAlreadySentIds));
            intent.putExtra("current_id", id);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }



        void sendThumbnail(String id) throws IOException {
            L.d("send thumbnail:" + id);
            FileTransportableObject object = ResourceManager.get().getFileTransportableObject(id);
            L.d("obj:" + object.getTitle() + " " + object.getImageUri());
            Bitmap bmp = null;
            File thumbnailPath = FilePathUtils.getThumbnailFilePath(id);

            if  (!TextUtils.isEmpty(object.getImageUri())) {
                ImageLoadTask task = UriTaskDispatcher.forScheme(Uri.parse(object.getImageUri()).getScheme(), mContext, null, object.getImageUri());

                if (task != null) {
                    try {
                        bmp = task.load(object.getImageUri());
                    } catch (Exception ignored) {
                    }
                }
            }

            // Fallback order: the image URI loader, then the object's own default drawable, then
            // the built-in default item drawable.
            if (bmp == null) {
                L.d("decode bitmap use image loader failed. fail path.");

                int defaultImage = object.getDefaultImage();
                if (defaultImage != 0) {
                    bmp = BitmapFactory.decodeResource(mContext.getResources(), defaultImage);
                }

                if (bmp == null) {
                    L.d("use file as the default resource.");
                    bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ftp_default_file_transport_item);
                }
            }


            FileOutputStream fos = new FileOutputStream(thumbnailPath);
            try {
                // PNG is lossless, so the quality value of 100 does not change the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                fos.close();
            }

            // A missing or empty PNG means no response is sent for this request.
            if (thumbnailPath.exists() && thumbnailPath.length() != 0) {
                L.d("try to send resource response");
                ResourceResponse response = new ResourceResponse();
                response.requestAction = "action_get_thumbnail";
                response.defaultResource = object.getDefaultImage();
                // The peer gets the PNG's exact byte count before the raw bytes follow.
                response.length = thumbnailPath.length();
                sendResourceResponse(response);
                sendRawFile(thumbnailPath.getAbsolutePath(), false);
            }


        }

        @Override
        public void run() {

            L.d("[FileSenderManager][START]");
            try {
                mInputStream = new DataInputStream(mSocket.getInputStream());
                mDataOutputStream = new DataOutputStream(mSocket.getOutputStream());
                try {
                    // isClosed is checked only between requests; a shutdown during a blocking read
                    // ends the loop through the thrown exception instead.
                    while (!isClosed()) {
                        ResourceRequest request = receiveResourceRequest();
                        if (request == null) {
                            break;
                        }
                        dispatchResourceRequest(request);
                        if (mRemoteTerminated) {
                            break;
                        }
                    }
                } finally {
                    if (mInputStream != null) {
                        mInputStream.close();
                    }

                    if (mDataOutputStream != null) {
                        mDataOutputStream.close();
                    }
                }
            } catch (IOException e) {
                L.e(e);
            } catch (Exception e) {
                L.e(e);
            }

            // Only an action_terminate request counts as a clean end. A zero-length request, a
            // closed socket or any error is reported as an interruption.
            if (!mRemoteTerminated) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_transfer_interrupted"));
            } else {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_transfer_finished"));
            }
            L.d("[FileSenderManager][SHUTDOWN]");
            // Does nothing if shutdown already ran from another thread.
            shutdown();
        }
    }
}
