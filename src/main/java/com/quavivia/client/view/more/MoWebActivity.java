/*
 * Shows one of seven web pages in a WebView, chosen by the int extra "webtag", which callers set
 * to a value from 1 to 7. Each case sets a title string and passes the matching URL to localHtml.
 * Every URL has the language from LocaleUtil.getLanguage() added to it. The back button stays
 * hidden until a load call returns without throwing. Both the back button and the title close the
 * screen.
 */
package com.quavivia.client.view.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.utils.localeUtil.LocaleUtil;
import com.quavivia.client.view.BaseActivity;

public class MoWebActivity extends BaseActivity {

	private WebView mWebView;
	private TextView tvTitle;
	private int webTag;
	private ImageButton btnBack;
	/** H5界面 */
	private static final String REGISTER_URL="http://app.carservice.example/agreement/register_"+LocaleUtil.getLanguage()+".html";
	/**
	 * Like the register URL, each address is a static final field, so the language is read once
	 * when the class is initialized. A later change of locale in the same process leaves these
	 * addresses unchanged.
	 */
	private static final String PAY_URL="http://app.carservice.example/agreement/pay_"+LocaleUtil.getLanguage()+".html";
	private static final String CARS_URL="http://app.carservice.example/agreement/cars_"+LocaleUtil.getLanguage()+".html";
	/**
	 * Only the price page takes the language as a query parameter, while the others put it in the
	 * file name.
	 */
	private static final String PRICE_URL="http://app.carservice.example/agreement/price.html?app_language="+LocaleUtil.getLanguage();
	private static final String SERVICE_URL="http://app.carservice.example/agreement/service_"+LocaleUtil.getLanguage()+".html";
	private static final String HELP_URL="http://app.carservice.example/agreement/help_"+LocaleUtil.getLanguage()+".html";
	private static final String APPS_URL="http://app.carservice.example/agreement/apps_"+LocaleUtil.getLanguage()+".html";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moweb_layout);
		// If the extra is missing it defaults to -2, which matches no case. The title is then left
		// unset, nothing is loaded and the back button stays hidden.
		webTag = getIntent().getIntExtra("webtag", -2);
		findViews();
		// findViews has to run first, because setListeners and the switch use btnBack, tvTitle and
		// mWebView, which findViews assigns.
		setListeners();
		switch (webTag) {
		case 1:
			tvTitle.setText(getString(R.string.mo_user));
			localHtml(REGISTER_URL);
			break;
		case 2:
			tvTitle.setText(getString(R.string.mo_pay));
			localHtml(PAY_URL);
			break;
		case 3:
			tvTitle.setText(getString(R.string.mo_car));
			localHtml(CARS_URL);
			break;
		case 4:
			tvTitle.setText(getString(R.string.mo_price));
			localHtml(PRICE_URL);
			break;
		case 5:
			tvTitle.setText(getString(R.string.mo_service));
			localHtml(SERVICE_URL);
			break;
		case 6:
			tvTitle.setText(getString(R.string.mo_help));
			localHtml(HELP_URL);
			break;
		case 7:
			tvTitle.setText(getString(R.string.mo_apps));
			localHtml(APPS_URL);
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

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.bt_back);
		// The button starts hidden, and localHtml makes it visible after a load call.
		btnBack.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.moweb_title);
		mWebView = (WebView) findViewById(R.id.mo_webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
		// Tapping the title closes the screen in the same way as the back button.
		findViewById(R.id.moweb_title).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_back:// 返回
			this.finish();
			break;
		case R.id.moweb_title:// 返回
			this.finish();
			break;
		default:
			break;
		}
	}

	/** 在WebView中加载指定URL */
	private void localHtml(String url) {
		try {
			// A plain WebViewClient makes links open inside this WebView instead of being passed
			// to an external browser.
			mWebView.setWebViewClient(new WebViewClient());
			mWebView.loadUrl(url);
			// This line runs only if loadUrl did not throw, so a failed call leaves the button
			// hidden and only prints the stack trace.
			btnBack.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
