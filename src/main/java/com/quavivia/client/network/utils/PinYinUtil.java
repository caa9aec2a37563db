/*
 * getFirstSpell runs each char through firstLetter, lowercases the answer and trims the joined
 * string. firstLetter encodes a non-ASCII char to GB2312 and looks up its two-byte code in the
 * half-open ranges that STARTS defines for LETTERS.
 */
package com.quavivia.client.network.utils;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母（按 GB2312 一级汉字的拼音排序区段取首字母）
 */
public class PinYinUtil {

    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /** GB2312 code of the first level-1 character of each letter above, and the end of level 1. */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * 每个汉字取拼音首字母，其它字符原样（字母转小写），例如 "张三a" → "zsa"
     */
    public static String getFirstSpell(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            builder.append(Character.toLowerCase(firstLetter(c)));
        }
        // trim also drops leading and trailing spaces that were in the input, not only ones
        // produced here.
        return builder.toString().trim();
    }

    private static char firstLetter(char c) {
        if (c < 0x80) {
            // ASCII passes through and is only lowercased by the caller, so 'A' becomes 'a'.
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // A char that does not encode to two bytes has no code to look up and is returned as it
        // is.
        if (bytes.length < 2) {
            return c;
        }
        // The lead byte goes high and the trail byte low, each masked to 0..255 so the signed
        // bytes do not sign-extend.
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < LETTERS.length; i++) {
            // Each range includes STARTS[i] and excludes STARTS[i+1]. STARTS has one entry more
            // than LETTERS, so i+1 stays in bounds, and a code outside every range falls through
            // unchanged.
            if (code >= STARTS[i] && code < STARTS[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
