package com.quavivia.client.utils;

import java.text.DecimalFormat;

public class SystemUtils {

	/**
	 * An amount in fen as yuan with two decimals, e.g. 1250 gives "12.50".
	 */
	public static String formatIntToDouble(int value) {
		return new DecimalFormat("0.00").format(value / 100.0);
	}
}
