/*
 * Shows the user account screen: a logged-in header with avatar, name, title, balance, coupon
 * badge and bank-card icon, or login and register buttons when logged out, plus entries that open
 * other screens. Everything on screen comes from values kept in ShareFavors. showView reads them,
 * while getGiftAmount and getUser_2 refresh them from the server and then call showView again.
 * onResume and onActivityResult start that refresh only when SomeLimit.isLogin() is true, and a
 * broadcast on the unlogin action redraws the screen. onCreate must call findViews before
 * setListeners, because the listeners are attached to fields that findViews fills.
 */
package com.quavivia.client.view.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.user.beans.DGroupList;
import com.quavivia.client.dto.Dlogin;
import com.quavivia.client.dto.PassengerInfoDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.model.cache.NetFileHelper;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.UiUtil;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.coupon.CpListActivity;
import com.quavivia.client.view.coupon.UserCpListActivity;
import com.quavivia.client.view.invoice.InvoiceActivity;
import com.quavivia.client.view.more.MoreMainActivity;
import com.quavivia.client.view.more.MoreSuggestionActivity;
import com.quavivia.client.view.ordermanager.OrderHistoryActivity;
import com.quavivia.client.view.payment.PayMainActivity;
import com.quavivia.client.view.weibo.ShareActivity;

public class UserMainActivity extends BaseActivity {
	/**
	 * Image loader taken in onCreate; showView hands it the avatar URL together with image_photo
	 * as the target.
	 */
	private NetFileHelper instance;
	private ImageView image_card, image_money, image_cheap;
	private RelativeLayout login_text, re_user_msg;
	private ImageView image_photo;
	private LinearLayout login_no_layout;
	private Button btn_login, btn_register;
	private TextView text_name, tv_sex;
	private TextView user_amount;
	private TextView user_coupon_in;
	private TextView user_share;
	private TextView user_about;
	/**
	 * Built with the activity so that the same object is registered in onCreate and unregistered
	 * in onDestroy; unregisterReceiver throws IllegalArgumentException for a receiver that was
	 * never registered.
	 */
	private MyBroadcastReceiver broadcastReceiver = new MyBroadcastReceiver();
	private TextView text_num_card;
	private TextView user_history_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main_lay);
		// Must be set before onResume runs showView, which calls instance.addTask whenever an
		// avatar is stored.
		instance = NetFileHelper.getInstance();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.unlogin");
		// Any broadcast with this action makes the receiver call showView, which re-reads the
		// login state, so the screen can switch to the logged-out layout while it stays open.
		registerReceiver(broadcastReceiver, intentFilter);
		findViews();
		setListeners();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The server refresh runs only when logged in. showView below runs either way with
		// whatever is stored now, and it runs again when getUser_2 succeeds.
		if (SomeLimit.isLogin()) {
			getGiftAmount();
			// A stored "111" under change_message is cleared here and again in showView; any other
			// value is left as it is.
			if ("111".equals(ShareFavors.getInstance().get("change_message"))) {
				ShareFavors.getInstance().put("change_message", "");
			}
		}
		showView();
	}

	@Override
	protected void findViews() {
		image_card = (ImageView) findViewById(R.id.image_card);
		image_money = (ImageView) findViewById(R.id.image_money);
		image_cheap = (ImageView) findViewById(R.id.image_cheap);
		text_num_card = (TextView) findViewById(R.id.text_num_card);
		login_text = (RelativeLayout) findViewById(R.id.login_text);
		image_photo = (ImageView) findViewById(R.id.image_photo);
		text_name = (TextView) findViewById(R.id.text_name);
		tv_sex = (TextView) findViewById(R.id.text_sex);
		user_amount = (TextView) findViewById(R.id.text_amount);
		user_coupon_in = (TextView) findViewById(R.id.user_coupon_in);
		user_history_order = (TextView) findViewById(R.id.user_history_order);
		user_share = (TextView) findViewById(R.id.user_share);
		user_about = (TextView) findViewById(R.id.user_about);
		re_user_msg = (RelativeLayout) findViewById(R.id.re_user_msg);
		login_no_layout = (LinearLayout) findViewById(R.id.login_no_layout);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);

	}

	@Override
	protected void setListeners() {
		// onClick dispatches on the view id, so each view registered here needs a matching case
		// there or it falls through to default.
		user_coupon_in.setOnClickListener(this);
		user_share.setOnClickListener(this);
		user_about.setOnClickListener(this);
		re_user_msg.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		user_history_order.setOnClickListener(this);
		image_photo.setOnClickListener(this);
		// These views are not kept in fields; they are looked up only to attach the listener.
		findViewById(R.id.imageBtn_left).setOnClickListener(this);
		findViewById(R.id.layout_button_money).setOnClickListener(this);// 用户充值余额
		findViewById(R.id.layout_button_card).setOnClickListener(this);
		findViewById(R.id.layout_phone).setOnClickListener(this);
		findViewById(R.id.layout_opinion).setOnClickListener(this);
		findViewById(R.id.my_coupon).setOnClickListener(this);
		findViewById(R.id.user_invoice_in).setOnClickListener(this);
		findViewById(R.id.login_text).setOnClickListener(this);// 完善用户资料
	}

	/**
	 * Picks one of two layouts from SomeLimit.isLogin() and fills it only from ShareFavors, with
	 * no request of its own, so it can be re-run from onResume, after getUser_2 stores fresh data,
	 * and from the receiver.
	 */
	private void showView() {
		if (SomeLimit.isLogin()) {
			login_text.setVisibility(View.VISIBLE);
			login_no_layout.setVisibility(View.GONE);
			if ("111".equals(ShareFavors.getInstance().get("change_message"))) {
				ShareFavors.getInstance().put("change_message", "");
			}
			String avatar = ShareFavors.getInstance().get("avatar");
			if (!SomeLimit.isNull(avatar)) {
				image_photo.setTag(avatar);
				instance.addTask(avatar, image_photo);
			}
			// An empty or missing real name shows the add_user_msg prompt instead of a name.
			if (SomeLimit.isNull(ShareFavors.getInstance().get("real_name"))) {
				text_name.setText(getString(R.string.add_user_msg));
			} else {
				text_name.setText(ShareFavors.getInstance().get("real_name"));
			}
			// "2" selects the lady title and "1" the sir title; any other value leaves tv_sex with
			// its earlier text.
			if ("2".equals(ShareFavors.getInstance().get("sex"))) {
				tv_sex.setText(getString(R.string.user_lady));
			} else if ("1".equals(ShareFavors.getInstance().get("sex"))) {
				tv_sex.setText(getString(R.string.user_sir));
			}
			// The badge shows whenever count_bonus is non-null and not "0". For example, "3" shows
			// the cheap_have icon with the text 3, while null or "0" shows cheap_no and hides the
			// badge.
			if (ShareFavors.getInstance().get("count_bonus") != null
					&& !"0".equals(ShareFavors.getInstance().get("count_bonus"))) {
				text_num_card.setVisibility(View.VISIBLE);
				image_cheap.setImageResource(R.drawable.cheap_have);
				text_num_card.setText(ShareFavors.getInstance().get(
						"count_bonus"));
			} else {
				image_cheap.setImageResource(R.drawable.cheap_no);
				text_num_card.setVisibility(View.GONE);
			}
			image_money.setImageResource(R.drawable.money_have);
			// A missing amount is displayed as "0" rather than left blank.
			String amount = ShareFavors.getInstance().get("amount");
			if (SomeLimit.isNull(amount)) {
				amount = "0";
			}
			user_amount.setVisibility(View.VISIBLE);
			user_amount.setText(amount);
			// The card counts as unbound when is_bind_no is "0" or empty by SomeLimit.isNull. Any
			// other value, such as the card number getUser_2 stores, shows the bound icon.
			if ("0".equals(ShareFavors.getInstance().get("is_bind_no"))
					|| SomeLimit.isNull(ShareFavors.getInstance().get(
							"is_bind_no"))) {
				image_card.setImageResource(R.drawable.bank_card_no);
			} else {
				image_card.setImageResource(R.drawable.bank_card_have);// 用户银行卡已绑定
			}
		} else {
			// The logged-out branch resets every icon and hides the balance and the badge, so
			// values from an earlier session do not stay visible.
			login_text.setVisibility(View.GONE);
			login_no_layout.setVisibility(View.VISIBLE);
			image_photo.setImageResource(R.drawable.head);
			login_text.setVisibility(View.GONE);
			login_no_layout.setVisibility(View.VISIBLE);
			image_money.setImageResource(R.drawable.money_no);
			user_amount.setVisibility(View.GONE);
			image_card.setImageResource(R.drawable.bank_card_no);
			image_cheap.setImageResource(R.drawable.cheap_no);
			text_num_card.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, done before the superclass teardown.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Time of the last accepted click in milliseconds. goLastClick moves it only after more than
	 * 2000 ms: clicks at 10000 and 11000 leave it at 10000, and a click at 12500 moves it to
	 * 12500.
	 */
	private long lastClick;

	private void goLastClick() {
		if (System.currentTimeMillis() - lastClick > 2000) {
			lastClick = System.currentTimeMillis();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Entries that need an account open LoginActivity when logged out instead of their target.
		// The photo and header entries do nothing when logged out, while about, login, register
		// and phone always act.
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			// No enter animation and top_out as the exit, the same pair onKeyDown uses for the
			// back key.
			overridePendingTransition(0, R.anim.top_out);
			break;
		case R.id.image_photo:
			goLastClick();
			MobclickAgent.onEvent(this, "5111");
			if (SomeLimit.isLogin()) {
				startActivity(new Intent(this, ChangeRegisterActivity.class));
			}
			break;
		case R.id.login_text:
			goLastClick();
			MobclickAgent.onEvent(this, "5111");
			if (SomeLimit.isLogin()) {
				startActivity(new Intent(this, ChangeRegisterActivity.class));
			}
			break;
		case R.id.btn_login:
			goLastClick();
			MobclickAgent.onEvent(this, "6101");
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.btn_register:
			goLastClick();
			MobclickAgent.onEvent(this, "6102");
			startActivity(new Intent(this, UserRegisterActivity.class));
			break;
		// 充值
		case R.id.layout_button_money:
			goLastClick();
			MobclickAgent.onEvent(this, "5103");
			if (SomeLimit.isLogin()) {
				// Request code 1459 makes onActivityResult show the stored balance as soon as the
				// payment screen returns.
				startActivityForResult(new Intent(this, PayMainActivity.class),
						1459);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// 银行卡
		case R.id.layout_button_card:
			goLastClick();
			MobclickAgent.onEvent(this, "5104");
			if (SomeLimit.isLogin()) {
				// 1458 has no branch of its own in onActivityResult; only the general refresh
				// applies on return.
				startActivityForResult(new Intent(this, UserBindActivity.class),
						1458);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.my_coupon:
			goLastClick();
			if (SomeLimit.isLogin()) {
				Intent it = new Intent(this, UserCpListActivity.class);
				// The coupon list receives viewTag set to "list".
				it.putExtra("viewTag", "list");
				startActivity(it);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.user_history_order:// 历史订单
			goLastClick();
			MobclickAgent.onEvent(this, "5110");
			if (SomeLimit.isLogin()) {
				startActivity(new Intent(this, OrderHistoryActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// 发票
		case R.id.user_invoice_in:
			goLastClick();
			MobclickAgent.onEvent(this, "5105");
			if (SomeLimit.isLogin()) {
				startActivity(new Intent(this, InvoiceActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// 优惠卷
		case R.id.user_coupon_in:
			goLastClick();
			MobclickAgent.onEvent(this, "5106");
			if (SomeLimit.isLogin()) {
				startActivity(new Intent(this, CpListActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// 分享
		case R.id.user_share:
			goLastClick();
			MobclickAgent.onEvent(this, "5107");
			if (SomeLimit.isLogin()) {
				startActivity(new Intent(this, ShareActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// 关于
		case R.id.user_about:
			goLastClick();
			MobclickAgent.onEvent(this, "5108");
			startActivity(new Intent(this, MoreMainActivity.class));
			break;
		// 意见反馈
		case R.id.layout_opinion:
			goLastClick();
			if (SomeLimit.isLogin()) {
				startActivity(new Intent(this, MoreSuggestionActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// 客服电话
		case R.id.layout_phone:
			goLastClick();
			UiUtil.callPhone(this, "4000000000");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning result, whatever its resultCode, starts a server refresh when logged in.
		// For 1459 the stored amount is also shown at once, before the refresh overwrites it
		// through showView.
		if (SomeLimit.isLogin()) {
			getGiftAmount();
			if (requestCode == 1459) {
				String amount = ShareFavors.getInstance().get("amount");
				if (SomeLimit.isNull(amount)) {
					amount = "0";
				}
				user_amount.setVisibility(View.VISIBLE);
				user_amount.setText(amount);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here rather than through super, so leaving plays the same
		// top_out animation as the left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.top_out);
		}
		return false;
	}

	/**
	 * Chains two requests. When the service object stored under "service" has gift_enable "1", the
	 * gift request runs first and getUser_2 follows on success, on most errors and on network
	 * failure. Otherwise getUser_2 runs directly. The stored object is cast to ServiceAllDto, so
	 * it must be one.
	 */
	private void getGiftAmount() {
		if ("1".equals(((ServiceAllDto) ShareFavors.getInstance()
				.getObjBySharedPreferences("service")).getGift_enable())) {
			TaskStart.getGiftAmountTask(
					ShareFavors.getInstance().get("user_token"),
					new HttpCallback() {
						@Override
						public void onSuccess(Object result) {
							getUser_2();
						}

						@Override
						public void TaskExcept(String msg, int errorCode) {
							// Codes 3008 and 3002 end the session: the server message is toasted,
							// the user is logged out and the profile request is skipped.
							if (errorCode == 3008 || errorCode == 3002) {
								Toast.makeText(UserMainActivity.this, msg,
										Toast.LENGTH_LONG).show();
								SomeLimit.logout(UserMainActivity.this);
								return;
							}
							getUser_2();
						}

						@Override
						public void NetExcept() {
							getUser_2();
						}
					});
		} else {
			getUser_2();
		}
	}

	/**
	 * Fetches the passenger profile with the stored user_token, writes its fields into
	 * ShareFavors, then calls showView so the screen shows them.
	 */
	private void getUser_2() {
		TaskStart.startPassengerShowTask(
				ShareFavors.getInstance().get("user_token"), new HttpCallback() {

					@Override
					public void onSuccess(Object result) {
						ShareFavors share = ShareFavors.getInstance();
						Dlogin d_login = new Dlogin();
						PassengerInfoDto pasDto = (PassengerInfoDto) result;
						d_login = pasDto.getPassenger_info();
						share.put("amount", d_login.getAmount());
						share.put("is_bind_no", d_login.getCredit_card_no());
						share.put("pay_method", d_login.getPay_method());
						// Only the first group in the company list is stored. With no company or
						// an empty list, the earlier pay_group_id and pay_groupe_name remain.
						if (d_login.getCompany() != null && d_login.getCompany().getGroup_list()!=null && d_login.getCompany().getGroup_list().size()!=0) {
							share.put("pay_group_id", ((DGroupList) d_login.getCompany()
									.getGroup_list().get(0)).getId());
							share.put("pay_groupe_name", ((DGroupList) d_login.getCompany()
									.getGroup_list().get(0)).getName());
						}
						share.put("avatar", d_login.getAvatar());
						share.put("count_bonus", d_login.getCount_bonus());
						share.put("area", d_login.getArea());
						// The company object is saved under the key "compony", so readers must use
						// that exact spelling.
						share.saveObjBySharedPreferences(d_login.getCompany(),
								"compony");
						showView();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						// Same session-ending codes as in getGiftAmount, but here the user is also
						// sent to LoginActivity. Other errors and network failures leave both the
						// stored values and the screen unchanged.
						if (errorCode == 3008 || errorCode == 3002) {
							SomeLimit.logout(UserMainActivity.this);
							Toast.makeText(UserMainActivity.this, msg,
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							intent.setClass(UserMainActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}

					}

					@Override
					public void NetExcept() {
					}
				});
	}

	/**
	 * An inner, non-static class, so that onReceive can call showView on this activity.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.abel.action.unlogin")) {
				showView();
			}
		}
	}
}
