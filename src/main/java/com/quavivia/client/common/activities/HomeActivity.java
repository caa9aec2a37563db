/*
 * Shows the home screen from the common_act_home layout and overrides BaseActivity's view and data
 * setup hooks with empty bodies.
 */
package com.quavivia.client.common.activities;

import android.os.Bundle;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;

/**
 * 主页
 */
public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_act_home);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}
}
