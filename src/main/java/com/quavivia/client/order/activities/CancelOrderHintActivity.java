/*
 * Confirms an order cancellation. initData reads the order id, the cancel-policy flags and the
 * calling screen's name from the launching intent, then shows either a free-cancel message or the
 * fee amount. Confirming sends the cancel request and, on success, replaces this screen with
 * CancelReasonActivity. Declining, the title-bar exit or a key press instead start the screen
 * named by from and pass the order id back. The activity registers with the default EventBus as a
 * sticky subscriber on creation and unregisters on destruction.
 */
package com.quavivia.client.order.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.ypy.eventbus.EventBus;

public class CancelOrderHintActivity extends BaseActivity {
	/**
	 * Order being cancelled; sent onward under the key orderId but handed back to the origin
	 * screen under UserOrder.
	 */
	private String orderId;
	/**
	 * Flags are compared only against the string "1"; any other value, including a missing extra,
	 * counts as unset.
	 */
	private String first_cancel;
	private String cancel_punish;
	private String punish_amount;
	/**
	 * Simple class name of the screen that opened this one, matched against OrderTrackingActivity
	 * and OrderIngActivity to pick the return target.
	 */
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_order_hint);
		// Checked first so that an already registered instance is not registered again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().registerSticky(this);
		}
	}

	
	@Override
	protected void initView() {
		aQuery.id(R.id.common_text_title).text(
				getString(R.string.cancel_order_hint));
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClick")
				.getImageView().setImageResource(R.mipmap.back_icon);
		aQuery.id(R.id.btn_no_cancel_hint).clicked(this, "onClick");
		aQuery.id(R.id.btn_confirm_cancel_hint).clicked(this, "onClick");
	}

	@Override
	protected void initData() {
		orderId = getIntent().getStringExtra("orderId");
		first_cancel = getIntent().getStringExtra("first_cancel");
		cancel_punish = getIntent().getStringExtra("cancel_punish");
		punish_amount = getIntent().getStringExtra("punish_amount");
		from = getIntent().getStringExtra("from");
		
		// Three outcomes: first_cancel "1" shows the first free-cancel text; otherwise
		// cancel_punish "1" hides the hint and shows the fee panel, so punish_amount "5" appears
		// as 5; anything else shows the second free-cancel text.
		if ("1".equals(first_cancel)) {
			aQuery.id(R.id.tv_hint).text(getString(R.string.cancel_order_free_one));
			aQuery.id(R.id.tv_free_or_pay_hint).text(R.string.free_cancel);
			aQuery.id(R.id.image_icon).image(R.mipmap.cancel_free);
		} else {
			if ("1".equals(cancel_punish)) {
				//需要支付手续费费用
				aQuery.id(R.id.image_icon).image(R.mipmap.cancel_pay);
				aQuery.id(R.id.container_cancel_order).visibility(View.VISIBLE);
				aQuery.id(R.id.tv_hint).visibility(View.GONE);
				aQuery.id(R.id.tv_cancel_money).text(punish_amount);
			} else {
				aQuery.id(R.id.tv_hint).text(R.string.cancel_order_free_two);
				aQuery.id(R.id.tv_free_or_pay_hint).text(R.string.free_cancel);
				aQuery.id(R.id.image_icon).image(R.mipmap.cancel_free);
			}
		}
	}

	/**
	 * Bound by name through aQuery's clicked(this, "onClick"), so it must stay public with this
	 * signature.
	 */
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.btn_no_cancel_hint:
			//不取消订单，返回到前一页
			if (from.equals("OrderTrackingActivity")) {
				intent = new Intent(CancelOrderHintActivity.this, OrderTrackingActivity.class);
			} else if (from.equals("OrderIngActivity")) {
				intent = new Intent(CancelOrderHintActivity.this, OrderIngActivity.class);
			} else {
				intent = null;
			}
			
			intent.putExtra("UserOrder", orderId); 
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			
			break;
		case R.id.btn_confirm_cancel_hint:
			doCancelOrder();
			break;
		case R.id.common_btn_exit:
			//返回到前一页
			if (from.equals("OrderTrackingActivity")) {
				intent = new Intent(CancelOrderHintActivity.this, OrderTrackingActivity.class);
			} else if (from.equals("OrderIngActivity")) {
				intent = new Intent(CancelOrderHintActivity.this, OrderIngActivity.class);
			} else {
				intent = null;
			}
			intent.putExtra("UserOrder", orderId); 
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		}
	}

	/**
	 * 取消订单
	 */
	private void doCancelOrder() {
		// Shows the loading dialog, then requests cancellation of orderId; the reason screen opens
		// only after the server reports success.
		loadingDialogShow(false);
		AAClientProtocol.getCancelOrderTask(aQuery, Object.class, this.orderId, "", "", new HttpCallBack<Object>() {

			@Override
			public void onSuccess(Object result) {
				
				loadingDialogDismiss();
				Intent intent = new Intent(CancelOrderHintActivity.this,
						CancelReasonActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_from_bottom, 0);
			}
			
			// Server-reported errors show the returned message, while network failures show a
			// fixed string.
			public void taskExcept(String result, int errorNo) {
				loadingDialogDismiss();
				CommonUtil.toast(Toast.LENGTH_LONG, result);
			};

			public void netExcept(String result, int errorNo) {
				loadingDialogDismiss();
				CommonUtil.toast(Toast.LENGTH_LONG, R.string.net_error);
			};
			
			@Override
			public void netStatus(boolean isAbort, boolean isComplete) {
				loadingDialogDismiss();
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * No keyCode check: every key press reaching here navigates back to the origin screen, and
	 * super still receives the event afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent;
		// 返回到前一页
		if (from.equals("OrderTrackingActivity")) {
			intent = new Intent(CancelOrderHintActivity.this,
					OrderTrackingActivity.class);
		} else if (from.equals("OrderIngActivity")) {
			intent = new Intent(CancelOrderHintActivity.this,
					OrderIngActivity.class);
		} else {
			intent = null;
		}
		intent.putExtra("UserOrder", orderId);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		return super.onKeyDown(keyCode, event);
	}

}
