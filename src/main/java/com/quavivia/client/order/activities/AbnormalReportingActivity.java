/*
 * Shows a screen with two reporting choices for an order and passes the order id, car info and
 * driver info from its launching Intent to whichever follow-up screen the user picks. initData
 * copies the three extras into fields, and the click handlers set up in initView read those fields
 * when tapped. A missing extra leaves its field null, and null is what gets forwarded.
 */
package com.quavivia.client.order.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;

public class AbnormalReportingActivity extends BaseActivity {
	/**
	 * Filled from the "order_id" extra in initData and read by both report buttons.
	 */
	private String mOrderId;
	private String mCarInfo;
	private String mDriverInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abnormal_reporting);
	}

	@Override
	protected void initView() {
		aQuery.id(R.id.common_text_title).text(R.string.special_situation_report);
		aQuery.id(R.id.common_btn_exit).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		aQuery.id(R.id.one_key_reporting).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AbnormalReportingActivity.this,SpecialSituationReportActivity.class);
				intent.putExtra("order_id", mOrderId);
				startActivity(intent);
			}
		});
		aQuery.id(R.id.one_key_abnormal).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen receives the order id under the key "Order_Id", while the
				// special-situation screen above receives it as "order_id".
				Intent intent = new Intent(AbnormalReportingActivity.this, OneKeyAbnormalActivity.class);
				intent.putExtra("CarInfo", mCarInfo);
				intent.putExtra("DriverInfo", mDriverInfo);
				intent.putExtra("Order_Id", mOrderId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		if(getIntent().hasExtra("order_id"))
		{
			mOrderId = getIntent().getStringExtra("order_id");
		}
		if(getIntent().hasExtra("CarInfo"))
		{
			mCarInfo = getIntent().getStringExtra("CarInfo");
		}
		if(getIntent().hasExtra("DriverInfo"))
		{
			mDriverInfo = getIntent().getStringExtra("DriverInfo");
		}
	}

}
