/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of
 * a string key and one shared IV array, and unwraps server replies. The reply path runs
 * safeBase64Decode, then the byte form of decrypt256, then decompress to undo GZIP, then UTF-8
 * decoding. Each stage prints and swallows its exceptions and returns null (or empty data) instead
 * of throwing, so callers must test the result. The encrypt side mirrors this by Base64-encoding
 * the cipher output.
 */
package com.quavivia.client.model.http;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCiphers {

    private static final String DEFAULT_CHARSET = "UTF-8";

    private static final int BUFFER_SIZE = 1024;

    /**
     * Both directions use this same array, so data can only be decrypted with the IV bytes it was
     * encrypted with; changing the array makes previously encrypted data unreadable.
     */
    private static byte[] IV_BYTES = new byte[16];


    private static final String ENCRYPT = "AES";

    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    /**
     *
     * @param key 密钥
     * @param value 需要加密的源字符串
     * @return 加密后的字节，失败时为 null
     */
    public static final byte[] encrypt256(String key,String value){
        byte[] resultByte = null;
        try {
            byte[] src = value.getBytes(DEFAULT_CHARSET);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(IV_BYTES);
            // AES accepts only 16, 24 or 32 key bytes, so a key whose UTF-8 form has another
            // length makes init throw and the method returns null; a 32-byte key selects AES-256.
            SecretKeySpec newKey = new SecretKeySpec(key.getBytes(DEFAULT_CHARSET), ENCRYPT);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, newKey,ivSpec);
            // PKCS5 padding always adds bytes up to the next multiple of 16, so a 5-byte input
            // gives 16 bytes and a 16-byte input gives 32.
            resultByte = cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultByte;

    }

    /**
     * 256加密后进行 Base64 编码
     * @param key
     * @param value
     * @return String，失败时为 null
     */
    public static final String encrypt256Base64String(String key,String value){
        byte[] resultByte = encrypt256(key, value);
        // Flag 0 is Base64.DEFAULT, which inserts a line break every 76 output characters.
        return (resultByte != null ? Base64.encodeToString(resultByte, 0) : null);
    }

    /**
     *
     * @param key 密钥
     * @param encrypt 需要解密的源字节
     * @return 解密后的字节，失败时为 null
     */
    public static final byte[] decrypt256(String key,byte[] encrypt){
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(IV_BYTES);
        byte[] resultByte = null;
        SecretKeySpec newKey = null;
        try {
            newKey = new SecretKeySpec(key.getBytes(DEFAULT_CHARSET), ENCRYPT);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, newKey,ivSpec);
            // A wrong key or corrupted data raises a padding error, and an input length that is
            // not a multiple of 16 raises a block-size error; both are caught and give null.
            resultByte = cipher.doFinal(encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultByte;
    }

    // Falls back to decoding the part before the first '=' without padding
    private static byte[] safeBase64Decode(final String encrypt){
        byte[] src = null;
        try{
            src = Base64.decode(encrypt.getBytes(), Base64.DEFAULT);
        }catch(Exception e) {
            // Keeps only the text before the first '=' and decodes it unpadded, so for input
            // "xxxx==junk" only "xxxx" is decoded; if this also fails, null is returned.
            String tempStr = encrypt.split("=")[0];
            try{
                src = Base64.decode(tempStr.getBytes(), Base64.NO_PADDING);
            }catch(Exception e2) {
                e2.printStackTrace();
            }
        }
        return src;
    }

    /**
     *
     * @param key
     * @param encrypt base64 encode by byte
     */
    public static final String decrypt256WithUnzip(String key,String encrypt){

        byte[] src = safeBase64Decode(encrypt);
        if (src != null) {
            src = decrypt256(key, src);
            if (src != null) {
                try {
                    src = decompress(src);
                    // decompress never returns null: input that is not GZIP gives an empty array,
                    // so the result here is an empty string rather than null.
                    return new String(src, DEFAULT_CHARSET);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        return null;
    }

    /**
     *
     * @param key 密钥
     * @param encrypt 需要解密的源字符串
     */
    public static final String decrypt256(String key,String encrypt){

        // Unlike decrypt256WithUnzip there is no fallback decode, so malformed Base64 throws
        // IllegalArgumentException to the caller.
        byte[] src = Base64.decode(encrypt.getBytes(), Base64.DEFAULT);
        src = decrypt256(key, src);
        if (src != null) {
            try {
                return new String(src, DEFAULT_CHARSET);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return null;
    }


    /**
     * Copies in 1024-byte chunks. An IOException stops the copy but leaves the bytes already
     * written in os. The method closes gis and is, but leaves os open for the caller to close.
     */
    public static void decompress(InputStream is, OutputStream os) {
        GZIPInputStream gis = null;
        try {
            gis = new GZIPInputStream(is);
            int count;
            byte data[] = new byte[BUFFER_SIZE];
            while ((count = gis.read(data, 0, BUFFER_SIZE)) != -1) {
                os.write(data, 0, count);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            close(gis);
            close(is);
        }
    }

    /**
     * Returns whatever the stream copy wrote before any error, so a corrupt or non-GZIP input
     * yields a short or empty array, never null.
     */
    public static byte[] decompress(byte[] compressedData) {
        byte[] data = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        decompress(bais, baos);
        data = baos.toByteArray();
        try{
            baos.flush();
        }catch(IOException e) {
            e.printStackTrace();
        }finally {
            close(baos);
            close(bais);
        }
        return data;
    }

    /**
     * Null-safe and swallows close errors, so cleanup in finally blocks never throws.
     */
    private static void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Same contract as the InputStream overload: ignores null and discards close failures.
     */
    private static void close(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
            }

        }
    }
}
