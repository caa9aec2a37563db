/*
 * Takes the code typed in the edit field, trimmed, and sends it to the coupon exchange request. An
 * empty code only shows a toast. On success the screen shows a toast, posts CouponExchangeEvent on
 * the default EventBus and closes. On failure it shows the server's message or a network error and
 * stays open.
 */
package com.quavivia.client.promotion.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.promotion.event.CouponExchangeEvent;
import com.ypy.eventbus.EventBus;

import java.util.List;

/**
 * 优惠券兑换页
 * Exchanges a coupon code; on success UserCouponsActivity reloads through CouponExchangeEvent.
 */
public class CouponExchangeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_act_coupon_exchange);
	}

	@Override
	protected void initView() {
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.back_icon);
		aQuery.id(R.id.common_text_title).text(R.string.exchange_coupon);
		aQuery.id(R.id.btn_coupon_exchange).clicked(this, "onClick");
	}

	@Override
	protected void initData() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_btn_exit:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.btn_coupon_exchange:
			// Trimmed, so a code of only spaces counts as empty.
			String code = aQuery.id(R.id.edit_coupon_code).getEditText().getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, R.string.money_coupon_code_empty, Toast.LENGTH_SHORT).show();
			} else {
				exchangeCoupon(code);
			}
			break;
		default:
			break;
		}
	}

	private void exchangeCoupon(String code) {
		loadingDialogShow(false);
		// The response body is not read; either success shape leads to exchanged.
		AAClientProtocol.getCouponWithCodeTask(aQuery, Object.class, code, new HttpCallBack<Object>() {
			@Override
			public void onSuccess(Object result) {
				exchanged();
			}

			@Override
			public void onSuccess(List<Object> result) {
				exchanged();
			}

			@Override
			public void taskExcept(String errMsg, int errorCode) {
				// The screen stays open with the code still in the field, so the user can correct
				// it and try again.
				loadingDialogDismiss();
				Toast.makeText(CouponExchangeActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void netExcept(String errMsg, int errorCode) {
				loadingDialogDismiss();
				Toast.makeText(CouponExchangeActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void netStatus(boolean abort, boolean complete) {
			}
		});
	}

	private void exchanged() {
		loadingDialogDismiss();
		Toast.makeText(this, R.string.money_coupon_exchange_success, Toast.LENGTH_SHORT).show();
		// Posted before finish, so any registered subscriber to CouponExchangeEvent is told while
		// this screen closes.
		EventBus.getDefault().post(new CouponExchangeEvent());
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
