/*
 * Builds a reply the way the server encodes one, then checks that AesCiphers.decrypt256WithUnzip
 * undoes it and that a different key yields null instead of text.
 */
package com.quavivia.client.model.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply encoding of the server: Base64 of AES-256-CBC (zero IV) of gzip of JSON. */
@RunWith(RobolectricTestRunner.class)
public class AesCiphersTest {
    /**
     * Thirty-two ASCII characters give a 32-byte key, which selects AES-256.
     */
    private static final String KEY = "0123456789abcdef0123456789abcdef";

    /**
     * Mirrors the reply encoding step by step: gzip the UTF-8 JSON, then encrypt with the key's
     * UTF-8 bytes and a 16-byte zero IV, then Base64 with the DEFAULT flags, which wrap long
     * output into lines.
     */
    private static String encode(String key, String json) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // The gzip stream is closed before its bytes are read, so the trailer is written.
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(json.getBytes(StandardCharsets.UTF_8));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        return Base64.encodeToString(cipher.doFinal(zipped.toByteArray()), Base64.DEFAULT);
    }

    @Test
    public void decrypt256WithUnzipReversesTheReplyEncoding() throws Exception {
        // Non-ASCII text checks that UTF-8 survives the whole round trip.
        String json = "{\"code\":0,\"result\":{\"city\":\"北京\"},\"msg\":\"ok\"}";
        assertEquals(json, AesCiphers.decrypt256WithUnzip(KEY, encode(KEY, json)));
    }

    @Test
    public void aWrongKeyGivesNoText() throws Exception {
        String body = encode(KEY, "{\"code\":0}");
        // A different key is expected to give null, neither garbled text nor an exception.
        assertNull(AesCiphers.decrypt256WithUnzip("fedcba9876543210fedcba9876543210", body));
    }
}
