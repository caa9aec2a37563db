/*
 * Confirms that the phone number was changed. It keeps the number and area code passed in as
 * extras, and its confirm button forwards both to SetUserPhoneActivity and closes this screen.
 */
package com.quavivia.client.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;

public class ResetPhoneSuccessActivity extends BaseActivity {

	private String user_phone;
	private String areacode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_phone_success);
	}

	@Override
	protected void initView() {
		aQuery.id(R.id.btn_confirm_reser_phone).clicked(this, "onClick");
	}

	@Override
	protected void initData() {
		if (getIntent().hasExtra("user_phone")) {
			user_phone = getIntent().getStringExtra("user_phone");
		}

		if (getIntent().hasExtra("area_code")) {
			areacode = getIntent().getStringExtra("area_code");
		}
	}

	public void onClick(View v) {
		if(v.getId()==R.id.btn_confirm_reser_phone){
			// Either extra may be null if it was not supplied; it is forwarded unchanged.
			Intent intent = new Intent(ResetPhoneSuccessActivity.this, SetUserPhoneActivity.class);
			intent.putExtra("user_phone", user_phone);
			intent.putExtra("area_code", areacode);
			startActivity(intent);
			finish();
		}
	}
}
