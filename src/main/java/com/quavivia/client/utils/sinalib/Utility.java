/*
 * Parses a redirect URL into a Bundle. The query before '#' is decoded first, then the fragment,
 * so a key present in both keeps the fragment's value.
 */
package com.quavivia.client.utils.sinalib;

import android.net.Uri;
import android.os.Bundle;

/**
 * 工具方法
 */
public class Utility {

	/**
	 * 把回调地址的 query 与 fragment（#access_token=..）中的参数放入 Bundle
	 */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		if (url == null) {
			return values;
		}
		int hash = url.indexOf('#');
		String beforeHash = hash >= 0 ? url.substring(0, hash) : url;
		int q = beforeHash.indexOf('?');
		if (q >= 0) {
			decodeInto(values, beforeHash.substring(q + 1));
		}
		if (hash >= 0) {
			decodeInto(values, url.substring(hash + 1));
		}
		return values;
	}

	/**
	 * Empty pairs are skipped, and a name without '=' maps to "". For example "a=1&&b" gives a="1"
	 * and b="".
	 */
	private static void decodeInto(Bundle values, String query) {
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int idx = pair.indexOf('=');
			if (idx < 0) {
				values.putString(Uri.decode(pair), "");
			} else {
				values.putString(Uri.decode(pair.substring(0, idx)),
						Uri.decode(pair.substring(idx + 1)));
			}
		}
	}
}
