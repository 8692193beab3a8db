package com.lorratec.util;

/**
 * Decrypts the SDKs' config responses: the DES and Base64 of {@link Crypters.DesKey8Base64Crypter}.
 */
public class CryptUtil {

    /**
     * Returns null when the data can't be decrypted with the key.
     */
    public static byte[] decrypt(byte[] data, String key) {
        try {
            // Any failure, including a bad key or bad Base64, gives null, so callers must check
            // for it.
            return new Crypters.DesKey8Base64Crypter(key).decrypt(data);
        } catch (Exception e) {
            return null;
        }
    }
}
