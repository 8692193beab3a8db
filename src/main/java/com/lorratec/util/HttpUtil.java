package com.lorratec.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * GETs the url and returns the body as UTF-8 text; throws on any failure or a status that
     * isn't 2xx.
     */
    public static String doGet(String url, String userAgent) throws IOException {
        return new String(doGetBytes(url, userAgent), "utf-8");
    }

    /**
     * Reads the whole body into memory. The stream and the connection are released on every path,
     * including a bad status or a failed read.
     */
    public static byte[] doGetBytes(String url, String userAgent) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            // Each limit is 15 s: one for the connect, one for each wait between reads. A slow but
            // steady body can take longer in total.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            // The status is checked before the body is read, so an error reply is reported with
            // its code, e.g. "HTTP 404 <url>".
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            in = connection.getInputStream();
            return IOUtil.readAll(in);
        } finally {
            IOUtil.closeQuietly(in);
            connection.disconnect();
        }
    }
}
