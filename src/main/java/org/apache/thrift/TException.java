package org.apache.thrift;

public class TException extends Exception {
    public TException(String message) {
        super(message);
    }

    /**
     * Used to wrap JSON, encoding and number-format failures.
     */
    public TException(Throwable cause) {
        super(cause);
    }
}
