package com.quavivia.client.user.utils.time;

public class TextUtil {

	/**
	 * True for null and "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
