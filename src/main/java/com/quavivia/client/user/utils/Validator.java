package com.quavivia.client.user.utils;

import java.util.regex.Pattern;

/**
 * Input checks of the sign-in and identity screens.
 */
public class Validator {

	/** 6 to 16 letters and digits. */
	public static final String REGEX_PASSWORD = "^[a-zA-Z0-9]{6,16}$";

	/** A mainland identity card number: 15 digits, or 17 digits and a digit or X. */
	public static final String REGEX_ID_CARD = "(^\\d{15}$)|(^\\d{17}([0-9]|X|x)$)";

	public static final String REGEX_NUM = "^[0-9]+$";

	public static boolean isPassword(String password) {
		return password != null && Pattern.matches(REGEX_PASSWORD, password);
	}

	public static boolean isIdCard(String idCard) {
		return idCard != null && Pattern.matches(REGEX_ID_CARD, idCard);
	}

	public static boolean isNum(String str) {
		return str != null && Pattern.matches(REGEX_NUM, str);
	}
}
