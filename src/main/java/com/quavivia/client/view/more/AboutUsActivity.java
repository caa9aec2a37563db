/*
 * Shows the about screen and turns its text rows into actions. init fills the view fields, and the
 * version line is the message resource followed by the version name. initEvent then points the
 * three text rows and the back button at one onClick. In onClick, back finishes the activity, one
 * row dials a fixed number through UiUtil.callPhone, and the other two open web addresses with an
 * ACTION_VIEW intent. onResume and onPause pass the lifecycle to MobclickAgent.
 */
package com.quavivia.client.view.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.utils.UiUtil;
import com.quavivia.client.view.BaseActivity;

/***
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private TextView gfwz_Url, gfwb_Url, kfdh, t2, tv_title;
	private ImageButton imageBtn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_about_us);
		// init must run before initEvent, since initEvent sets listeners on the fields that init
		// assigns.
		init();
		initEvent();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		gfwz_Url = (TextView) findViewById(R.id.gfwz_Url);
		gfwb_Url = (TextView) findViewById(R.id.gfwb_Url);
		kfdh = (TextView) findViewById(R.id.kfdh);
		t2 = (TextView) findViewById(R.id.t2);
		// The two strings are joined with no separator, so any spacing has to come from the
		// resources.
		t2.setText(getString(R.string.mo_about_msg2)
				+ getString(R.string.version_name));
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.mo_about));
		imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
	}

	private void initEvent() {
		gfwz_Url.setOnClickListener(this);
		gfwb_Url.setOnClickListener(this);
		kfdh.setOnClickListener(this);
		imageBtn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Uri wb_url;
		Uri wz_url;
		// The ACTION_VIEW intent is built before the switch and only receives data in the two
		// web-link cases.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		switch (v.getId()) {
		case R.id.imageBtn_left:
			AboutUsActivity.this.finish();
			break;
		case R.id.kfdh:
			UiUtil.callPhone(this, "4000123456");
			break;
		case R.id.gfwb_Url:
			wb_url = Uri.parse("http://weibo.com/carservice");
			intent.setData(wb_url);
			startActivity(intent);
			break;
		case R.id.gfwz_Url:
			wz_url = Uri.parse("http://www.carservice.example");
			intent.setData(wz_url);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setListeners() {
	}
}
