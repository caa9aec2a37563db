/*
 * A menu screen for journey safety with two entries. One opens the emergency contact screen. The
 * other opens MoWebActivity with the integer extra "webTag" set to 10. The back button closes the
 * screen.
 */
package com.quavivia.client.seting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;

/**
 * 行程安全 Activity
 * */
public class JourneySecurityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journey_security);

	}

	@Override
	protected void initView() {

		aQuery.id(R.id.common_text_title).text(R.string.journey_security);
		aQuery.id(R.id.common_btn_exit).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		aQuery.id(R.id.emergencyConyact).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(JourneySecurityActivity.this,
						EmergencyContactActivity.class);
				startActivity(intent);
			}
		});
		aQuery.id(R.id.emergencyAidCourse).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(JourneySecurityActivity.this,
						MoWebActivity.class);
				intent.putExtra("webTag", 10);
				startActivity(intent);
			}
		});
	}

	/**
	 * The screen loads no data; everything is set up in initView.
	 */
	@Override
	protected void initData() {

	}

}
