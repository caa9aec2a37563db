/*
 * Returns the system default proxy host, or "" when there is none. TaskStart.start switches to the
 * wap address when the result is non-empty.
 */
package com.quavivia.client.model.cache;

import android.net.Proxy;

/**
 * 网络接入点检查
 */
public class NetUtils {

	/**
	 * 当前接入点的代理主机（如 wap 接入点），无代理时返回 ""
	 */
	@SuppressWarnings("deprecation")
	public static String checkNetInfo() {
		String host = Proxy.getDefaultHost();
		return host == null ? "" : host;
	}
}
