package com.nordelor.filetransfer.core.common;

import com.nordelor.filetransfer.core.common.protocol.message.Message;

/**
 * Told of each message that arrives on a MessageTransportTunnel, on the tunnel's reader thread.
 */
public interface MessageReceivedListener {
    /**
     * Runs on the reader thread, so a slow listener holds up later frames. UI work must be posted
     * to the main thread.
     */
    void onMessageArrive(MessageTransportTunnel tunnel, Message msg);
}
