/*
 * Builds the "more" menu and sends each tapped row to a follow-up screen. findViews assigns the
 * views and sets the title, setListeners attaches this activity to six views, and onCreate then
 * shows the version name. onClick closes the menu, runs an update check, opens MoWebActivity with
 * webtag 5, 2 or 7 for the service, pay and app pages, or opens AboutUsActivity. The base class
 * handler runs after that dispatch.
 */
package com.quavivia.client.view.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.utils.UpdateCheck;
import com.quavivia.client.view.BaseActivity;

/**
 * 更多
 * 
 */
public class MoreMainActivity extends BaseActivity {
	private ImageButton bt_back;
	private RelativeLayout check_verson;
	private TextView verson_code;
	private TextView tv_app, tv_service, tv_pay, tv_about, tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_main_layout);
		findViews();
		setListeners();
		// This has to follow findViews, because verson_code is null until findViews assigns it.
		verson_code.setText(getString(R.string.version_name));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViews() {
		bt_back = (ImageButton) findViewById(R.id.imageBtn_left);
		check_verson = (RelativeLayout) findViewById(R.id.check_verson);
		tv_app = (TextView) findViewById(R.id.tv_app);
		tv_service = (TextView) findViewById(R.id.tv_service);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_title = (TextView) findViewById(R.id.tv_title);
		verson_code = (TextView) findViewById(R.id.verson_code);
		tv_title.setText(getResources().getString(R.string.qt_qt));
	}

	@Override
	protected void setListeners() {
		bt_back.setOnClickListener(this);
		check_verson.setOnClickListener(this);
		tv_app.setOnClickListener(this);
		tv_service.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		tv_about.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBtn_left:
			this.finish();
			break;
		case R.id.check_verson:
			// Sends the analytics event "5601" before the check starts.
			MobclickAgent.onEvent(this, "5601");
			UpdateCheck up = new UpdateCheck(this, 1);
			// A new UpdateCheck is built on each tap, so repeated taps start separate checks.
			up.checkData();
			break;
		case R.id.tv_service:
			Intent it = new Intent(this, MoWebActivity.class);
			// In MoWebActivity, webtag 5 selects the service title and page.
			it.putExtra("webtag", 5);
			startActivity(it);
			break;
		case R.id.tv_pay:
			Intent it2 = new Intent(this, MoWebActivity.class);
			it2.putExtra("webtag", 2);
			startActivity(it2);
			break;
		case R.id.tv_app:
			// Only the version row and the apps row send analytics events, and the pay, service
			// and about rows do not.
			MobclickAgent.onEvent(this, "5603");
			Intent it4 = new Intent(this, MoWebActivity.class);
			it4.putExtra("webtag", 7);
			startActivity(it4);
			break;
		case R.id.tv_about:
			Intent it5 = new Intent(this, AboutUsActivity.class);
			startActivity(it5);
			break;
		}
		// super.onClick runs after the switch, so the base handling comes after finish or
		// startActivity. MoWebActivity calls it before its own switch instead.
		super.onClick(v);
	}
}
