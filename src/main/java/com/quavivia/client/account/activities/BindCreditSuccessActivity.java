/*
 * Confirms a finished card bind and offers three ways on: the coupon list, the main screen, and,
 * from the title bar's right text, the credit card screen. Only the credit card route finishes
 * this screen; the other two leave it on the back stack beneath the new one.
 */
package com.quavivia.client.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.promotion.activities.UserCouponsActivity;

public class BindCreditSuccessActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_credit_success);
		aQuery.id(R.id.common_text_title)
		.text(R.string.card_bind)
		.textColorId(R.color.text_black);
		aQuery.find(R.id.common_text_right).clicked(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BindCreditSuccessActivity.this, CreditCardActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		aQuery.id(R.id.btn_use_coupon).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BindCreditSuccessActivity.this,
						UserCouponsActivity.class);
				startActivity(intent);
			}
		});
		aQuery.id(R.id.btn_use_car).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BindCreditSuccessActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		
	}

}
