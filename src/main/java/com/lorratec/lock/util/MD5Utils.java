package com.lorratec.lock.util;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * The MD5 of the string's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String MD5(String s) {
        try {
            // MD5 and UTF-8 are always present on the platform; a null string also ends up wrapped
            // below.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // A negative byte prints unsigned: -1 becomes "ff", 10 becomes "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
