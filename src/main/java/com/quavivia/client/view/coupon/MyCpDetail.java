/*
 * Shows a single user coupon built entirely from string extras of the launching intent, with no
 * network call. onCreate hides the title bar, then runs initView, initData and initEvent in that
 * order, because initData writes into the views that initView looks up. The back button only
 * finishes the screen.
 */
package com.quavivia.client.view.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivia.client.R;

public class MyCpDetail extends Activity {

	// ui
	private TextView tv_title;
	private TextView yh_num;
	private TextView limit_time;
	private TextView tehui;
	private TextView rule;
	private ImageButton imageBtn_left;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycp_detail);
		intent = getIntent();

		initView();
		initData();
		initEvent();
	}

	// 初始化控件
	private void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		yh_num = (TextView) findViewById(R.id.yh_num);
		limit_time = (TextView) findViewById(R.id.limit_time);
		tehui = (TextView) findViewById(R.id.tehui);
		rule = (TextView) findViewById(R.id.rule);
		imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
	}

	// 初始化数据
	private void initData() {

		tv_title.setText(R.string.yhq_detail);
		yh_num.setText(intent.getStringExtra("value_name"));
		// A missing "overdue_time" extra hides the time row instead of showing it empty.
		if (intent.getStringExtra("overdue_time") == null) {
			limit_time.setVisibility(View.GONE);
		} else {
			limit_time.setVisibility(View.VISIBLE);
			limit_time.setText(intent.getStringExtra("overdue_time"));
		}
		tehui.setText(intent.getStringExtra("event_name"));
		rule.setText(intent.getStringExtra("rule_content"));

	}

	// 初始化事件
	private void initEvent() {

		imageBtn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}
}
