/*
 * Shows the About screen. initView binds the back button, the two link rows and the filing number
 * to onClicked, and initData fills in the app version. onClicked closes the screen with a slide
 * animation, opens either link in an external viewer through ACTION_VIEW, or opens the filing
 * lookup page inside H5WebActivity.
 */
package com.quavivia.client.seting.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.H5WebActivity;
import com.quavivia.client.utils.DeviceUtil;

/**
 * 设置 - 关于
 *
 */
public class AboutMeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_act_about_us);
	}

	@Override
	protected void initView() {
		// AQuery's clicked(this, "onClicked") finds the handler by method name, so renaming
		// onClicked breaks every click on this screen.
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClicked")
				.getImageView().setImageResource(R.mipmap.back_icon);
		((AQuery) aQuery.id(R.id.common_text_title)).text(R.string.about_us);
		((AQuery) aQuery.id(R.id.container_gfwz_Url)).clicked(this,
				"onClicked");
		((AQuery) aQuery.id(R.id.container_gfwb_Url)).clicked(this,
				"onClicked");
		// 备案号加下划线显示
		aQuery.id(R.id.tv_beian).clicked(this,"onClicked").getTextView().setText(Html.fromHtml("<u>"+"京ICP备00000000号-1"+"</u>"));
	}

	public void onClicked(View view) {
		// This intent is shared by the two external-link cases; the filing row builds its own
		// explicit intent.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.common_btn_exit:
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			break;
		case R.id.container_gfwz_Url:
            // Uses an implicit VIEW intent, so the system picks which installed app opens the URL.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://www.company.example");
            intent.setData(content_url);
            startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			break;
		case R.id.container_gfwb_Url:
			intent.setAction("android.intent.action.VIEW");
			Uri gfwb_url = Uri.parse("http://weibo.com/example");
			intent.setData(gfwb_url);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			break;
			case R.id.tv_beian:
				Intent intent1 = new Intent(this,H5WebActivity.class);
				intent1.putExtra("webTitle", "备案信息");
				intent1.putExtra("webUrl","https://beian.miit.gov.cn/#/home");
				startActivity(intent1);
				break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		// Stays "1.0" when the version lookup throws NameNotFoundException.
		String versionName = "1.0";
		try {
			versionName = DeviceUtil.getVersionName();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((AQuery) aQuery.id(R.id.tv_version)).text(versionName);
	}
}
