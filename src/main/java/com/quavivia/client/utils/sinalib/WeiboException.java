/*
 * The status stays -1 unless the two-argument constructor is used. request uses that constructor
 * for non-200 replies and wraps I/O errors with -1.
 */
package com.quavivia.client.utils.sinalib;

/**
 * 微博接口请求失败：statusCode 为 HTTP 状态码或微博错误码，未知时为 -1
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	private int mStatusCode = -1;

	public WeiboException(String msg) {
		super(msg);
	}

	public WeiboException(String msg, int statusCode) {
		super(msg);
		mStatusCode = statusCode;
	}

	public WeiboException(Exception cause) {
		super(cause);
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
