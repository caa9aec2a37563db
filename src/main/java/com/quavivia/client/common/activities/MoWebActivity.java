/*
 * Shows one web page in a WebView, chosen by the integer extra "webTag" of the launching Intent or
 * of a newly delivered one. loadHtml maps the tag to a title and a URL, which is either a fixed
 * agreement or rule page or a URL passed in the Intent, and hands the URL to localHtml. initView
 * prepares the WebView with JavaScript on and a "back" bridge that lets the page close the screen,
 * and loadHtml depends on webView having been set there. The back key and the title-bar exit
 * button both go through goBack, which steps back in the page history before closing the activity.
 */
package com.quavivia.client.common.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.utils.DeviceUtil;

import java.util.List;

public class MoWebActivity extends BaseActivity {

	private WebView webView;
	/**
	 * The language-specific URLs are built once, when the class loads, so they carry the language
	 * DeviceUtil reports at that moment, not any later change within the same process.
	 */
	private static String SERVICE_URL = GlobalConstants.ROOT_WAP_URL
			+ "agreement/service_" + DeviceUtil.getLanguage() + ".html";
	private static String HELP_URL = GlobalConstants.ROOT_WAP_URL
			+ "agreement/help_" + DeviceUtil.getLanguage() + ".html";
	private static String PRICE_URL = GlobalConstants.ROOT_WEB_URL;
	private static String PAY_URL = GlobalConstants.ROOT_WAP_URL
			+ "agreement/pay_" + DeviceUtil.getLanguage() + ".html";
	private static String CANCEL_RULE = GlobalConstants.CANCEL_RULE_URL
			+ "newcancelrule";
	private static String INVOICE_RULE = GlobalConstants.CANCEL_RULE_URL
			+ "rule/bill";
	private static String CHARISMA_PLAN_URL = GlobalConstants.CANCEL_RULE_URL + "meili/index";
	private static String EMERGENCY_AID_URL = GlobalConstants.ROOT_WAP_URL + "agreement/introduction_zh-cn.html";
	private static String ALERT_ZH_CN = GlobalConstants.ROOT_WAP_URL + "agreement/introduction_zh-cn.html";

	/**
	 * Keeps the last loaded tag, and goBack reads it to pick the exit animation.
	 */
	private int webTag; // 1 消息详情 2:充值协议 3:说明 4:价格明细 5:服务协议

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.moweb_layout);
		loadHtml(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each new Intent reloads through loadHtml, so a reused instance replaces its title, its
		// page and webTag.
		loadHtml(intent);
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {

		aQuery.id(R.id.common_layout_title).textColorId(R.color.black);
		// The exit button starts hidden and only localHtml makes it visible, so it appears only
		// once some URL has been handed to the WebView; for example, tag 1 or 8 without a "url"
		// extra leaves it hidden.
		aQuery.find(R.id.common_btn_exit).visibility(View.GONE)
				.clicked(this, "onClick")
				.getImageView().setImageResource(R.mipmap.back_icon);

		webView = aQuery.id(R.id.mo_webView).getWebView();
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach BackHandler under the JavaScript name "back", so calling
		// back.backUp() closes this screen.
		webView.addJavascriptInterface(new BackHandler(this), "back");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps followed links inside this WebView
				// instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void initData() {

	}

	public class BackHandler {
		private MoWebActivity activity;

		public BackHandler(MoWebActivity a) {
			this.activity = a;
		}

		@JavascriptInterface
		public void backUp() {
			// Closes the activity directly, skipping the web history that goBack would use, with a
			// slide-out exit animation.
			activity.finish();
			activity.overridePendingTransition(0, R.anim.slide_right_out);
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The WebView is detached from its parent before destroy, since destroy is meant for a
			// view no longer in the hierarchy; loading and JavaScript are stopped first so no page
			// work runs during teardown.
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.stopLoading();
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearHistory();
			webView.clearView();
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is always consumed here, so the system's default back handling never
			// runs and goBack decides between history and closing.
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_btn_exit:
			goBack();
			break;
		}
	}

	/**
	 * 加载网页
	 * 
	 * @param intent
	 */
	private void loadHtml(Intent intent) {
		// -2 is the default when no tag was passed; it matches no case, so nothing is loaded and
		// the title is left as it was.
		webTag = intent.getIntExtra("webTag", -2);
		switch (webTag) {
		case 5: // 服务协议
			aQuery.id(R.id.common_text_title).text(getString(R.string.mo_service));
			localHtml(SERVICE_URL);
			break;
		case 4: // 价格详情
			aQuery.id(R.id.common_text_title).text(getString(R.string.mo_price));
			// Query values are appended as given, without encoding, and a missing extra shows up
			// as the text null; for example service_id 3, service_type 1 and level_id 2 give
			// PRICE_URL?service_id=3&service_type=1&level_id=2.
			String server_id = intent.getStringExtra("service_id");
			String service_type = intent.getStringExtra("service_type");
			String level_id = intent.getStringExtra("level_id");
			localHtml(PRICE_URL + "?service_id=" + server_id + "&service_type="
					+ service_type + "&level_id=" + level_id);
			break;
		case 3: // 说明
			aQuery.id(R.id.common_text_title).text(
					getString(R.string.invoice_introduce));
			localHtml(INVOICE_RULE);
			break;
		case 2: // 充值协议
			aQuery.id(R.id.common_text_title).text(getString(R.string.mo_pay));
			localHtml(PAY_URL);
			break;
		case 1: // 消息详情
			// Showing the page and reporting it as read are independent: a "batch_id" is still
			// marked read when no "url" came with it.
			if (intent.hasExtra("url")) {
				aQuery.id(R.id.common_text_title).text(
						getString(R.string.message_info));
				localHtml(intent.getStringExtra("url"));
			}
			if (intent.hasExtra("batch_id"))
				markHasRead(intent.getStringExtra("batch_id"));
			break;
		case 6: // 帮助
			aQuery.id(R.id.common_text_title).text(getString(R.string.mo_help));
			localHtml(HELP_URL);
			break;
		case 7: // 取消规则
			aQuery.id(R.id.common_text_title).text(
					getString(R.string.cancel_rule));
			localHtml(CANCEL_RULE);
			break;
		case 8: // 传入的链接，无标题
			if (intent.hasExtra("url")) {
				// The title is set to empty so that text from an earlier tag in a reused instance
				// does not remain.
				aQuery.id(R.id.common_text_title).text("");
				localHtml(intent.getStringExtra("url"));
			}
			break;
		case 9:
			aQuery.id(R.id.common_text_title).text(getString(R.string.charisma_plan));
			localHtml(CHARISMA_PLAN_URL);
			break;
		case 10: // 急救说明
			aQuery.id(R.id.common_text_title).text(R.string.alertAidCourse);
			localHtml(EMERGENCY_AID_URL);
			break;
		case 11:
			aQuery.id(R.id.common_text_title).text(R.string.alertAidCourse);
			localHtml(ALERT_ZH_CN);
			break;
		case 12:  //服务协议
			aQuery.id(R.id.common_text_title).text("服务协议");
			localHtml(GlobalConstants.ROOT_WAP_URL + "agreement/service_zh-cn.html");
			break;
			
			case 13:  //隐私政策
			aQuery.id(R.id.common_text_title).text("隐私政策");
			localHtml(GlobalConstants.ROOT_WAP_URL + "agreement/aaprivacy_zh-cn.html");
			break;
		case 14: //备案管理
			aQuery.id(R.id.common_text_title).text("备案管理");
			localHtml(intent.getStringExtra("url"));
			break;
		}
	}

	// 加载网页，加载失败时隐藏WebView并提示
	private void localHtml(String url) {
		// A new client is installed on every load so that a failed load hides the WebView and
		// shows a network error toast.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.setVisibility(View.INVISIBLE);
				Toast.makeText(MoWebActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		});
		// Together with LOAD_NO_CACHE from initView, clearing cache and form data before each load
		// makes every page come fresh from the network.
		webView.clearCache(true);
		webView.clearFormData();
		webView.loadUrl(url);
		aQuery.id(R.id.common_btn_exit).visibility(View.VISIBLE);
	}

	// 根据batch_id标记已读消息
	private void markHasRead(String batchId) {
		// The read report is fire-and-forget: every callback is empty, so neither success nor
		// failure changes anything on screen.
		AAClientProtocol.markHasReadMessage(aQuery, Object.class, batchId,
				new HttpCallBack<Object>() {

					@Override
					public void onSuccess(List<Object> data) {

					}

					@Override
					public void onSuccess(Object second) {

					}

					@Override
					public void taskExcept(String errorMessage, int statusCode) {

					}

					@Override
					public void netExcept(String errorMessage, int statusCode) {

					}

					@Override
					public void netStatus(boolean isConnected, boolean isWifi) {

					}
				});
	}

	private void goBack() {
		// Web history comes first, so a page reached through a link returns to the previous page
		// before the activity closes.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
			// The price page (tag 4) leaves by sliding down, and every other tag slides out to the
			// right.
			if (webTag == 4) {
				overridePendingTransition(0, R.anim.slide_out_to_bottom);
			} else {
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		}
	}
}
