/*
 * Shows an itemized bill for the OrderInfoDto passed under the "order" extra. onCreate reads that
 * object before findViews, because findViews both binds the views and writes the order's values
 * into them. Money values get the user_yuan string appended, while service length and mileage get
 * the minute and km strings. The back button finishes the screen, and the price rule text opens
 * MoWebActivity with the "webtag" extra set to 4.
 */
package com.quavivia.client.view.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.dto.OrderInfoDto;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.more.MoWebActivity;

public class TravelConsumeActivity extends BaseActivity {
	
	private ImageButton imageBtn_left;
	private TextView t_car_type;
	private TextView t_time;
	private TextView t_mileage;
	private TextView t_custume;
	private TextView t_favorable;
	private TextView t_count;
	private TextView base_cost;
	private TextView extra_timecost;
	private TextView stopcar_cost;
	private TextView highspeed;
	private TextView dispatch;
	private TextView extra_mileage;
	private TextView long_distance;
	private TextView airport_service;
	private TextView night_distance;
	private TextView price_rule;
	private OrderInfoDto order;
	
	// 界面显示字符串
	private String user_money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travelconsume_layout);
		// The same key that OrderYwcDetail uses when it starts this screen.
		order = (OrderInfoDto)getIntent().getSerializableExtra("order");
		order.getReal_night_fee();
		// Must follow the read above, since findViews writes order's fields into the views it
		// finds.
		findViews();
		setListeners();
	}

	@Override
	protected void findViews() {
		imageBtn_left = (ImageButton)findViewById(R.id.imageBtn_left);
		t_car_type = (TextView)findViewById(R.id.t_car_type);
		t_time = (TextView)findViewById(R.id.t_time);
		t_mileage = (TextView)findViewById(R.id.t_mileage);
		t_custume = (TextView)findViewById(R.id.t_custume);
		night_distance = (TextView)findViewById(R.id.night_distance);
		t_favorable  = (TextView)findViewById(R.id.t_favorable);
		t_count = (TextView)findViewById(R.id.t_count);
		base_cost = (TextView)findViewById(R.id.base_cost);
		extra_timecost = (TextView)findViewById(R.id.extra_timecost);
		stopcar_cost = (TextView)findViewById(R.id.stopcar_cost);
		highspeed = (TextView)findViewById(R.id.highspeed);
		dispatch = (TextView)findViewById(R.id.dispatch);
		extra_mileage = (TextView)findViewById(R.id.extra_mileage);
		long_distance = (TextView)findViewById(R.id.long_distance);
		airport_service = (TextView)findViewById(R.id.airport_service);
		price_rule = (TextView)findViewById(R.id.price_rule);
		// 拼接字符串
		user_money = getString(R.string.user_yuan);
		
		// 设置界面数据
		t_car_type.setText(order.getCar_level_name());
		// Length and mileage get unit strings; a service length of "30" shows as 30 followed by
		// the minute string.
		t_time.setText(order.getService_length()+getString(R.string.public_minute));
		t_mileage.setText(order.getService_mileage()+getString(R.string.public_km));
		// A money value such as "56.5" shows as 56.5 followed by the user_yuan string.
		t_custume.setText(order.getAmount()+user_money);
		t_favorable.setText(order.getPre_amount()+user_money);
		t_count.setText(order.getSub_amount()+user_money);
		base_cost.setText(order.getBase_price()+user_money);
		extra_timecost.setText(order.getExceed_time_fee()+user_money);
		stopcar_cost.setText(order.getPark_charge()+user_money);
		highspeed.setText(order.getHigh_speed_charge()+user_money);
		dispatch.setText(order.getDispatch_charge()+user_money);
		extra_mileage.setText(order.getExceed_km_fee()+user_money);
		long_distance.setText(order.getActual_kongshi_fee()+user_money);
		airport_service.setText(order.getAir_service_charge()+user_money);
		night_distance.setText(order.getReal_night_fee()+user_money);
	}

	@Override
	protected void setListeners() {
		// Only these two views react to clicks.
		imageBtn_left.setOnClickListener(this);
		price_rule.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.price_rule://计价规则
			Intent it = new Intent(this,MoWebActivity.class);
			// MoWebActivity reads the "webtag" extra set here.
			it.putExtra("webtag", 4);
			startActivity(it);
			break;
		}
		
	}

}
