/*
 * Shows a payment or card-binding web page in a WebView, and closes itself when the page navigates
 * to a URL that marks a finished payment or when the page's script calls the exposed bridge
 * object. onCreate takes the header title and its visibility from the launching intent's extras,
 * then localHtml sets up JavaScript, the navigation watcher and the progress bar before loading
 * the "url" extra. When the activity is recreated, the WebView state stored in onSaveInstanceState
 * is restored instead of loading the page again.
 */
package com.quavivia.client.view.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.view.BaseActivity;

public class PayAlipayActivity extends BaseActivity{
	/**
	 * All four paths are matched as substrings anywhere in the URL, so any URL that contains one
	 * of them ends the activity, whatever its host or query.
	 */
	private final static String SUCCESS = "/pay/ucf/success";
	private final static String FAIL = "/pay/ucf/fail";
	private final static String PAY_SUCCESS = "/api/pay/ucf_success";//支付成功后的api
	private final static String PAY_FAIL = "/api/pay/ucf_fail"; //支付失败后的api

	private WebView mWebView;
	private ProgressBar pb_web_progress_bar;
	private ImageButton btnBack;
	private TextView tvTitle;
	private LinearLayout title_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moweb_layout);

		findViews();
		setListeners();

		// A non-null bundle means the activity is being recreated: the WebView state is restored
		// and localHtml is not called, so the bridge, the WebViewClient and the progress handling
		// are not installed on this path.
		if (savedInstanceState != null) {
			mWebView.restoreState(savedInstanceState);
		} else {

			//是否是绑定银行卡的跳转
			Intent intent = getIntent();
			// isBind is read by value and defaults to false, but isPaypal is only checked for
			// presence, so an isPaypal extra set to false still selects the PayPal title.
			if (intent.getBooleanExtra("isBind",false)){
				title_lay.setVisibility(View.VISIBLE);
				localHtml(getIntent().getStringExtra("url"),getString(R.string.user_my_card));
			}else if (intent.hasExtra("isPaypal")) {
				title_lay.setVisibility(View.VISIBLE);
				localHtml(getIntent().getStringExtra("url"),getString(R.string.str_paypal));
			}else {
				title_lay.setVisibility(View.GONE);
				localHtml(getIntent().getStringExtra("url"),"");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the WebView's own state goes into the bundle; onCreate and onRestoreInstanceState
		// both read it back.
		mWebView.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			mWebView.restoreState(savedInstanceState);
		else
			super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.bt_back);
		title_lay = (LinearLayout) findViewById(R.id.title_lay);
		tvTitle = (TextView) findViewById(R.id.moweb_title);
		pb_web_progress_bar = (ProgressBar) findViewById(R.id.pb_web_progress_bar);
		mWebView = (WebView) findViewById(R.id.mo_webView);
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		}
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
	 * localWebView
	 *
	 * @param url
	 * @param title
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void localHtml(String url,final String title) {
		try {
			// "buttonforjs" exposes class "webClick" to the page's JS
			mWebView.addJavascriptInterface(new webClick(), "buttonforjs");
			mWebView.getSettings().setJavaScriptEnabled(true); // 启动支持JavaScript的webview
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 判断访问页面是否是充值提交后的页面，如果是就关闭此页面
					if (url.contains(PAY_SUCCESS)||url.contains(SUCCESS)
							||url.contains(PAY_FAIL)||url.contains(FAIL)){
						finish();
					}
					// Returning false lets the WebView load the URL itself, so the navigation
					// continues even after finish() has been requested.
					return false;
				}
			});
			mWebView.loadUrl(url);
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The title is set again on every progress event; for a plain payment page it
					// is the empty string.
					tvTitle.setText(title);
					// At 100 the bar hides, and any lower value shows it again; for example, a new
					// page load reporting 10 makes the bar reappear at 10.
					if (newProgress == 100) {
						pb_web_progress_bar.setVisibility(View.GONE);
					} else {

						if (pb_web_progress_bar.getVisibility() == View.GONE)
							pb_web_progress_bar.setVisibility(View.VISIBLE);
						pb_web_progress_bar.setProgress(newProgress);

					}

					super.onProgressChanged(view, newProgress);
				}
			});

		} catch (Exception ex) {
			// Setup failures are only logged, so the activity stays open with whatever the WebView
			// shows.
			ex.printStackTrace();
		}
	}

	/**
	 * The page reaches this object as buttonforjs, and calling clickOnAndroid() closes the
	 * activity.
	 */
	class webClick {

		public void clickOnAndroid() {
			finish();
		}
	}

}
