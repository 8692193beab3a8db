package com.nordelor.filetransfer.core.common.protocol.message;

/**
 * Payload of the discovery broadcast; port 0 means the message server is not bound yet.
 */
public class ServerEntity {

    public int port;

    public String name;

}
