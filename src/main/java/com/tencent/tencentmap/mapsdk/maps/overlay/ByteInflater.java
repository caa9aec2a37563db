/*
 * Decompresses a zlib-deflated byte array fully into memory, returning the inflated bytes, or null
 * with a logged error when reading fails; the stream is closed on every path.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class ByteInflater {
    public static byte[] inflate(byte[] source) {
        final InflaterInputStream stream = new InflaterInputStream(new ByteArrayInputStream(source));
        byte[] result = new byte[0];
        try {
            final byte[] buffer = new byte[1024];
            while (true) {
                try {
                    // The result array is regrown by copying on every read; reads of 1024, 1024
                    // and 452 bytes produce lengths 1024, 2048 and then 2500.
                    int len = stream.read(buffer);
                    if (len > 0) {
                        int newread = result.length + len;
                        byte[] tempResult = new byte[newread];
                        System.arraycopy(result, 0, tempResult, 0, result.length);
                        System.arraycopy(buffer, 0, tempResult, result.length, len);
                        result = tempResult;
                    } else {
                        return result;
                    }
                } catch (IOException e) {
                    Logger.error("inflate get exception:"
                            + e.getMessage());
                    return null;
                }
            }
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }
}
