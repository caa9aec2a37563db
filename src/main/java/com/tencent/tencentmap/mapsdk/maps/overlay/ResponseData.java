/*
 * Holds a response body and decodes it with its charset, which defaults to GBK. toString returns
 * an empty string when decoding throws.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public class ResponseData {
    public byte[] data;
    public String charset = "GBK";

    @Override
    public String toString() {
        try {
            return new String(data, charset);
        } catch (Exception e) {
            return "";
        }
    }
}
