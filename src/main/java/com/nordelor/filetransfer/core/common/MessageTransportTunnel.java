package com.nordelor.filetransfer.core.common;

import com.nordelor.filetransfer.core.common.protocol.message.FileTransferRequestMessage;
import com.nordelor.filetransfer.core.common.protocol.message.Message;
import com.nordelor.filetransfer.core.common.protocol.message.ProfileMessage;
import com.nordelor.filetransfer.core.common.protocol.message.TextMessage;
import com.nordelor.filetransfer.utils.L;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The message channel between the two devices. Each message is one frame, as on the file channel:
 * its length as a big-endian int, then the message as JSON. A reader thread turns frames back into
 * messages by their "type" (0 text, 1 profile, 2 file request), marks them as coming from the
 * peer's address and hands them to the listener. The tunnel closes at the end of the stream or on
 * any error.
 */
public class MessageTransportTunnel {
    /**
     * 1 << 20 = 1,048,576 bytes, the largest frame accepted. A longer or non-positive length
     * closes the tunnel instead of allocating it.
     */
    private static final int MAX_FRAME_LENGTH = 1 << 20;

    private final Socket mSocket;
    private final DataInputStream mInputStream;
    private final DataOutputStream mOutputStream;
    /**
     * Set by shutdown from any thread and read by the reader loop.
     */
    private volatile boolean mClosed;
    private volatile MessageReceivedListener mMessageReceivedListener;

    public MessageTransportTunnel(Socket socket) throws IOException {
        mSocket = socket;
        mInputStream = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        mOutputStream = new DataOutputStream(socket.getOutputStream());
    }

    public void setMessageReceivedListener(MessageReceivedListener listener) {
        mMessageReceivedListener = listener;
    }

    public void start() {
        new Thread() {
            @Override
            public void run() {
                L.d("[MessageTransportTunnel][START]");
                try {
                    // The flag alone doesn't unblock a pending readInt. Closing the socket in
                    // shutdown does, and that ends the loop with an IOException.
                    while (!mClosed) {
                        int length = mInputStream.readInt();
                        if (length <= 0 || length > MAX_FRAME_LENGTH) {
                            throw new IOException("bad message length " + length);
                        }
                        byte[] buffer = new byte[length];
                        // Blocks until the whole frame arrives. End of stream mid-frame throws
                        // EOFException and closes the tunnel.
                        mInputStream.readFully(buffer);
                        // An unknown type gives null and the frame is skipped. Invalid JSON throws
                        // and closes the tunnel.
                        Message message = parse(new String(buffer, "UTF-8"));
                        // Read once, so the listener can't become null between the check and the
                        // call.
                        MessageReceivedListener listener = mMessageReceivedListener;
                        if (message != null && listener != null) {
                            listener.onMessageArrive(MessageTransportTunnel.this, message);
                        }
                    }
                } catch (IOException e) {
                    L.e(e);
                } catch (JSONException e) {
                    L.e(e);
                }
                // Reached after end of stream, a bad frame or a read error, so the socket is
                // closed in each of these cases.
                shutdown();
                L.d("[MessageTransportTunnel][END]");
            }
        }.start();
    }

    private Message parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        int type = json.optInt("type", -1);
        Message message;
        if (type == 0) {
            TextMessage text = new TextMessage();
            text.loadWithJson(json);
            message = text;
        } else if (type == 1) {
            ProfileMessage profile = new ProfileMessage();
            profile.loadWithJson(json);
            message = profile;
        } else if (type == 2) {
            FileTransferRequestMessage request = new FileTransferRequestMessage();
            request.loadWithJson(json);
            message = request;
        } else {
            L.d("unknown message:" + body);
            return null;
        }
        // Set after loadWithJson, so these values stand whatever it loaded.
        message.type = type;
        message.from = mSocket.getInetAddress().getHostAddress();
        return message;
    }

    public boolean isClosed() {
        return mClosed;
    }

    /**
     * Writes one frame. Called from several threads, so writes don't interleave. A failed write
     * closes the tunnel.
     */
    public synchronized void sendMessage(Message message) {
        try {
            // The peer's parse reads "type" from this JSON, so a message whose type isn't 0, 1 or
            // 2 is dropped there.
            byte[] data = new Gson().toJson(message).getBytes("UTF-8");
            // The length counts bytes of the UTF-8 form, not characters. The peer rejects frames
            // over 1,048,576 bytes.
            mOutputStream.writeInt(data.length);
            mOutputStream.write(data);
            mOutputStream.flush();
        } catch (IOException e) {
            L.e(e);
            shutdown();
        }
    }

    /**
     * Both the reader and a failed write call this, so it may run twice. Closing an already closed
     * socket does nothing.
     */
    public void shutdown() {
        mClosed = true;
        try {
            mSocket.close();
        } catch (IOException e) {
            L.e(e);
        }
    }
}
