package com.lorratec.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Null for null.
     */
    public static String toString(CharSequence s) {
        return s == null ? null : s.toString();
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static String toString(InputStream in, String charset) throws IOException {
        // The whole stream is held in memory. Malformed bytes are replaced, not rejected.
        return new String(IOUtil.readAll(in), charset);
    }

    /**
     * The file's stream is closed here even when reading or decoding fails. Errors from close are
     * ignored.
     */
    public static String toString(File file, String charset) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return toString(in, charset);
        } finally {
            IOUtil.closeQuietly(in);
        }
    }
}
