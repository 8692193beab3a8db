package org.apache.thrift.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.thrift.TException;

/**
 * A transport over a stream: reading from an InputStream, or writing to an OutputStream.
 */
public class TIOStreamTransport extends TTransport {
    /**
     * Each constructor sets exactly one stream and leaves the other null, so an instance either
     * reads or writes, never both.
     */
    private InputStream inputStream;
    private OutputStream outputStream;

    public TIOStreamTransport(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public TIOStreamTransport(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TException {
        if (inputStream == null) {
            throw new TException("not readable");
        }
        try {
            // Passes the stream's count through unchanged, including -1 at end of stream.
            return inputStream.read(buf, off, len);
        } catch (IOException e) {
            throw new TException(e);
        }
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TException {
        if (outputStream == null) {
            throw new TException("not writable");
        }
        try {
            outputStream.write(buf, off, len);
        } catch (IOException e) {
            throw new TException(e);
        }
    }

    @Override
    public void flush() throws TException {
        // On a read-only transport, flush does nothing.
        if (outputStream != null) {
            try {
                outputStream.flush();
            } catch (IOException e) {
                throw new TException(e);
            }
        }
    }

    @Override
    public void close() {
        // Errors on close are dropped. Both fields end up null, so any later read or write throws.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException ignored) {
        }
        inputStream = null;
        outputStream = null;
    }
}
