/*
 * Sends every request through one shared AsyncHttpClient. Before each call it sets a port-80 proxy
 * when NetUtils reports a host, sets a 15-second timeout, then posts for tag 0 and gets otherwise.
 */
package com.quavivia.client.model.task;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavivia.client.model.cache.NetUtils;

public class HttpReq {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * httpApi
	 * @param url
	 * @param params
	 * @param responseHandler
	 * @param tag (0=>post
	 * 			   otherwise=>get 
	 * 			  )
	 */
	public static void postOrGet(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler, int tag) {
		Log.i("AsyncHttpClient --> url", url);
		// The client is static, so a proxy set here stays on it for later calls even when the
		// check returns empty.
		if (!"".equals(NetUtils.checkNetInfo()))
			client.setProxy(NetUtils.checkNetInfo(), 80);
		
		//设置超时时间
		client.setTimeout(15000);
		
		if (tag == 0) {
			client.post(url, params, responseHandler);
		} else {
			client.get(url, params, responseHandler);
		}
	}
}
