/*
 * Shows the details of one coupon from the AllCouponDto extra: its value, event name, validity,
 * rule, city, code and status. Closing uses a slide transition.
 */
package com.quavivia.client.promotion.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.promotion.bean.AllCouponDto;

/**
 * 优惠券详情页
 * Shows one coupon of the user's list, passed by UserCouponsActivity under "allCouponDto".
 */
public class CouponDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_act_coupon_detail);
	}

	@Override
	protected void initView() {
		// AQuery binds the click by method name, so onClick must stay public with that name and a
		// View parameter.
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.back_icon);
		aQuery.id(R.id.common_text_title).text(R.string.yhq_detail);
	}

	@Override
	protected void initData() {
		AllCouponDto coupon = (AllCouponDto) getIntent().getSerializableExtra("allCouponDto");
		// Without the extra, the layout's default texts stay as they are.
		if (coupon == null) {
			return;
		}
		// 类型1为金额券(value_name 首字符为货币符号)，其他为折扣券(value)
		if (coupon.getType() == 1) {
			String valueName = coupon.getValue_name();
			// Drops the first character and appends the yuan string, so "¥10" shows as "10"
			// followed by R.string.yuan; an empty or null name shows nothing.
			aQuery.id(R.id.tv_coupon_detail_value).text(TextUtils.isEmpty(valueName) ? "" : valueName.substring(1) + getString(R.string.yuan));
		} else {
			aQuery.id(R.id.tv_coupon_detail_value).text(coupon.getValue() + getString(R.string.discount));
		}
		aQuery.id(R.id.tv_coupon_detail_name).text(coupon.getEvent_name());
		aQuery.id(R.id.tv_coupon_detail_time).text(getString(R.string.valid_time) + coupon.getOverdue_time());
		aQuery.id(R.id.tv_coupon_detail_rule).text(coupon.getRule_content());
		aQuery.id(R.id.tv_coupon_detail_city).text(coupon.getApply_city());
		aQuery.id(R.id.tv_coupon_detail_code).text(coupon.getCoupon_code());
		// 优惠状态 1-未使用 2-已使用 3-已过期
		if ("2".equals(coupon.getStatus())) {
			aQuery.id(R.id.tv_coupon_detail_status).text(R.string.money_coupon_status_used);
		} else if ("3".equals(coupon.getStatus())) {
			aQuery.id(R.id.tv_coupon_detail_status).text(R.string.money_coupon_status_expired);
		} else {
			aQuery.id(R.id.tv_coupon_detail_status).text(R.string.money_coupon_status_unused);
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.common_btn_exit) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}
}
