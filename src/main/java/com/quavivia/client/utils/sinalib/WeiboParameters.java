/*
 * An ordered list of name-value pairs kept as two parallel lists that share indexes. request and
 * writeMultipart walk it by index, and encodeUrl joins it into form text.
 */
package com.quavivia.client.utils.sinalib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 有序的请求参数表
 */
public class WeiboParameters {
	private final List<String> mKeys = new ArrayList<String>();
	private final List<String> mValues = new ArrayList<String>();

	public WeiboParameters() {
	}

	public void add(String key, String value) {
		// Null names or values are dropped silently. A repeated name replaces its value in its
		// first position, so adding a=1, b=2, a=3 encodes as a=3&b=2.
		if (key == null || value == null) {
			return;
		}
		int idx = mKeys.indexOf(key);
		if (idx >= 0) {
			mValues.set(idx, value);
		} else {
			mKeys.add(key);
			mValues.add(value);
		}
	}

	public String getValue(String key) {
		int idx = mKeys.indexOf(key);
		return idx < 0 ? null : mValues.get(idx);
	}

	public String getKey(int location) {
		return mKeys.get(location);
	}

	public String getValue(int location) {
		return mValues.get(location);
	}

	public int size() {
		return mKeys.size();
	}

	/** key1=value1&key2=value2（URL 编码） */
	public String encodeUrl() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mKeys.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			try {
				// URLEncoder writes spaces as '+'. UTF-8 is always supported, so the catch does
				// not trigger in practice.
				sb.append(URLEncoder.encode(mKeys.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(mValues.get(i), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
