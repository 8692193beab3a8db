package com.lorratec.ad.loopme;

/**
 * The failure codes of LoopMe loads.
 */
class FailedReason {
    /** No fill or another error of the network. */
    static final int UNCATEGORISED = 1;
    /** The loaded ad expired before it was shown. */
    static final int EXPIRED = 3;
}
