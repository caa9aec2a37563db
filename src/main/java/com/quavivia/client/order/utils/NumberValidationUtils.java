package com.quavivia.client.order.utils;

import java.text.DecimalFormat;

public class NumberValidationUtils {

	/**
	 * True when the string is a number with a fraction other than zero, e.g. "12.5" but not
	 * "12.0" or "12".
	 */
	public static boolean isDecimal(String str) {
		if (str == null || !str.matches("[-+]?\\d+\\.\\d+")) {
			return false;
		}
		String fraction = str.substring(str.indexOf('.') + 1);
		return !fraction.matches("0+");
	}

	/**
	 * The price with at most two decimals, e.g. 12.5 gives "12.5" and 12.345 gives "12.35".
	 */
	public static String formatPrice(float price) {
		return new DecimalFormat("0.##").format(price);
	}
}
