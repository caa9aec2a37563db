/*
 * Shows a payment page by POSTing order fields, read from the launching Intent, to a URL that the
 * same Intent carries, inside a WebView with JavaScript on. On first creation onCreate builds and
 * posts the form. When the activity is recreated, the WebView state that onSaveInstanceState
 * stored is restored instead, so the form is not posted again. The back button finishes the
 * activity, and the resume and pause hooks report to the analytics agent.
 */
package com.quavivia.client.view.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.BaseActivity;

import org.apache.http.util.EncodingUtils;

public class UfcPayActivity extends BaseActivity{
	private ImageButton btnBack ;
	private TextView tvTitle ;
	
	private WebView mWebView ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ufc_pay_layout);
		findViews();
		setListeners();
		String user_id = ShareFavors.getInstance().get("user_token");
		if(TextUtils.isEmpty(user_id)){
			
		}
		
		// A non-null bundle means the activity is being recreated, so the saved page is restored
		// rather than sending the payment request a second time.
		if(savedInstanceState!=null){
			mWebView.restoreState(savedInstanceState);
		} else {
			localHtml(getIntent());
		}
	}
	
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.bt_back);
		tvTitle = (TextView) findViewById(R.id.moweb_title);
		tvTitle.setText(getString(R.string.pay_ucfpay));
		mWebView = (WebView) findViewById(R.id.wv_ufc_pay);
	}
	
	protected void setListeners() {
		btnBack.setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the WebView's history and state into the bundle that onCreate and
		// onRestoreInstanceState later read back.
		mWebView.saveState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			mWebView.restoreState(savedInstanceState);
		} else{
			super.onRestoreInstanceState(savedInstanceState);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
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
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void localHtml(Intent intent) {
		String url = intent.getStringExtra("url");
		// 加载参数
		String mchid = intent.getStringExtra("mchid");
		String orderid = intent.getStringExtra("orderid");
		String vsn = intent.getStringExtra("vsn");
		String total_fee = intent.getStringExtra("total_fee");
		String page_url = intent.getStringExtra("page_url");
		String server_url = intent.getStringExtra("server_url");
		String md5str = intent.getStringExtra("md5str");
		// Values are joined as key=value pairs separated by "&" with no encoding, so any extra
		// that is absent ends up as the text "null" in the body.
		String postData = "mchid=" + mchid + "&orderid=" + orderid + "&vsn="
				+ vsn + "&total_fee=" + total_fee + "&page_url=" + page_url
				+ "&server_url=" + server_url + "&md5str=" + md5str;

		// JavaScript is enabled before the post, so the page that answers the POST can run its
		// scripts.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 加载Post参数
		mWebView.postUrl(url, EncodingUtils.getBytes(postData, "UTF_8"));
	}
	
}
