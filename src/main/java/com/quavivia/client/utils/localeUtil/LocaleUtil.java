/*
 * Formats the default locale as a lowercase language-country tag.
 */
package com.quavivia.client.utils.localeUtil;

import java.util.Locale;

public class LocaleUtil {

	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		String language = locale.getLanguage();
		// Chinese in China yields "zh-cn"; no country yields "en-".
		String la = language + "-" + country;
		la = la.toLowerCase();
		return la;
	}

}
