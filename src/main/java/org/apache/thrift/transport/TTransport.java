package org.apache.thrift.transport;

import org.apache.thrift.TException;

/**
 * Byte channel under a protocol. A read may return fewer bytes than asked for.
 */
public abstract class TTransport {
    /**
     * Reads up to len bytes into buf; returns the count read, or -1 at the end.
     */
    public abstract int read(byte[] buf, int off, int len) throws TException;

    public abstract void write(byte[] buf, int off, int len) throws TException;

    public abstract void flush() throws TException;

    public abstract void close();
}
