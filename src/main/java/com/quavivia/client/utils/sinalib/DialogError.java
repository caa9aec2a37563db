/*
 * An error with a message, an integer code and the URL that failed, all set once in the
 * constructor and read through getters.
 */
package com.quavivia.client.utils.sinalib;

/**
 * 授权页面加载出错
 */
public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	private final int mErrorCode;
	private final String mFailingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		mErrorCode = errorCode;
		mFailingUrl = failingUrl;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getFailingUrl() {
		return mFailingUrl;
	}
}
