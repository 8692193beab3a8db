package com.nordelor.filetransfer.core.common.protocol.message;

import java.io.Serializable;

/**
 * type is -1 until a subclass sets it: 0 text, 1 profile, 2 file transfer request.
 */
public abstract class Message implements Serializable {

    public int type = -1;

    public String from;

}
