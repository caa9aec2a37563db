/*
 * Runs Weibo API requests on a new thread per call and passes the outcome to a RequestListener.
 * The response string or WeiboException from mWeibo.request goes to onComplete or onError on that
 * worker thread, not the caller's.
 */
package com.quavivia.client.utils.sinalib;

import android.content.Context;

import java.io.IOException;

/**
 * 异步请求Weibo API，并调用回调接口
 * 
 */
public class AsyncWeiboRunner {

	private Weibo mWeibo;

	public AsyncWeiboRunner(Weibo weibo) {
		mWeibo = weibo;
	}

	// 请求网络接口
	public void request(final Context context, final String url,
			final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The access token is read from the shared Weibo instance when the thread
					// runs.
					String resp = mWeibo.request(context, url, params,
							httpMethod, mWeibo.getAccessToken());
					listener.onComplete(resp);
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	/**
	 * 请求回调接口
	 * 
	 */
	public static interface RequestListener {
		// 请求完成时回调
		public void onComplete(String response);

		// IO流失败时回调
		public void onIOException(IOException e);

		// 新浪微博Exception回调
		public void onError(WeiboException e);
	}
}
