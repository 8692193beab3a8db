package com.lorratec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DES + Base64 streams, and CryptUtil over the same cipher. */
@RunWith(RobolectricTestRunner.class)
public class CryptersTest {
    private static final byte[] TEXT = "{\"status\":\"success\",\"msg\":\"é\"}".getBytes(StandardCharsets.UTF_8);

    @Test
    public void streamsEncryptToBase64TextAndDecryptBack() throws Exception {
        Crypters.Crypter crypter = new Crypters.DesKey8Base64Crypter("YOUR_CONFIG_CRYPT_KEY");
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        OutputStream out = new Crypters.CrypterOutputStream(sink, crypter);
        // Split at byte 5, which is not on an 8-byte block boundary, so the stream must join the
        // writes. close() must come before the sink is read.
        out.write(TEXT, 0, 5);
        out.write(TEXT, 5, TEXT.length - 5);
        out.close();
        byte[] encrypted = sink.toByteArray();
        // DES blocks of 8 bytes, as Base64 text
        assertEquals((TEXT.length / 8 + 1) * 8, java.util.Base64.getDecoder().decode(encrypted).length);

        InputStream in = new Crypters.CrypterInputStream(new ByteArrayInputStream(encrypted), crypter);
        // available() gives the whole decrypted length before any read.
        assertEquals(TEXT.length, in.available());
        assertArrayEquals(TEXT, StringUtil.toString(in, "utf-8").getBytes(StandardCharsets.UTF_8));

        assertArrayEquals(TEXT, CryptUtil.decrypt(encrypted, "YOUR_CONFIG_CRYPT_KEY"));
        // a body it can't decrypt gives null, which the lock and call-end configs turn into a fallback
        assertNull(CryptUtil.decrypt("not base64 des".getBytes(StandardCharsets.UTF_8), "YOUR_CONFIG_CRYPT_KEY"));
    }
}
