package com.nordelor.filetransfer.utils;

import com.lorratec.lock.util.MD5Utils;

public class Md5 {
    /**
     * The MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits.
     */
    public static String md5Hex(String text) {
        // The result is whatever the lock SDK's helper returns for text.
        return MD5Utils.MD5(text);
    }
}
