/*
 * Shows a read-only summary of one order that arrives as a serialized UserOrderDto under the
 * intent extra "orderDetails". initView sets up the title bar and an exit button. initData copies
 * the order's fields into the layout. Where fields are empty it either falls back to another
 * field, shows 无, or hides the whole table row.
 */
package com.quavivia.client.order.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.UserOrderDto;

public class OrderDetailsActivity extends BaseActivity {

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
	}

	@Override
	protected void initView() {
		// The title text is set from a string resource and forced to black, whatever color the
		// shared title layout uses by default.
		aQuery.id(R.id.common_text_title).text(R.string.order_details).textColor(Color.BLACK);
		aQuery.id(R.id.common_btn_exit).clicked( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The exit button closes the screen. Passing 0 as the enter animation means only
				// the outgoing page animates, sliding off to the right.
				finish();
    			overridePendingTransition(0, R.anim.slide_right_out);
			}
		});
	}

	@Override
	protected void initData() {
		// initData depends on the extra being present. Its fields are then read directly and never
		// checked for null.
		UserOrderDto userOrderDto = (UserOrderDto) getIntent().getSerializableExtra("orderDetails");
		
		aQuery.id(R.id.order_id).text(userOrderDto.getOrder_id());
		aQuery.id(R.id.passenger_name).text(userOrderDto.getPassenger_name());
		aQuery.id(R.id.order_time).text(userOrderDto.getBook_time());
		//上車點
		if(!TextUtils.isEmpty(userOrderDto.getFrom_poi_name())){
			// Pickup uses the POI name first, then the street address, then the literal 无. For
			// example, an empty POI name with address "A St" shows "A St".
			aQuery.id(R.id.order_get_on).text(userOrderDto.getFrom_poi_name());
		}else if(!TextUtils.isEmpty(userOrderDto.getFrom_address())){
			aQuery.id(R.id.order_get_on).text(userOrderDto.getFrom_address());
		}else
			aQuery.id(R.id.order_get_on).text("无");
		
		//下車點
		if(!TextUtils.isEmpty(userOrderDto.getTo_poi_name()))
		{
			// Drop-off uses the same fallback order as pickup: POI name, then address, then 无.
			aQuery.id(R.id.order_get_off).text(userOrderDto.getTo_poi_name());
		}
		else if(!TextUtils.isEmpty(userOrderDto.getTo_address())){
			aQuery.id(R.id.order_get_off).text(userOrderDto.getTo_address());
		}
		else
			aQuery.id(R.id.order_get_off).text("无");
		aQuery.id(R.id.submit_order_time).text(userOrderDto.getCreated_at());
		aQuery.id(R.id.service_type).text(userOrderDto.getService_name());
		aQuery.id(R.id.car_type).text(userOrderDto.getCar_level_name());
		// For pay mode "2" the order type row shows the dangmianfu resource and the coupon row is
		// always filled. For any other pay mode the order type text is shown, and the coupon row
		// is filled only for the type 个人账户; otherwise it is hidden. A filled coupon row shows the
		// coupon text and the short rule text separated by four spaces.
		if(userOrderDto.getPay_mode().equals("2")){
			aQuery.id(R.id.order_type).text(R.string.dangmianfu);
			if(TextUtils.isEmpty(userOrderDto.getCoupon_text())){
				aQuery.id(R.id.coupon_name).text("无");
			}else{
				aQuery.id(R.id.coupon_name).text(userOrderDto.getCoupon_text()+"    "+ userOrderDto.getRule_content_simple());
			}
		}else{
			aQuery.id(R.id.order_type).text(userOrderDto.getOrder_type());
			if(userOrderDto.getOrder_type().equals("个人账户")){
				if(TextUtils.isEmpty(userOrderDto.getCoupon_text())){
					aQuery.id(R.id.coupon_name).text("无");
				}else{
					aQuery.id(R.id.coupon_name).text( userOrderDto.getCoupon_text() +"    "+ userOrderDto.getRule_content_simple());
				}
			}else{
				aQuery.id(R.id.tr_coupon_name).gone();
			}
		}
		
		// The driver row appears only when a specific driver was named.
		if(TextUtils.isEmpty(userOrderDto.getSpecify_driver_name())){
			aQuery.id(R.id.tr_driver).gone();
		}else{
			aQuery.id(R.id.tv_driver_name).text(userOrderDto.getSpecify_driver_name());
			aQuery.id(R.id.tr_driver).visible();
		}
		
		// Only the 接机服务 service touches the flight row. Its text is set even when it is empty, so
		// an empty flight number leaves a hidden row with blank text.
		if(userOrderDto.getService_name().equalsIgnoreCase("接机服务")){
			if(TextUtils.isEmpty(userOrderDto.getFlight_no())){
				aQuery.id(R.id.tr_flight_no).gone();
			}else{
				aQuery.id(R.id.tr_flight_no).visible();
			}
			aQuery.id(R.id.flight_no).text(userOrderDto.getFlight_no());
		}
		
		// The 接站服务 service reuses the flight_no field as its trip number and toggles the trip row
		// the same way.
		if(userOrderDto.getService_name().equalsIgnoreCase("接站服务")){
			if(TextUtils.isEmpty(userOrderDto.getFlight_no())){
				aQuery.id(R.id.tr_trip).gone();
			}else{
				aQuery.id(R.id.tr_trip).visible();
			}
			aQuery.id(R.id.trip).text(userOrderDto.getFlight_no());
		}
		
		
		// The note row is shown only when a note exists. The text is set in both cases.
		if(TextUtils.isEmpty(userOrderDto.getNote())){
			aQuery.id(R.id.tr_note).gone();
		}else{
			aQuery.id(R.id.tr_note).visible();
		}
		aQuery.id(R.id.note).text(userOrderDto.getNote());
	}
}
