/*
 * Runs the Sina Weibo OAuth authorization page inside a WebView and captures the result from the
 * redirect. onCreate reads the page address from the intent extra "url", looks up the views and
 * loads the page through WeiboWebViewClient. Any navigation whose URL begins with the Weibo
 * redirect URL goes to handleRedirectUrl; the client hands every other link to an external viewer.
 * A successful redirect builds an AccessToken, sets it on the Weibo singleton, stores token,
 * lifetime and fetch time in ShareFavors, and finishes. The client callbacks share the error flag,
 * which decides whether onPageFinished schedules the handler to show the WebView again.
 */
package com.quavivia.client.view.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.sinalib.AccessToken;
import com.quavivia.client.utils.sinalib.Utility;
import com.quavivia.client.utils.sinalib.Weibo;

/**
 * 新浪微博授权Activity
 * 
 */
public class WeiboAuthActivity extends Activity {
	/**
	 * What value that onPageFinished posts 500 ms late, so that handler shows the WebView and
	 * hides the failure layout.
	 */
	public static final int MESSAGE = 123123;
	private WebView webView;
	private Weibo weibo;
	private ProgressDialog mSpinner;
	/**
	 * startOAuth resets this to true and onReceivedError clears it; only while it stays true does
	 * onPageFinished schedule the WebView to reappear.
	 */
	private boolean error = true;// 标志是否有错误发生
	private LinearLayout errorView;

	public static final String AUTH_CANCEL = "auth_cancel";
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView; Android rejects it once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_auth_activity);

		url = getIntent().getStringExtra("url");
		findViews();
		startOAuth(url);
		// The client callbacks read getRedirectUrl from this field to recognise the redirect.
		weibo = Weibo.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 开启oAuth的验证工作
	 * 
	 * @param url
	 *            进行oAuth认证的地址。
	 */
	private void startOAuth(String url) {
		error = true;

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.setWebViewClient(new WeiboWebViewClient());
		webView.loadUrl(url);
	}

	/**
	 * Success means neither "error" nor "error_code" is among the parsed parameters; for example,
	 * parameters access_token=abc and expires_in=3600 go to onComplete. access_denied finishes at
	 * once, and any other error does nothing here.
	 */
	private void handleRedirectUrl(WebView view, String url) {
		Bundle values = Utility.parseUrl(url);

		String error = values.getString("error");
		String error_code = values.getString("error_code");

		if (error == null && error_code == null) {
			onComplete(values);
		} else if ("access_denied".equals(error)) {
			// 用户或授权服务器拒绝授予数据访问权限
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed to super, whose result is
		// returned.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onComplete(Bundle values) {
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		AccessToken accessToken = new AccessToken(token,
				"YOUR_WEIBO_CONSUMER_SECRET");
		accessToken.setExpiresIn(expires_in);
		Weibo.getInstance().setAccessToken(accessToken);

		ShareFavors.getInstance().put("sina_token", token);
		ShareFavors.getInstance().put("sina_weibo_expires_in", expires_in);
		// The fetch time is stored as a decimal string of milliseconds, next to the expires_in
		// string it goes with.
		ShareFavors.getInstance().put("sina_weibo_get_token_time",
				System.currentTimeMillis() + "");
		finish();
	}

	/**
	 * 寻找组件
	 */
	protected void findViews() {
		webView = (WebView) findViewById(R.id.webview);
		errorView = (LinearLayout) findViewById(R.id.failure_layout);

		// The spinner is only built here; the client shows it when a page starts and dismisses it
		// when the page finishes.
		mSpinner = new ProgressDialog(this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
	}

	private class WeiboWebViewClient extends WebViewClient {		

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every URL stops the WebView from loading any link itself.
			// Redirects are handled in-app and all other links open through ACTION_VIEW.
			if (url.startsWith(weibo.getRedirectUrl())) {
				handleRedirectUrl(view, url);
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Clearing the flag stops onPageFinished from posting MESSAGE, so the failure layout
			// stays visible.
			error = false;
			webView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The redirect is also caught when a page starts. stopLoading keeps the WebView from
			// fetching the redirect target, and the activity finishes even when handleRedirectUrl
			// ignored an error.
			if (url.startsWith(weibo.getRedirectUrl())) {
				handleRedirectUrl(view, url);
				view.stopLoading();
				WeiboAuthActivity.this.finish();
			} else {
				super.onPageStarted(view, url, favicon);
				if (mSpinner != null && WeiboAuthActivity.this != null
						&& (!WeiboAuthActivity.this.isFinishing())) {
					mSpinner.show();
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mSpinner != null && WeiboAuthActivity.this != null
					&& (!WeiboAuthActivity.this.isFinishing())) {
				// Only when no load error was reported is MESSAGE posted, 500 ms later, to restore
				// the WebView.
				if (error) {
					Message msg = new Message();
					msg.what = MESSAGE;
					handler.sendMessageDelayed(msg, 500);
				}
				mSpinner.dismiss();
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage changes views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE:
				webView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
}
