/*
 * Strips the leading '0' characters from a string, e.g. "0012" becomes "12" and "000" becomes "".
 */
package com.quavivia.client.user.utils;

public class SubStringUtils {
    // 去掉开头的 0
    public static String subStringCode(String str) {
        char[] chars = str.toCharArray();
        int len = 0;
        // The string must be non-empty, since chars[0] is read before any check.
        if (String.valueOf(chars[0]).equals("0")) {
            for (char aChar : chars) {
                if (String.valueOf(aChar).equals("0")) {
                    len++;
                } else {
                    break;

                }
            }
        }
        return str.substring(len);
    }
}
