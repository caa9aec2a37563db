/*
 * Shows the fare breakdown of one order from a UserOrderDto passed as the serializable
 * "user_order" extra. initData reads the extra and setView fills every row. Fixed rows always
 * show; each optional fee row shows only when its amount parses above zero. The total is amount
 * minus the discount in pre_amount, the paid row shows sub_amount minus face_amount, and both go
 * through delZero to trim trailing zeros. The header's right text opens the pricing page in
 * MoWebActivity with ids from the same DTO, so it needs initData to have run first.
 */
package com.quavivia.client.order.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.order.beans.UserOrderDto;

import java.text.DecimalFormat;

public class CostDetailsActivity extends BaseActivity {
	private UserOrderDto userOrderDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_act_cost_detail);

	}

	@Override
	protected void initView() {
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClicked");
		aQuery.id(R.id.common_text_title).text(R.string.details_charges);
		aQuery.id(R.id.common_text_right).text(R.string.valuation_rule).clicked(this, "onClicked");

	}

	/**
	 * Bound by name through AQuery's clicked(this, "onClicked"), so it must stay public and take a
	 * single View.
	 */
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.common_btn_exit:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.common_text_right:
			// The numeric ids become strings by appending "" before they are put as extras.
			Intent intent = new Intent(this, MoWebActivity.class);
			intent.putExtra("webTag", 4);
			intent.putExtra("service_id",userOrderDto.getService_id()+"");
			intent.putExtra("service_type",userOrderDto.getService_type()+"");
			intent.putExtra("level_id",userOrderDto.getLevel_id()+"");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData() {
		// The extra is required: setView calls its getters at once.
		userOrderDto = (UserOrderDto) getIntent().getSerializableExtra(
				"user_order");
		setView(userOrderDto);
	}

	private void setView(UserOrderDto userOrderDto){
		//订单编号
		final String orderId = userOrderDto.getOrder_id();
		aQuery.id(R.id.order_id_orderdetail).text(orderId);

		//行车里程和时间
		final String riding_time = userOrderDto.getService_length();
		final String riding_milage = userOrderDto.getService_mileage();
		// Drops trailing decimal zeros and keeps at most two decimals, so a mileage of "12.50"
		// shows as 12.5 and "8.0" as 8. The string must be numeric, or Double.valueOf throws.
		DecimalFormat df1 = new DecimalFormat("###0.##");
		aQuery.id(R.id.tv_time_mileage).text(getResources().getString(R.string.run)+df1.format(Double.valueOf(riding_milage))
				+getResources().getString(R.string.meil_time)+riding_time+getResources().getString(R.string.minutes));

		final String basePrice = userOrderDto.getBase_price();
		aQuery.id(R.id.tv_base_price).text(basePrice+getResources().getString(R.string.yuan));

		final String mileageCost = userOrderDto.getExceed_km_fee();
		final String timeCost = userOrderDto.getExceed_time_fee();
		aQuery.id(R.id.tv_mileage_price).text(mileageCost+getResources().getString(R.string.yuan));
		aQuery.id(R.id.tv_time_price).text(timeCost+getResources().getString(R.string.yuan));

		final String dispatch_charge = userOrderDto.getDispatch_charge();
		// Each optional fee arrives as a string, and its row keeps its layout's default state
		// unless the value parses above zero. A null or non-numeric value makes parseDouble throw,
		// so every fee field must hold a number such as "0".
		if (Double.parseDouble(dispatch_charge)>0) {
			aQuery.id(R.id.container_dispatch_charge).visibility(View.VISIBLE);
			aQuery.id(R.id.tv_dispatch_charge).text(dispatch_charge+getResources().getString(R.string.yuan));
		}
		final String high_speed_charge = userOrderDto.getHigh_speed_charge();
		if (Double.parseDouble(high_speed_charge)>0){
			aQuery.id(R.id.container_high_speed_charge).visibility(View.VISIBLE);
			aQuery.id(R.id.tv_high_speed_charge).text(high_speed_charge+ getResources().getString(R.string.yuan));
		}
		final String park_charge = userOrderDto.getPark_charge();
		if (Double.parseDouble(park_charge)>0){
			aQuery.id(R.id.container_park_charge).visibility(View.VISIBLE);
			aQuery.id(R.id.tv_park_charge).text(park_charge+getResources().getString(R.string.yuan));
		}
		final String air_service_charge = userOrderDto.getAir_service_charge();
		if (Double.parseDouble(air_service_charge)>0) {
			aQuery.id(R.id.container_air_service_charge).visibility(View.VISIBLE);
			aQuery.id(R.id.tv_air_service_charge).text(air_service_charge+ getResources().getString(R.string.yuan));
		}
		final String real_night_fee = userOrderDto.getReal_night_fee();
		if (Double.parseDouble(real_night_fee)>0){
			aQuery.id(R.id.container_real_night_fee).visibility(View.VISIBLE);
			aQuery.id(R.id.tv_real_night_fee).text(real_night_fee+getResources().getString(R.string.yuan));
		}
		//空驶费
		final String actual_kongshi_fee = userOrderDto.getActual_kongshi_fee();
		if (Double.parseDouble(actual_kongshi_fee)>0){
			aQuery.id(R.id.container_actual_kongshi_fee).visibility(View.VISIBLE);
			aQuery.id(R.id.tv_actual_kongshi_fee).text(actual_kongshi_fee+getResources().getString(R.string.yuan));
		}
		final double inPrice = userOrderDto.getWait_pay();

		if (inPrice > 0) {
			aQuery.id(R.id.container_wait_pay).visibility(View.VISIBLE);
			aQuery.id(R.id.tv_paid_cost_wait).text(delZero(inPrice+""));
		}
		final String specify_amount = userOrderDto.getSpecify_amount();
		if (Double.parseDouble(specify_amount)>0){
			aQuery.id(R.id.container_zhiding_deriver).visibility(View.VISIBLE);
			aQuery.id(R.id.tv_zhiding_deriver).text(specify_amount+getResources().getString(R.string.yuan));
		}

		final String pre_amount = userOrderDto.getPre_amount();
		// Only the exact string "0" is shown without a minus sign; any other value is shown as a
		// deduction.
		if (pre_amount.equals("0")){
			aQuery.id(R.id.tv_privilege).text(pre_amount+"");
		}else {
			aQuery.id(R.id.tv_privilege).text("-"+pre_amount);
		}

		// The total subtracts the discount, formats to two decimals, then trims. For example,
		// amount 35.5 with pre_amount "5" gives 30.5, then "30.50", then "30.5"; amount 30 with
		// "0" gives "30.00", then "30".
		DecimalFormat df = new DecimalFormat("######0.00");
		final Double allPrice = userOrderDto.getAmount();
		aQuery.id(R.id.tv_all_price).text(delZero(df.format(allPrice-Double.parseDouble(pre_amount))));



		final String sub_amount = userOrderDto.getSub_amount();//减去优惠卷现在价格
		final String face_amount = userOrderDto.getFace_amount();
		if (Double.parseDouble(face_amount)>0){
			aQuery.id(R.id.container_dangmianfu_detail).visibility(View.VISIBLE);
			aQuery.id(R.id.tv_paid_cost_dangm).text(delZero(face_amount));
		} else {
			aQuery.id(R.id.container_dangmianfu_detail).visibility(View.GONE);
		}

		// Sub_amount minus face_amount decides whether the account payment rows show: 40 minus 15
		// gives 25, shown as "25", while zero or less hides both rows.
		Double mprice = Double.parseDouble(sub_amount) - Double.parseDouble(face_amount);
		if (mprice>0){
			aQuery.id(R.id.container_type).visibility(View.VISIBLE);
			aQuery.id(R.id.container_pay_acount).visibility(View.VISIBLE);
			aQuery.id(R.id.tv_paid_cost).text(delZero(df.format(mprice)));
		}else {
			aQuery.id(R.id.container_type).visibility(View.GONE);
			aQuery.id(R.id.container_pay_acount).visibility(View.GONE);
		}

		aQuery.id(R.id.container_wait_pay).visibility(View.GONE);//界面上不展示代扣金额
		aQuery.id(R.id.account_type).text(userOrderDto.getOrder_type());


		//显示地图
		String url = userOrderDto.getOrder_img();
		// Because this override replaces the default callback, it must set the bitmap itself. It
		// hides the loading text and turns the background white only when a bitmap arrived; a null
		// result clears the image.
		BitmapAjaxCallback mBitmapAjaxCallback = new BitmapAjaxCallback() {
			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				if (bm != null) {
					aQuery.id(R.id.tv_loding).visibility(View.GONE);
					aQuery.id(R.id.map_layout).backgroundColorId(R.color.white);
				}
				iv.setImageBitmap(bm);
			}
		};
		// Memory and file caching are both on, with no target width and no fallback image.
		aQuery.id(R.id.imageView_cost).image(url,true,true,0,0,mBitmapAjaxCallback);
	}

	/**
	 * Recursively strips trailing zeros, then a single trailing dot. For example, "30.50" becomes
	 * "30.5", and "30.00" becomes "30." and then "30".
	 */
	private static String delZero(String price){
		if (price.endsWith("0")){
			String newPrice = price.substring(0,price.length()-1);
			return delZero(newPrice);
		}else if (price.endsWith(".")){
			String newPrice = price.substring(0,price.length()-1);
			return newPrice;
		}else{
			return price;
		}
	}

}
