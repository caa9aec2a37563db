/*
 * Shows the email and ID card protection options and marks each as already verified, based on the
 * UserCheckDto passed in the intent. Each label's enabled state serves as the flag: a tap opens
 * the verification screen while it is enabled, or SecurityActivity with a tag once it is disabled.
 * A VerifyEvent disables the matching label, so a verification completed elsewhere changes where
 * the next tap goes. The phone number and area code from the intent are forwarded to whichever
 * screen opens.
 */
package com.quavivia.client.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.user.beans.UserCheckDto;
import com.quavivia.client.user.event.VerifyEvent;

/**
 * 密码保护
 * 
 */
public class PwdProtectActivity extends BaseActivity {

	private String user_phone;//手机号
	private String area_code;//区域号码
	private UserCheckDto userCheckDto;//用户身份验证信息类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_protect);
	}

	@Override
	protected void initView() {
		aQuery.id(R.id.common_text_title).text(getResources().getString(R.string.pwd_protect));
		// AQuery calls the handler by its name, so this string must match the onClicked method.
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClicked");
		aQuery.id(R.id.id_container_mailbox).clicked(this, "onClicked");
		aQuery.id(R.id.id_container_idcard).clicked(this, "onClicked");
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		user_phone = intent.getStringExtra("user_phone");
		area_code = intent.getStringExtra("area_code");
		// The extra must be present because it is dereferenced straight away. A value of 1 in
		// either field marks that item as verified.
		userCheckDto = (UserCheckDto) intent.getSerializableExtra("UserCheckDto");
		if (userCheckDto.getEmail() == 1) {
			aQuery.id(R.id.id_tv_mailbox).enabled(false);
			aQuery.id(R.id.id_tv_mailbox).text(getString(R.string.already_verification));
		}
		if (userCheckDto.getIdentity() == 1) {
			aQuery.id(R.id.id_tv_idcard).text(getString(R.string.already_verification));
			aQuery.id(R.id.id_tv_idcard).enabled(false);
		}
	}
	/**
	 * 按钮点击事件处理
	 * @param v
	 */
	public void onClicked(View v){
		Intent intent = null;
		switch (v.getId()) {
		case R.id.common_btn_exit:
			finish();
			overridePendingTransition(0, R.anim.slide_right_out);
			break;
		case R.id.id_container_mailbox:
			//获取enable属性
			boolean enabled = aQuery.id(R.id.id_tv_mailbox).getView().isEnabled();
			if (enabled) {
				intent = new Intent(this, MailVerificationActivity.class);
				intent.putExtra("not_login", true);
			}else {
				intent = new Intent(this, SecurityActivity.class);
				intent.putExtra("not_login", true);
				// Tag 0 means email and 1 means ID card, the same numbering that VerifyEvent types
				// use.
				intent.putExtra("tag", 0);//邮箱标记
			}
			intent.putExtra("user_phone", user_phone);
			intent.putExtra("area_code", area_code);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.id_container_idcard:
			//获取enable属性
			boolean enabled2 = aQuery.id(R.id.id_tv_idcard).getView().isEnabled();
			if (enabled2) {
				intent = new Intent(this, IdCardVerificationActivity.class);
				intent.putExtra("not_login", true);
			}else {
				intent = new Intent(this, SecurityActivity.class);
				intent.putExtra("not_login", true);
				intent.putExtra("tag", 1);//身份证标记
			}
			intent.putExtra("user_phone", user_phone);
			intent.putExtra("area_code", area_code);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}
	/**
	 * 订阅事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(VerifyEvent event) {
		// Type 0 disables the email label and type 1 the ID card label. Any other type is ignored.
		int type = event.getType();
		switch (type) {
		case 0:
			//设置不可以点击
			aQuery.id(R.id.id_tv_mailbox).enabled(false);
			aQuery.id(R.id.id_tv_mailbox).text(getString(R.string.already_verification));
			break;
		case 1:
			aQuery.id(R.id.id_tv_idcard).text(getString(R.string.already_verification));
			aQuery.id(R.id.id_tv_idcard).enabled(false);
			break;
		default:
			break;
		}
	}
}
