package com.quavivia.client.common.view;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.quavivia.client.common.activities.MoWebActivity;

/**
 * The object a page in the app's WebView reaches as window.control.
 */
public class JsInteration {

	private final Context context;

	public JsInteration(Context context) {
		this.context = context;
	}

	/**
	 * Opens a link of the page in the app's web screen (tag 8: a given link without title).
	 */
	@JavascriptInterface
	public void openUrl(String url) {
		Intent intent = new Intent(context, MoWebActivity.class);
		intent.putExtra("webTag", 8);
		intent.putExtra("url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
