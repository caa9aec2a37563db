/*
 * Reads the ActiveCouponDto extra, shows its image and text, and asks the server for the coupon
 * the event offers by the event's id. A successful load stores couponDetail, fills in the coupon
 * and enables the receive button. Until then the button stays disabled. Receiving needs a
 * signed-in user and sends both the coupon id and the coupon event id from couponDetail. Success
 * relabels and disables the button.
 */
package com.quavivia.client.promotion.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.promotion.bean.ActiveCouponDetailDto;
import com.quavivia.client.promotion.bean.ActiveCouponDto;
import com.quavivia.client.promotion.bean.ActiveCouponInfo;
import com.quavivia.client.user.activities.SetUserPhoneActivity;
import com.quavivia.client.utils.SomeLimit;

import java.util.List;

/**
 * 首页轮播优惠活动详情
 * Opened from the home carousel (open_tag 1) with "activeCouponDto": shows the event picture and
 * text, loads the coupon it offers (/coupon/show) and lets a signed-in user receive it
 * (/coupon/receive).
 */
public class CouponEventDetailActivity extends BaseActivity {

	/**
	 * Set from the intent; when it is null, initData returns before any request is sent.
	 */
	private ActiveCouponDto activeCouponDto;
	/**
	 * Stays null until the show request returns coupon_info; onClick checks it before receiving.
	 */
	private ActiveCouponDetailDto couponDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_act_coupon_event_detail);
	}

	@Override
	protected void initView() {
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.back_icon);
		aQuery.id(R.id.common_text_title).text(R.string.active_coupon_info);
		// Disabled until showCoupon runs, so receiving cannot start before the details have
		// arrived.
		aQuery.id(R.id.btn_coupon_receive).clicked(this, "onClick").enabled(false);
	}

	@Override
	protected void initData() {
		activeCouponDto = (ActiveCouponDto) getIntent().getSerializableExtra("activeCouponDto");
		if (activeCouponDto == null) {
			return;
		}
		aQuery.id(R.id.iv_coupon_event_img).image(activeCouponDto.getImg());
		aQuery.id(R.id.tv_coupon_event_descr).text(activeCouponDto.getDescr());
		getCouponShow();
	}

	private void getCouponShow() {
		loadingDialogShow(false);
		// Queries by the event's id, not by a coupon id.
		AAClientProtocol.getCouponShowTask(aQuery, ActiveCouponInfo.class, activeCouponDto.getId(), new HttpCallBack<ActiveCouponInfo>() {
			@Override
			public void onSuccess(ActiveCouponInfo result) {
				loadingDialogDismiss();
				couponDetail = result.getCoupon_info();
				// When the response has no coupon_info, only the loading dialog closes, and the
				// button stays disabled.
				if (couponDetail != null) {
					showCoupon();
				}
			}

			@Override
			public void onSuccess(List<ActiveCouponInfo> result) {
			}

			@Override
			public void taskExcept(String errMsg, int errorCode) {
				loadingDialogDismiss();
				// Shows the server's own message; netExcept below shows the generic network error
				// instead.
				Toast.makeText(CouponEventDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void netExcept(String errMsg, int errorCode) {
				loadingDialogDismiss();
				Toast.makeText(CouponEventDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void netStatus(boolean abort, boolean complete) {
			}
		});
	}

	private void showCoupon() {
		aQuery.id(R.id.tv_coupon_event_name).text(couponDetail.getName());
		aQuery.id(R.id.tv_coupon_event_value).text(couponDetail.getValue() + getString(R.string.yuan));
		aQuery.id(R.id.tv_coupon_event_time).text(getString(R.string.valid_time) + couponDetail.getOverdue_time());
		aQuery.id(R.id.tv_coupon_event_rule).text(couponDetail.getDescr());
		// 领过的由服务器拒绝并给出提示
		aQuery.id(R.id.btn_coupon_receive).enabled(true);
	}

	private void receiveCoupon() {
		// 未登录先去登录
		if (!SomeLimit.isLogin()) {
			startActivity(new Intent(this, SetUserPhoneActivity.class));
			overridePendingTransition(R.anim.slide_in_from_bottom, 0);
			return;
		}
		loadingDialogShow(false);
		// The response body is not read, so it is typed as Object.
		AAClientProtocol.getCouponReceiveTask(aQuery, Object.class, couponDetail.getCoupon_id(), couponDetail.getCoupon_event_id(), new HttpCallBack<Object>() {
			@Override
			public void onSuccess(Object result) {
				// Both success shapes end the same way, because the body is unused.
				received();
			}

			@Override
			public void onSuccess(List<Object> result) {
				received();
			}

			@Override
			public void taskExcept(String errMsg, int errorCode) {
				loadingDialogDismiss();
				Toast.makeText(CouponEventDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void netExcept(String errMsg, int errorCode) {
				loadingDialogDismiss();
				Toast.makeText(CouponEventDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void netStatus(boolean abort, boolean complete) {
			}
		});
	}

	private void received() {
		loadingDialogDismiss();
		Toast.makeText(this, R.string.yhq_getsuccess, Toast.LENGTH_SHORT).show();
		// Relabels and disables the button so the same coupon is not requested again from this
		// screen.
		aQuery.id(R.id.btn_coupon_receive).text(R.string.yhq_geted_wb).enabled(false);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_btn_exit:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.btn_coupon_receive:
			// Ignores taps that arrive before the coupon details are loaded.
			if (couponDetail != null) {
				receiveCoupon();
			}
			break;
		default:
			break;
		}
	}
}
