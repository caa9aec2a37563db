/*
 * Manages the user's bound bank card. On open it asks the server for the card number, stores it
 * under is_bind_no and switches the layout between an add-card state and a show-and-unbind state.
 * The fetch, bind and unbind requests all share the inner CallBack, which branches on the tag
 * passed to its constructor. Binding gets a pay_invoke URL and opens PayAlipayActivity with it;
 * when that activity returns under REQUEST_CODE, the card number is fetched again. Unbinding asks
 * for confirmation first and closes the screen when it succeeds.
 */
package com.quavivia.client.view.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.more.MoWebActivity;
import com.quavivia.client.view.payment.PayAlipayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBindActivity extends BaseActivity {

	/**
	 * Tags that tell CallBack which request answered. They are compared in every callback method,
	 * so each one must stay distinct.
	 */
	private static final int GET_CARD_NUM = 1520;
	private static final int GET_BIND = 1521;
	private static final int GET_UNBIND = 1522;

	/**
	 * Request code for the bind web page; onActivityResult refetches only on this code.
	 */
	private static final int REQUEST_CODE = 1555;

	private ImageButton bt_back;
	private String token;
	private LinearLayout ll_add_card;
	private Button add_card;
	private LinearLayout ll_container_paypal_bind_card;
	private TextView tv_bind_msg;
	private LinearLayout ll_support_layout;
	private TextView tv_card_num;
	private LinearLayout ll_show_card_num;
	private LinearLayout ll_unbind_card;
	private Button jiechubangding_btn;

	private TextView tv_tips1;
	private TextView tv_tips2;
	// 扣费说明
	private TextView notice;

	// 查看可支持的银行
	private TextView check_card;

	// 更多支付方式
	private TextView more_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bind_layout);
		findViews();
		getData();
	}

	@Override
	protected void findViews() {
		TextView tv_title = ((TextView) findViewById(R.id.tv_title));
		tv_title.setText(getResources().getString(R.string.user_my_card));
		// The token is read once here, and all three requests reuse it.
		token = ShareFavors.getInstance().get("user_token");
		bt_back = (ImageButton) findViewById(R.id.imageBtn_left);
		bt_back.setOnClickListener(this);
		ll_add_card = (LinearLayout) findViewById(R.id.ll_add_card);
		add_card = (Button) findViewById(R.id.add_card);
		add_card.setOnClickListener(this);
		ll_container_paypal_bind_card = (LinearLayout) findViewById(R.id.ll_container_paypal_bind_card);
		ll_container_paypal_bind_card.setOnClickListener(this);
		tv_bind_msg = (TextView) findViewById(R.id.tv_bind_msg);
		ll_support_layout = (LinearLayout) findViewById(R.id.ll_support_layout);
		ll_support_layout.setOnClickListener(this);
		tv_card_num = (TextView) findViewById(R.id.tv_card_num);
		ll_show_card_num = (LinearLayout) findViewById(R.id.ll_show_card_num);
		ll_unbind_card = (LinearLayout) findViewById(R.id.ll_unbind_card);
		jiechubangding_btn = (Button) findViewById(R.id.jiechubangding_btn);
		jiechubangding_btn.setOnClickListener(this);
	}

	/**
	 * Left empty because findViews already registers each click listener as it looks the view up.
	 */
	@Override
	protected void setListeners() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent it;
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.add_card:
			MobclickAgent.onEvent(this, "5301");
			// The loading dialog is shown before each request, and CallBack dismisses it.
			loadingDialogShow();
			TaskInfo.getPayUcfBindTask(token, new CallBack(GET_BIND));
			break;
		case R.id.ll_container_paypal_bind_card:
			// The second bind option only shows a toast.
			Toast.makeText(this, getString(R.string.developing_module),
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_support_layout:
			it = new Intent(UserBindActivity.this, MoWebActivity.class);
			it.putExtra("webtag", 2);
			startActivity(it);
			break;
		case R.id.jiechubangding_btn:
			// Unbinding needs confirmation: only the positive button sends the request, and the
			// negative one just closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.quxiaohou));
			builder.setTitle(getString(R.string.sure_cancle_xinyongka));
			builder.setPositiveButton(getString(R.string.quxiaobangding),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MobclickAgent.onEvent(UserBindActivity.this, "5302");
							dialog.dismiss();
							loadingDialogShow();
							TaskInfo.getPayUcfUnbindTask(token, new CallBack(GET_UNBIND));
						}
					});
			builder.setNegativeButton(getString(R.string.action_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		}
	}

	private void getData() {
		loadingDialogShow();
		// Fetches the card number; it runs on open and again after the bind page returns.
		TaskInfo.getPayUcfBoundcardTask(token, new CallBack(GET_CARD_NUM));
	}

	private void showView(String num) {
		// A card_no of "0" means no card. That value shows the add-card, message and
		// supported-banks rows, hides the number and unbind rows, and puts the not-applicable text
		// in place.
		if ("0".equals(num)) {
			ll_container_paypal_bind_card.setVisibility(View.VISIBLE);
			ll_add_card.setVisibility(View.VISIBLE);
			tv_bind_msg.setVisibility(View.VISIBLE);
			ll_support_layout.setVisibility(View.VISIBLE);
			ll_show_card_num.setVisibility(View.GONE);
			ll_unbind_card.setVisibility(View.GONE);
			tv_card_num.setText(getString(R.string.not_applicable));
		} else {
			ll_container_paypal_bind_card.setVisibility(View.GONE);
			ll_add_card.setVisibility(View.GONE);
			tv_bind_msg.setVisibility(View.GONE);
			ll_support_layout.setVisibility(View.GONE);
			ll_show_card_num.setVisibility(View.VISIBLE);
			ll_unbind_card.setVisibility(View.VISIBLE);
			// The number shown is read from preferences at the moment of the call.
			tv_card_num.setText(ShareFavors.getInstance().get("is_bind_no"));
		}
	}

	/**
	 * One class serves all three requests, and mTag picks the branch in each callback method.
	 */
	class CallBack implements TaskCallBack {
		private int mTag;

		public CallBack(int tag) {
			mTag = tag;
		}

		@Override
		public void onSuccess(JSONObject result) {
			switch (mTag) {
			case GET_CARD_NUM:
				String cardNo;
				try {
					// A missing card_no throws JSONException, which is caught below. The layout
					// then keeps its inflated state, and the dialog is still dismissed after the
					// switch.
					cardNo = result.getString("card_no");
					if (cardNo != null) {
						showView(cardNo);
						ShareFavors.getInstance().put("is_bind_no",
								result.getString("card_no"));
					} else {
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case GET_BIND:
				String url;
				try {
					// The URL is passed with isBind set to true. startActivityForResult is used so
					// that onActivityResult can refresh the card number afterwards.
					url = result.getString("pay_invoke");
					Intent it = new Intent(UserBindActivity.this,
							PayAlipayActivity.class);
					it.putExtra("url", url);
					it.putExtra("isBind", true);
					startActivityForResult(it, REQUEST_CODE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_UNBIND:
				Toast.makeText(UserBindActivity.this,
						getString(R.string.bind_cancel_success),
						Toast.LENGTH_SHORT).show();
				// A successful unbind closes the screen rather than redrawing it.
				finish();
				break;
			}
			loadingDialogDismiss();
		}

		@Override
		public void TaskExcept(String msg, int errorCode) {
			Toast.makeText(UserBindActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
			// A failed card fetch closes the screen, and a failed bind leaves it open. GET_UNBIND
			// has no case here, so after a failed unbind the screen stays open too.
			switch (mTag) {
			case GET_CARD_NUM:
				finish();
				break;
			case GET_BIND:
				break;
			}
			loadingDialogDismiss();
		}

		@Override
		public void NetExcept() {
			// Network failures follow the same per-tag rule, with a fixed network-error message
			// instead of the server's text.
			loadingDialogDismiss();
			Toast.makeText(UserBindActivity.this,
					getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			switch (mTag) {
			case GET_CARD_NUM:
				finish();
				break;
			case GET_BIND:
				break;
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode is checked, so any result from the bind page, cancelled or not,
		// triggers a refetch; data is never read.
		switch (requestCode) {
		case REQUEST_CODE:
			getData();
			break;
		}
	}
}
