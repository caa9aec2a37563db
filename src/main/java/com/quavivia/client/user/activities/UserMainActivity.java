/*
 * Android screen for the user's account: a pull-to-zoom list whose header shows avatar, name, VIP
 * badge, coupon count, credit-card state and balance or wallet tile, with menu rows below. Each
 * resume shows a loading dialog and requests the location, then either fetches user info from the
 * server or draws the logged-out header, and finally replays any pending order event. Server
 * replies are written into the ShareFavors store, and showView, showRechargeView and showRecharge
 * read everything back from that store rather than from the reply objects. A SwitchEvent triggers
 * getSwitchStatus, which stores the recharge, wallet and invoice switches and redraws the recharge
 * tile. Header and menu taps open other screens, and most of them send a logged-out user to
 * SetUserPhoneActivity instead.
 */
package com.quavivia.client.user.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.CreditCardActivity;
import com.quavivia.client.account.view.activity.InvoiceMainActivity;
import com.quavivia.client.common.activities.FeedbackActivity;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.OrderInfoActivity;
import com.quavivia.client.order.activities.UserOrdersActivity;
import com.quavivia.client.order.event.OrderInfoEvent;
import com.quavivia.client.order.utils.GetCurrentAddress;
import com.quavivia.client.promotion.activities.UserCouponsActivity;
import com.quavivia.client.seting.activities.CommonlyAddressActivity;
import com.quavivia.client.seting.activities.SettingMainActivity;
import com.quavivia.client.view.weibo.ShareActivity;
import com.quavivia.client.user.adapter.UserMainAdapter;
import com.quavivia.client.user.beans.DGroupList;
import com.quavivia.client.user.beans.Dlogin;
import com.quavivia.client.user.beans.SwitchDto;
import com.quavivia.client.user.beans.UserInfoDto;
import com.quavivia.client.user.beans.UserMainItem;
import com.quavivia.client.user.event.SwitchEvent;
import com.quavivia.client.user.utils.time.TextUtil;
import com.quavivia.client.user.widget.PullToZoomListView;
import com.quavivia.client.utils.SomeLimit;
import com.ypy.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.List;

public class UserMainActivity extends BaseActivity {

	/**
	 * AQuery bound to the list header view; every header widget lookup goes through it, while the
	 * activity-level aQuery is used for the list and title buttons.
	 */
	private AQuery mAq;

	private PullToZoomListView mPullToZoomListView;

	private UserMainAdapter mUserMainAdapter;

	/**
	 * Shared preference store; it is assigned in initView, so methods that use it must not run
	 * before initView.
	 */
	private ShareFavors share;
	/**
	 * Starts as "1" and is replaced by the server's user type in getUserInfo; it is passed to
	 * UserOrdersActivity from the first menu row.
	 */
	private String user_type = "1";
	/**
	 * Set by the first judgeDialogDismiss call while logged in, so the loading dialog is only
	 * dismissed when a second network callback arrives.
	 */
	private boolean mIsFinalRequestData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_act_usermain);
		// The exit slide-to-bottom matches the transition used by the exit button in onClick.
		setExitAnim(0, R.anim.slide_out_to_bottom);
		setTag(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog opened here is closed only by judgeDialogDismiss, from one of the network
		// callbacks.
		loadingDialogShow(false);
		GetCurrentAddress.getInstance(this).getLocation();
		// Logged in: showView runs after the user-info reply (or its failure) updates the store;
		// logged out: the header is drawn at once from defaults.
		if (SomeLimit.isLogin()){
			getUserInfo();
		}else{
			showView();
		}

		// Runs last so an order event posted while the screen was hidden opens its details after
		// the header refresh has started.
		showOrderInfo();
	}

	/**
	 * Fetches the feature switches for a city; every outcome stores the three flags, redraws the
	 * recharge tile, updates the plan menu item and counts toward dismissing the loading dialog.
	 */
	private void getSwitchStatus(String city_code) {
		AAClientProtocol.getSwitchStatus(aQuery, SwitchDto.class,city_code, new HttpCallBack<SwitchDto>() {

			@Override
			public void onSuccess(List<SwitchDto> t) {
			}


			@Override
			public void taskExcept(String strMsg, int tag) {
				// On failure all three switches are forced to "0", which makes showRechargeView
				// hide the recharge tile entirely.
				ShareFavors.getInstance().put("recharge_switch", "0");
				ShareFavors.getInstance().put("ISWALLET", "0");
				ShareFavors.getInstance().put("ISINVOICE", "0");
				showRechargeView();
				mUserMainAdapter.hideCharismaPlanItem();
				judgeDialogDismiss();
			}

			@Override
			public void onSuccess(SwitchDto t) {

				// Only "1" shows the plan item; any other value, including null, hides it.
				if ("1".equals(t.getmPlan_status())){
					mUserMainAdapter.showCharismaPlanItem();
				}else{
					mUserMainAdapter.hideCharismaPlanItem();
				}

				// The city code is saved only on success so SwitchEvent handling can fall back to
				// the last city that answered.
				ShareFavors.getInstance().put("SWITCH_CITY_CODE", city_code);
				ShareFavors.getInstance().put("recharge_switch", t.getRecharge_status());
				ShareFavors.getInstance().put("ISWALLET", t.getWallet_status());
				ShareFavors.getInstance().put("ISINVOICE", t.geteInvoice_status());
				showRechargeView();
				judgeDialogDismiss();
			}

			@Override
			public void netStatus(boolean status, boolean isCache) {
			}

			@Override
			public void netExcept(String strMsg, int tag) {
				// Same fallback as taskExcept: switches off, tile hidden, plan item hidden.
				ShareFavors.getInstance().put("recharge_switch", "0");
				ShareFavors.getInstance().put("ISWALLET", "0");
				ShareFavors.getInstance().put("ISINVOICE", "0");
				showRechargeView();
				mUserMainAdapter.hideCharismaPlanItem();
				judgeDialogDismiss();
			}
		});
	}

	/**
	 * Counts the pending replies: when logged out only the switch request runs, so the dialog
	 * closes immediately; when logged in, the first reply only sets the flag and the second one
	 * closes the dialog.
	 */
	private void judgeDialogDismiss(){
		if (mIsFinalRequestData || !SomeLimit.isLogin()){
			loadingDialogDismiss();
		}else{

			if (!mIsFinalRequestData){
				mIsFinalRequestData = true;
			}
		}
	}

	/**
	 * Replays a sticky OrderInfoEvent that was posted while this screen was not visible, then
	 * removes it so it is not handled twice.
	 */
	private void showOrderInfo() {
		OrderInfoEvent mInfoEvent = EventBus.getDefault().getStickyEvent(OrderInfoEvent.class);
		if (mInfoEvent != null) {
			onEventMainThread(mInfoEvent);
			EventBus.getDefault().removeStickyEvent(mInfoEvent);
		}
	}

	/**
	 * Opens the order detail screen for the event's order, only while this screen is on top;
	 * otherwise the sticky event stays and showOrderInfo handles it on the next resume.
	 */
	public void onEventMainThread(OrderInfoEvent event) {
		if (isOnScreen()) {
			EventBus.getDefault().removeStickyEvent(event);
			Intent intent = new Intent(UserMainActivity.this,OrderInfoActivity.class);
			intent.putExtra("order_id", event.getOrderId());
			intent.putExtra("status", 9);
			intent.putExtra("grade", 0);
			intent.putExtra("action", "UserInfo");
			EventBus.getDefault().removeStickyEvent(event);
			startActivity(intent);
		}
	}

	@Override
	protected void initView() {
		share = ShareFavors.getInstance();
		mPullToZoomListView = (PullToZoomListView) aQuery.id(R.id.list_view).getView();
		// Inflates the header layout into the zooming list and returns it so its widgets can be
		// bound through mAq.
		View headerView = mPullToZoomListView.getetHeaderView(R.layout.user_act_usermain_header);
		mAq = new AQuery(headerView);
		// AQuery finds the public onClick(View) method by this name through reflection, so
		// renaming onClick breaks every header click.
		mAq.id(R.id.tv_vip).clicked(this,"onClick");
		mAq.id(R.id.container_right).clicked(this,"onClick");
		mAq.id(R.id.container_huiyuan).clicked(this,"onClick");
		mAq.id(R.id.layout_recharge).clicked(this,"onClick");
		mAq.id(R.id.layout_credit).clicked(this,"onClick");
		mAq.id(R.id.layout_coupon).clicked(this,"onClick");
		mAq.id(R.id.tv_username).clicked(this,"onClick");
		mAq.id(R.id.iv_usericon).clicked(this,"onClick");

		aQuery.id(R.id.common_btn_exit)
				.image(R.mipmap.common_icon_exit).clicked(this,"onClick");
		aQuery.id(R.id.common_btn_right)
				.image(R.mipmap.account_icon_setting).clicked(this,"onClick");
		String account = "";
		// An empty amount is drawn as "¥0.00" until real data arrives.
		showRecharge(account);

		mPullToZoomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The adapter index is the list position minus one, so list position 1 maps to
				// adapter item 0; the menu is routed by the item's id, not by its position.
				UserMainItem userMainItem = mUserMainAdapter.getItem(position - 1);
				// Each id opens its own screen; id 7 is the only one opened without a login check,
				// and every other id sends logged-out users to phone login with a bottom slide-in.
				if (userMainItem.getId() == 1) {
					if (SomeLimit.isLogin()) {
						Intent intent = new Intent(UserMainActivity.this,
								UserOrdersActivity.class);
						intent.putExtra("user_type", user_type);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
					} else {
						Intent mintent = new Intent(UserMainActivity.this,SetUserPhoneActivity.class);
						startActivity(mintent);
						overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					}
				}

				if (userMainItem.getId() == 2) {
					if (SomeLimit.isLogin()) {
						Intent intent = new Intent(UserMainActivity.this,
								InvoiceMainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
					} else {
						Intent mintent = new Intent(UserMainActivity.this,SetUserPhoneActivity.class);
						startActivity(mintent);
						overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					}
				}
				if (userMainItem.getId() == 3) {
					if (SomeLimit.isLogin()) {
						startActivity(new Intent(UserMainActivity.this,
								CommonlyAddressActivity.class));
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
					} else {
						Intent mintent = new Intent(UserMainActivity.this,SetUserPhoneActivity.class);
						startActivity(mintent);
						overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					}
				}
				if (userMainItem.getId() == 4) {
					if (SomeLimit.isLogin()) {
						Intent i = new Intent(UserMainActivity.this,
								MyPreferenceActivity.class);
						// Passes the stored preference value that getUserInfo saved from the
						// server.
						i.putExtra("preference",
								share.get("preference"));
						startActivity(i);
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
					} else {
						Intent mintent = new Intent(UserMainActivity.this,SetUserPhoneActivity.class);
						startActivity(mintent);
						overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					}
				}
				if (userMainItem.getId() == 5) {
					if (SomeLimit.isLogin()) {
						Intent intent = new Intent(UserMainActivity.this,
								CollectionDriverActivity.class);
						// The "tag" extra is read by CollectionDriverActivity.
						intent.putExtra("tag", "one");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
					} else {
						Intent mintent = new Intent(UserMainActivity.this,SetUserPhoneActivity.class);
						startActivity(mintent);
						overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					}
				}
				if (userMainItem.getId() == 6) {
					if (SomeLimit.isLogin()) {
						Intent intent = new Intent(UserMainActivity.this, ShareActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
					} else {
						Intent mintent = new Intent(UserMainActivity.this,SetUserPhoneActivity.class);
						startActivity(mintent);
						overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					}
				}
				if (userMainItem.getId() == 7) {
					startActivity(new Intent(UserMainActivity.this,ClientServiceCenterActivity.class));
					overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				}
				if (userMainItem.getId() == 8) {
					if (SomeLimit.isLogin()) {
						Intent intent = new Intent(UserMainActivity.this, FeedbackActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
					} else {
						Intent mintent = new Intent(UserMainActivity.this,SetUserPhoneActivity.class);
						startActivity(mintent);
						overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					}
				}
				if (userMainItem.getId() == 9) {
					if (SomeLimit.isLogin()) {
						Intent mIntent = new Intent(UserMainActivity.this, MoWebActivity.class);
						// webTag 9 tells MoWebActivity which page to load.
						mIntent.putExtra("webTag", 9);
						startActivity(mIntent);
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
					} else {
						Intent mintent = new Intent(UserMainActivity.this,SetUserPhoneActivity.class);
						startActivity(mintent);
						overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					}
				}
			}
		});
	}

	/**
	 * Uses the event's city code when it is not empty, else the last city code saved by a
	 * successful switch request.
	 */
	public void onEventMainThread(SwitchEvent event) {
		if (!TextUtil.isEmpty(event.getCityCode()))
			getSwitchStatus(event.getCityCode());
		else
			getSwitchStatus(ShareFavors.getInstance().get("SWITCH_CITY_CODE"));
	}

	@Override
	protected void initData() {
		// Must run before showView, the switch callbacks or any menu tap, since all of them
		// dereference mUserMainAdapter.
		mUserMainAdapter = new UserMainAdapter(UserMainActivity.this);
		mPullToZoomListView.setAdapter(mUserMainAdapter);
	}

	/**
	 * Target of the reflective click bindings from initView; it must stay public with this exact
	 * signature.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_btn_exit:
			finish();
			overridePendingTransition(0, R.anim.slide_out_to_bottom);
			break;
		case R.id.common_btn_right:
			startActivity(new Intent(UserMainActivity.this, SettingMainActivity.class));
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		// Three header areas share one destination: the membership screen, or phone login when
		// logged out.
		case R.id.tv_vip:
		case R.id.container_right:
		case R.id.container_huiyuan:
			if (SomeLimit.isLogin()) {
				startActivity(new Intent(UserMainActivity.this, MembershipActivity.class));
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			} else {
				startActivity(new Intent(UserMainActivity.this, SetUserPhoneActivity.class));
				overridePendingTransition(R.anim.slide_in_from_bottom, 0);
			}
			break;
		case R.id.tv_username:
		case R.id.iv_usericon:
			if (SomeLimit.isLogin()) {
				startActivity(new Intent(UserMainActivity.this, UserInfoActivity.class));
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			} else {
				startActivity(new Intent(UserMainActivity.this, SetUserPhoneActivity.class));
				overridePendingTransition(R.anim.slide_in_from_bottom, 0);
			}
			break;
		case R.id.layout_coupon:
			if (SomeLimit.isLogin()) {
				Intent intent = new Intent(UserMainActivity.this, UserCouponsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			} else {
				Intent mIntent = new Intent(UserMainActivity.this, SetUserPhoneActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.slide_in_from_bottom, 0);
			}
			break;
		case R.id.layout_credit:
			if (SomeLimit.isLogin()) {
				Intent intent = new Intent(UserMainActivity.this,CreditCardActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			} else {
				Intent mintent = new Intent(UserMainActivity.this,SetUserPhoneActivity.class);
				startActivity(mintent);
				overridePendingTransition(R.anim.slide_in_from_bottom, 0);
			}
			break;
		case R.id.layout_recharge:
			if (SomeLimit.isLogin()) {
				Intent intent = new Intent(UserMainActivity.this,RechargeActivity.class);
				// Tells RechargeActivity which screen started it.
				intent.putExtra("go_to_the_car", "UserMainActivity");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			} else {
				Intent mIntent = new Intent(UserMainActivity.this,SetUserPhoneActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.slide_in_from_bottom, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Redraws the header and menu counts entirely from stored values, so it shows whatever the
	 * last successful getUserInfo saved, even after a network failure.
	 */
	private void showView() {
		if (SomeLimit.isLogin()) {
			mAq.id(R.id.tv_vip).visibility(View.VISIBLE);
			mAq.id(R.id.container_right).visibility(View.VISIBLE);
			mAq.id(R.id.tv_balance).visibility(View.VISIBLE);

			// A "111" change_message flag is cleared to empty each time the logged-in header is
			// drawn.
			if ("111".equals(ShareFavors.getInstance().get("change_message"))) {
				ShareFavors.getInstance().put("change_message", "");
			}

			final String avatar = ShareFavors.getInstance().get("avatar");
			if (!SomeLimit.isNull(avatar)) {
				// Loads the avatar URL with the default avatar as placeholder; the bitmap is only
				// set when loading succeeds, so a failed load keeps the placeholder.
				mAq.id(R.id.iv_usericon).image(avatar, true, true, 0,
						R.mipmap.user_avatar, new BitmapAjaxCallback() {
							@Override
							protected void callback(String url, ImageView iv,
													 Bitmap bm, AjaxStatus status) {
								if (bm != null) {
									iv.setImageBitmap(bm);
								}
							}
						});
			} else {
				mAq.id(R.id.iv_usericon).image(R.mipmap.user_avatar);
			}

			if (SomeLimit.isNull(ShareFavors.getInstance().getDecrypt("real_name"))) {
				mAq.id(R.id.tv_username).text(R.string.add_user_msg);
			} else {
				mAq.id(R.id.tv_username).text(ShareFavors.getInstance().getDecrypt("real_name"));
			}
			// An empty coupon count is shown as "0" rather than hiding the counter.
			if (SomeLimit.isNull(ShareFavors.getInstance().get("count_bonus"))) {
				mAq.id(R.id.tv_coupon).visibility(View.VISIBLE).text("0");
			}else {
				mAq.id(R.id.tv_coupon).visibility(View.VISIBLE).text(ShareFavors.getInstance().get("count_bonus"));
			}



			String noney_conts = ShareFavors.getInstance().getDecrypt("amount");
			showRecharge(noney_conts);


			// The credit counter only shows "0" or "1": "0" or empty means no card bound, any
			// other stored value shows "1".
			if ("0".equals(ShareFavors.getInstance().get("is_bind_no"))
					|| SomeLimit.isNull(ShareFavors.getInstance().get("is_bind_no"))) {
				mAq.id(R.id.tv_credit).text("0").visibility(View.VISIBLE);
			} else {
				mAq.id(R.id.tv_credit).text("1").visibility(View.VISIBLE);
			}

			// The bind-card popup is shown when the first-bind flag is "1" or empty, so a missing
			// value errs toward showing it.
			if ("1".equals(ShareFavors.getInstance().get("first_bidnd")) ||SomeLimit.isNull(ShareFavors.getInstance().get("first_bidnd"))) {
				mAq.id(R.id.popup_layout).visible();
			} else {
				mAq.id(R.id.popup_layout).gone();
			}

			// Adapter rows 0 and 4 carry the order count and the saved-driver count;
			// notifyDataSetChanged is needed for the new counts to appear.
			mUserMainAdapter.getItem(0).setCount( ShareFavors.getInstance().get("order_count"));
			mUserMainAdapter.getItem(4).setCount( ShareFavors.getInstance().get("collect_driver_number"));
			mUserMainAdapter.notifyDataSetChanged();

			// SVIP "1" takes precedence over the grade; grades "1" to "4" pick a badge, and any
			// other grade leaves the badge image as it was.
			if (share.get("SVIP").equals("1")) {
				mAq.id(R.id.tv_vip).image(R.mipmap.svip);
			} else {
				if ("1".equals(share.get("VIP"))) {
					mAq.id(R.id.tv_vip).image(R.mipmap.vip1);
				} else if ("2".equals(share.get("VIP"))) {
					mAq.id(R.id.tv_vip).image(R.mipmap.vip2);
				} else if ("3".equals(share.get("VIP"))) {
					mAq.id(R.id.tv_vip).image(R.mipmap.vip3);
				} else if ("4".equals(share.get("VIP"))) {
					mAq.id(R.id.tv_vip).image(R.mipmap.vip4);
				}

			}

			// The coupon reminder flag is stored per user, under the decrypted phone number
			// followed by "COUPONS_RE", so a value "1" shows the red dot only for that phone.
			String coupons_re = ShareFavors.getInstance().get(
					ShareFavors.getInstance().getDecrypt("phone") + "COUPONS_RE");
			if ("1".equals(coupons_re)) {
				mAq.id(R.id.dot_vol).visibility(View.VISIBLE);
			} else {
				mAq.id(R.id.dot_vol).visibility(View.GONE);
			}
		} else {
			// The logged-out header hides every account figure but always shows the bind-card
			// popup, and it clears the two menu counts.
			mAq.id(R.id.tv_vip).visibility(View.GONE);
			mAq.id(R.id.container_right).visibility(View.GONE);
			mAq.id(R.id.tv_username).text(R.string.login_notice);
			mAq.id(R.id.iv_usericon).image(R.mipmap.user_avatar);
			mAq.id(R.id.tv_coupon).visibility(View.GONE);
			mAq.id(R.id.tv_balance).visibility(View.GONE);
			mAq.id(R.id.tv_credit).visibility(View.GONE);
			mAq.id(R.id.dot_vol).visibility(View.GONE);


			mAq.id(R.id.popup_layout).visible();
			mUserMainAdapter.getItem(0).setCount("");
			mUserMainAdapter.getItem(4).setCount("");
			mUserMainAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches the passenger profile; on success it copies each field into the store and then
	 * redraws, and on either failure it redraws from old stored values and shows an error toast.
	 */
	private void getUserInfo() {
		AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class,new HttpCallBack<UserInfoDto>() {

			@Override
			public void onSuccess(List<UserInfoDto> t) {
			}


			@Override
			public void taskExcept(String msg, int type) {
				judgeDialogDismiss();
				showView();
				Toast.makeText(UserMainActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(UserInfoDto t) {
				// Counts this reply toward closing the loading dialog before the slower store
				// writes and redraw.
				judgeDialogDismiss();
				Dlogin passenger_info = t.getPassenger_info();
				user_type = passenger_info.getUser_type();
				share.put("user_type", user_type);
				share.put("order_count", passenger_info.getOrder_count());

				// Sensitive fields such as amount, name, sex, email and birthday are stored
				// encrypted, and readers must use getDecrypt for them.
				share.putEncrypt("amount", passenger_info.getAmount());
				share.put("is_bind_no", passenger_info.getCredit_card_no());
				share.put("pay_method", passenger_info.getPay_method());
				share.put("first_bidnd", passenger_info.getCredit_first_bind());
				// Only the first company group is kept as the default payment group, and only when
				// the group list is present and non-empty.
				if(passenger_info.getCompany()!=null && passenger_info.getCompany().getGroup_list()!=null && passenger_info.getCompany().getGroup_list().size()!=0){
					share.put("pay_group_id",((DGroupList) passenger_info.getCompany().getGroup_list().get(0)).getId());
					share.put("pay_groupe_name",((DGroupList) passenger_info.getCompany().getGroup_list().get(0)).getName());
				}
				share.put("avatar", passenger_info.getAvatar());
				share.put("count_bonus", passenger_info.getCount_bonus());
				share.put("area", passenger_info.getArea());
				share.saveObjBySharedPreferences(passenger_info.getCompany(), "compony");
				share.putEncrypt("real_name", passenger_info.getReal_name());
				share.putEncrypt("amount", passenger_info.getAmount());
				share.putEncrypt("sex", passenger_info.getSex());
				share.putEncrypt("email", passenger_info.getEmail());
				share.putEncrypt("birthday", passenger_info.getBirthday());
				share.put("USER_JOINTLY", passenger_info.getJointly_card());
				share.put("preference", passenger_info.getPreference());
				share.put("ONE_KEY_FAST_ORDER", passenger_info.getFast_order());
				share.put("collect_driver_number", passenger_info.getCollect_number());

				// The certification status is stored as a string by appending an empty string.
				share.put("CERT_STATUS", passenger_info.getCert_status()+"");
				share.put("CERT_REALNAME", passenger_info.getCert_real_name());
				share.put("CERT_NO", passenger_info.getCert_no());
				share.put("SVIP", passenger_info.getVip());
				share.put("VIP", passenger_info.getGrade_id());
				showView();
			}

			@Override
			public void netStatus(boolean status, boolean isCache) {
			}

			@Override
			public void netExcept(String msg, int type) {
				judgeDialogDismiss();
				showView();
				CommonUtil.toast(1, R.string.net_error);
			}
		});
	}

	/**
	 * Picks the tile mode: recharge_switch "1" shows an enabled balance tile; "0" with ISWALLET
	 * "1" shows a wallet tile; both "0" hides the tile. Other values leave the tile unchanged.
	 * Then it redraws the amount.
	 */
	private void showRechargeView() {
		if (share.get("recharge_switch").equals("1")) {
			mAq.id(R.id.layout_recharge).visibility(View.VISIBLE);
			mAq.id(R.id.iv_re).image(R.mipmap.account_icon_recharge);
			mAq.id(R.id.tv_chongzhi_text).text(R.string.balance);
			mAq.id(R.id.layout_recharge).enabled(true);
		} else if (share.get("recharge_switch").equals("0")) {
			if (share.get("ISWALLET").equals("1")) {
				mAq.id(R.id.layout_recharge).visibility(View.VISIBLE);
				mAq.id(R.id.iv_re).image(R.mipmap.account_icon_wallet);
				mAq.id(R.id.tv_chongzhi_text).text(R.string.wallet);
			} else if (share.get("ISWALLET").equals("0")) {
				mAq.id(R.id.layout_recharge).visibility(View.GONE);
			}
		}

		String noney_conts = ShareFavors.getInstance().getDecrypt("amount");
		showRecharge(noney_conts);// 充值
	}

	/**
	 * Formats the stored balance into the tile and, in wallet mode, enables the tile only while
	 * the user owes money.
	 */
	private void showRecharge(String str) {
		if (SomeLimit.isNull(str))
			str = "0.00";
		Double noney = Double.parseDouble(str);
		// Gives at least one integer digit and exactly two decimals, so 3.1 becomes "3.10" and 0
		// becomes "0.00".
		DecimalFormat df = new DecimalFormat("#####0.00");
		// A negative balance is shown as a debt: "-12.5" is drawn as the wait_pay text plus
		// "¥12.50" in orange after the minus sign is stripped, while 8 is drawn as "¥8.00" in
		// gray.
		if (noney >= 0) {
			mAq.id(R.id.tv_balance).text("¥" + df.format(noney))
					.textColorId(R.color.text_gray);
		} else {
			// 欠款
			mAq.id(R.id.tv_balance).text(getResources().getString(R.string.wait_pay) + "¥"
					+ df.format(Double.valueOf("" + str.replace("-", ""))))
					.textColorId(R.color.orange_ff6243);
		}
		// Only in wallet mode (recharge off, wallet on): a balance of zero or more disables the
		// tile, and a negative one enables it.
		if (share.get("recharge_switch").equals("0")) {
			if (share.get("ISWALLET").equals("1")) {
				// 显示钱包 判断钱是否是负数
				if (noney >= 0) {
					mAq.id(R.id.layout_recharge).enabled(false);
				} else {
					mAq.id(R.id.layout_recharge).enabled(true);
				}
			}
		}
	}
}
