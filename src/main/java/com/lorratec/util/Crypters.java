/*
 * Wraps whole payloads in a cipher that can be swapped for another. DesKey8Base64Crypter turns a
 * password into an 8-byte DES key, encrypts to Base64 text with no line wraps, and decrypts from
 * that text. CrypterOutputStream keeps every written byte in memory and encrypts them into the
 * wrapped stream only on close. CrypterInputStream reads its whole source on the first access,
 * decrypts that buffer in one call, and serves later reads from the decrypted copy. Data written
 * by the output stream must therefore be read back through a crypter built with the same key.
 */
package com.lorratec.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * File / Stream 加密/解密工具类
 * 
 */
public class Crypters {

    /**
     * Both methods take and return complete buffers. The stream wrappers below rely on decrypt
     * reversing encrypt for the same instance, and on setup and padding failures surfacing as
     * checked exceptions.
     */
    public static interface Crypter {
        /**
         * 加密
         * 
         * @throws java.security.InvalidKeyException
         * @throws javax.crypto.NoSuchPaddingException
         * @throws java.security.NoSuchAlgorithmException
         * @throws javax.crypto.BadPaddingException
         * @throws javax.crypto.IllegalBlockSizeException
         */
        byte[] encrypt(byte[] data) throws InvalidKeyException,
                NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException,
                NoSuchPaddingException;

        /**
         * 解密
         * 
         * @throws java.security.InvalidKeyException
         * @throws javax.crypto.NoSuchPaddingException
         * @throws java.security.NoSuchAlgorithmException
         * @throws javax.crypto.BadPaddingException
         * @throws javax.crypto.IllegalBlockSizeException
         */
        byte[] decrypt(byte[] data) throws InvalidKeyException,
                NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException,
                NoSuchPaddingException;

    }

    /**
     * Encrypted output is Base64 text rather than raw cipher bytes, so decrypt must be given that
     * Base64 form; each of the two Ciphers is built on first use and then reused.
     */
    public static class DesKey8Base64Crypter implements Crypter {
        /**
         * 取长度为8 的key
         */
        public static byte[] getKey8(String password) {
            // Copies at most the first 8 bytes of the password, encoded in the platform default
            // charset. A shorter password leaves the remaining bytes zero, so "abc" gives a, b, c
            // and then five zero bytes. A longer one is cut off, so passwords that share their
            // first 8 bytes give the same key. A null password throws inside the try and makes the
            // method return null.
            byte[] key = null;
            try {
                final byte[] passwordBytes = password.getBytes();
                key = new byte[8];
                for (int i = 0; i < key.length && i < passwordBytes.length; i++) {
                    key[i] = passwordBytes[i];
                }
            } catch (Exception e) {
                e.printStackTrace();
                key = null;
            }
            return key;
        }

        /**
         * Raw DES key bytes from getKey8, used by both the encrypting and the decrypting Cipher.
         */
        final byte[] mPassword;
        /**
         * Stays null until ensureEncrypter runs, then is kept for all later encrypt calls;
         * mDecrypter follows the same rule through ensureDecrypter.
         */
        Cipher mEncrypter;
        Cipher mDecrypter;

        public DesKey8Base64Crypter(String password) throws IOException {
            mPassword = getKey8(password);
            // Rejects key arrays of any other length with an IOException before any Cipher is
            // created.
            if (mPassword.length != 8 && mPassword.length != 16
                    && mPassword.length != 32) {
                throw new IOException("Des key length must be 8/16/32");
            }
        }

        @SuppressLint("TrulyRandom")
        void ensureEncrypter() throws InvalidKeyException,
                NoSuchAlgorithmException, NoSuchPaddingException {
            if (mEncrypter == null) {
                final SecretKeySpec keySpec = new SecretKeySpec(mPassword,
                        "DES");
                // Cipher.getInstance with the bare algorithm name leaves mode and padding to the
                // provider's defaults, so both ends need providers with the same defaults for
                // decrypt to read encrypt's output.
                final Cipher encrypter = Cipher.getInstance("DES");
                encrypter.init(Cipher.ENCRYPT_MODE, keySpec);
                mEncrypter = encrypter;
            }

        }

        @Override
        public byte[] encrypt(byte[] data) throws InvalidKeyException,
                NoSuchAlgorithmException, BadPaddingException,
                IllegalBlockSizeException, NoSuchPaddingException {
            ensureEncrypter();
            // NO_WRAP keeps the Base64 on a single line with no newline characters; decrypt
            // decodes with the same flag.
            return Base64.encode(mEncrypter.doFinal(data), Base64.NO_WRAP);
        }

        void ensureDecrypter() throws InvalidKeyException,
                NoSuchAlgorithmException, NoSuchPaddingException {
            if (mDecrypter == null) {
                final SecretKeySpec keySpec = new SecretKeySpec(mPassword,
                        "DES");
                final Cipher decrypter = Cipher.getInstance("DES");
                decrypter.init(Cipher.DECRYPT_MODE, keySpec);
                mDecrypter = decrypter;
            }
        }

        @Override
        public byte[] decrypt(byte[] data) throws InvalidKeyException,
                NoSuchAlgorithmException, BadPaddingException,
                IllegalBlockSizeException, NoSuchPaddingException {
            ensureDecrypter();
            // Decodes the Base64 first and then decrypts. Input that is not valid Base64 makes
            // Base64.decode throw IllegalArgumentException, which is unchecked and not among the
            // declared exceptions.
            return mDecrypter.doFinal(Base64.decode(data, Base64.NO_WRAP));
        }
    }

    /**
     * Decryption waits until the first call to read, available, skip, mark, markSupported or
     * reset. After that, every call is passed to the in-memory decrypted stream, so the whole
     * plaintext is held in memory.
     */
    public static class CrypterInputStream extends InputStream {
        protected final InputStream mIn;
        protected final Crypter mCrypter;
        /**
         * Null until ensureDecrypt succeeds; once set, it holds the complete plaintext.
         */
        protected ByteArrayInputStream mDecryptedIn;

        /**
         * Drains mIn to end of stream in 256-byte chunks, because the crypter only works on whole
         * buffers; an empty source still yields an empty array that is passed to decrypt. A
         * crypter failure is wrapped in an IOException and leaves mDecryptedIn null, so the next
         * call reads on from wherever mIn stopped.
         */
        void ensureDecrypt() throws IOException {
            if (mDecryptedIn == null) {
                final ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                final byte[] buffer = new byte[256];
                int byteCount;
                while ((byteCount = mIn.read(buffer)) >= 0) {
                    bytesOut.write(buffer, 0, byteCount);
                }
                bytesOut.close();
                try {
                    final byte[] buf = bytesOut.toByteArray();
                    final byte[] bytes = mCrypter.decrypt(buf);
                    mDecryptedIn = new ByteArrayInputStream(bytes);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        }

        /**
         * Serves mark and markSupported, whose signatures cannot throw IOException; a failure is
         * only printed.
         */
        void ensureDecryptNoThrow() {
            try {
                ensureDecrypt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public CrypterInputStream(InputStream in, Crypter crypter) {
            mIn = in;
            mCrypter = crypter;
        }

        @Override
        public int available() throws IOException {
            ensureDecrypt();
            return mDecryptedIn.available();
        }

        @Override
        public void close() throws IOException {
            // The null check lets close work on a stream built with a null source; the decrypted
            // buffer is closed only if it was created.
            if (mIn != null) {
                mIn.close();
            }
            if (mDecryptedIn != null) {
                mDecryptedIn.close();
            }
        }

        @Override
        public synchronized void mark(int readLimit) {
            ensureDecryptNoThrow();
            mDecryptedIn.mark(readLimit);
        }

        @Override
        public boolean markSupported() {
            ensureDecryptNoThrow();
            return mDecryptedIn.markSupported();
        }

        @Override
        public int read() throws IOException {
            ensureDecrypt();
            return mDecryptedIn.read();
        }

        @Override
        public int read(byte[] buf, int offset, int byteCount)
                throws IOException {
            ensureDecrypt();
            // Returns -1 once the decrypted bytes run out, as ByteArrayInputStream does.
            return mDecryptedIn.read(buf, offset, byteCount);
        }

        @Override
        public synchronized void reset() throws IOException {
            // Mark and reset act on the decrypted bytes, not on the wrapped source.
            ensureDecrypt();
            mDecryptedIn.reset();
        }

        @Override
        public long skip(long byteCount) throws IOException {
            ensureDecrypt();
            return mDecryptedIn.skip(byteCount);
        }
    }

    /**
     * Nothing reaches mOut before close: each write only grows mPlainOut, and close encrypts the
     * whole buffer and writes it in one call.
     */
    public static class CrypterOutputStream extends OutputStream {

        protected final OutputStream mOut;
        protected final Crypter mCrypter;
        protected final ByteArrayOutputStream mPlainOut;

        public CrypterOutputStream(OutputStream out, Crypter crypter) {
            mOut = out;
            mCrypter = crypter;
            mPlainOut = new ByteArrayOutputStream();
        }

        @Override
        public void write(int oneByte) {
            mPlainOut.write(oneByte);
        }

        @Override
        public void close() throws IOException {
            // Encryption or write failures are rethrown wrapped in an IOException. The finally
            // block still closes mOut, and in that case nothing, or only part of the result, may
            // have been written.
            try {
                mPlainOut.close();
                final byte[] buf = mPlainOut.toByteArray();
                final byte[] bytes = mCrypter.encrypt(buf);
                mOut.write(bytes);
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                mOut.close();
            }
        }

        /**
         * Does not pass the flush on to mOut, because no encrypted bytes exist until close.
         */
        @Override
        public void flush() {
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            mPlainOut.write(buffer);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            mPlainOut.write(buffer, offset, count);
        }

    }
}
