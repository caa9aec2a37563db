/*
 * Converts between an int and four little-endian bytes, least significant first, and the two
 * methods undo each other; for example, 0x01020304 maps to {0x04, 0x03, 0x02, 0x01} and back.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

/**
 * 字节转换
 * */
public final class ByteConverter {
    /*
     * 将长度为4的字节数组转换为整数
     */
    public static int bytesToInt(byte[] src) {
        if (src == null || src.length != 4) {
            throw new IllegalArgumentException("Four bytes are required for an integer.");
        }

        // Each shifted byte is masked so the sign extension of a negative byte does not spill into
        // higher bits; for example, (byte) 0xFF contributes 0xFF, not -1.
        int value = (src[0] & 0xFF) | ((src[1] << 8) & 0xFF00)
                | ((src[2] << 16) & 0xFF0000) | ((src[3] << 24) & 0xFF000000);
        return value;
    }

    /*
     * 将整数转换为长度为4的字节数组
     */
    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) (value & 0x000000FF);
        src[1] = (byte) ((value & 0x0000FF00) >> 8);
        src[2] = (byte) ((value & 0x00FF0000) >> 16);
        src[3] = (byte) ((value & 0xFF000000) >> 24);
        return src;
    }
}
