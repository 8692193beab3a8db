package com.inmobi.ads;

/**
 * Stand-in for InMobi's InMobiAdRequestStatus.
 */
public class InMobiAdRequestStatus {
    public enum StatusCode {
        NO_FILL, REQUEST_INVALID
    }

    private final StatusCode mCode;

    public InMobiAdRequestStatus(StatusCode code) {
        mCode = code;
    }

    public StatusCode getStatusCode() {
        return mCode;
    }
}
