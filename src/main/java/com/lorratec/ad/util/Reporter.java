package com.lorratec.ad.util;

/**
 * Sends tracking hits (GETs of the urls), retrying the ones that fail.
 */
public interface Reporter {
    void report(String url);
}
