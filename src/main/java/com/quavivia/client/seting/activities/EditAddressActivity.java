/*
 * Shows the setting_act_edit layout; the base activity's view and data setup hooks are left empty
 * here.
 */
package com.quavivia.client.seting.activities;

import android.os.Bundle;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;

public class EditAddressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_act_edit);
		
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

}
