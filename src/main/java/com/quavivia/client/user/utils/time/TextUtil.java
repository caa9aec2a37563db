package com.quavivia.client.user.utils.time;

public class TextUtil {

	/**
	 * True for null, "" and the text "null" that the server sends for an absent value.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}
}
