/*
 * Verifies the SMS code for the new phone number and submits the number change. Number and area
 * code arrive as intent extras from ResetPhoneNumActivity. A 60-second countdown, driven by
 * MyHandler messages and the static max counter, keeps the resend button disabled until it runs
 * out; a successful resend restarts it. A voice-code request is offered through an alert dialog.
 * When the change succeeds, the screen opens ResetPhoneSuccessActivity, returns RESULT_OK so the
 * number entry screen closes too, clears badges and notifications, broadcasts an unlogin action
 * and logs out through SomeLimit.
 */
package com.quavivia.client.user.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.event.MainRedPoint;
import com.quavivia.client.common.event.RedPointEvent;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class ResetPhoneNumCodeActivity extends BaseActivity {

	/**
	 * Static, so every instance of this activity and every MyHandler share one countdown value;
	 * startTimeThread resets it and MyHandler.handleMessage decrements it.
	 */
	private static int max;// 倒计时秒
	private String user_phone;
	private String areacode;
	private EditText editPhoneCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resert_phone_num_code);
		// Starts counting as soon as the screen opens, because the previous screen has just had a
		// code sent.
		startTimeThread(60);
	}

	@Override
	protected void initView() {
		if (getIntent().hasExtra("user_phone")) {
			user_phone = getIntent().getStringExtra("user_phone");
		}

		if (getIntent().hasExtra("area_code")) {
			areacode = getIntent().getStringExtra("area_code");
		}
		// The no-code link starts hidden in the layout and is shown for any area code other than
		// "00852", including a missing extra.
		if (!"00852".equals(areacode) ) {
			aQuery.id(R.id.id_tv_no_receiver_resetphone).visibility(View.VISIBLE);
		}
		editPhoneCode = (EditText) findViewById(R.id.edt_phone_reset_phonecode);
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClick");

		aQuery.id(R.id.common_text_title).text(R.string.message_identify).textColorId(R.color.text_black);
		aQuery.id(R.id.common_text_right).text(getResources().getString(R.string.confirm_r)).textColorId(R.color.blue_1577cc).clicked(this, "onClick");

		aQuery.id(R.id.id_btn_getcode_resetphone).clicked(this, "onClick");
		aQuery.id(R.id.id_tv_no_receiver_resetphone).clicked(this, "onClick");
	}

	@Override
	protected void initData() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_btn_exit:
				finish();
				overridePendingTransition(0, R.anim.slide_right_out);
				break;
			case R.id.common_text_right:
				if (TextUtils.isEmpty(editPhoneCode.getText().toString().trim())) {
					CommonUtil.toast(1, getString(R.string.et_verification_code));
				} else {
					sendResetPhoneRequest(user_phone, areacode, editPhoneCode.getText().toString().trim());
				}
				break;
			case R.id.id_btn_getcode_resetphone:
				// Resends with the same "15" value the previous screen used; a successful resend
				// restarts the 60-second countdown.
				getCheckCode(areacode, user_phone, "15");
				break;
			// 收不到验证码
			case R.id.id_tv_no_receiver_resetphone:
				// Opens the no-code dialog; its confirming button runs onClickListener, which asks
				// for a voice code.
				UiUtil.showAlertDialog(ResetPhoneNumCodeActivity.this, getString(R.string.cancel), getString(R.string.answer), false, getString(R.string.getcode_title), getString(R.string.dialog_getcode_content), null, onClickListener);
				break;
		}
	}

	private void sendResetPhoneRequest(String newphone, final String areacode, String code) {
		loadingDialogShow(false);
		// Sends the new number, area code and entered code; the areacode parameter shadows the
		// field but holds the same value.
		AAClientProtocol.usetResetPhone(aQuery, Object.class, newphone, areacode, code, new HttpCallBack<Object>() {
			@Override
			public void onSuccess(Object dto) {
				loadingDialogDismiss();
				Intent intent = new Intent(ResetPhoneNumCodeActivity.this, ResetPhoneSuccessActivity.class);
				intent.putExtra("user_phone", user_phone);
				intent.putExtra("area_code", areacode);
				startActivity(intent);
				// RESULT_OK makes ResetPhoneNumActivity finish as well. The success screen is
				// started before this one finishes, so the user lands there.
				setResult(RESULT_OK);
				// Logs the session out once the number has changed, before this screen closes.
				userInfoDeal();
				finish();
			}

			@Override
			public void onSuccess(List<Object> items) {

			}

			@Override
			public void taskExcept(String message, int code) {
				loadingDialogDismiss();
				CommonUtil.toast(1, message);
			}

			@Override
			public void netExcept(String message, int code) {
				loadingDialogDismiss();
				CommonUtil.toast(1, R.string.net_error);
			}

			@Override
			public void netStatus(boolean shows, boolean cache) {
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only an empty-string phone is stopped here; any other value goes on to the
			// voice-code request.
			if ("".equals(user_phone)) {
				Toast.makeText(ResetPhoneNumCodeActivity.this, getString(R.string.et_phone), Toast.LENGTH_SHORT).show();
			} else {
				loadingDialogShow(false);
				// Passes 15 as an int, where the SMS requests pass the string "15". The alert
				// dialog is closed on success and on every failure.
				AAClientProtocol.getVoiceCodeTask(aQuery, Object.class, areacode, user_phone, 15, new HttpCallBack<Object>() {

					@Override
					public void onSuccess(Object dto) {
						loadingDialogDismiss();
						UiUtil.hideAlertDialog();
						Toast.makeText(ResetPhoneNumCodeActivity.this, getString(R.string.dialog_toast_login), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(List<Object> items) {
					}

					@Override
					public void taskExcept(String message, int code) {
						CommonUtil.toast(1, message);
						loadingDialogDismiss();
						UiUtil.hideAlertDialog();
					}

					@Override
					public void netExcept(String message, int code) {
						CommonUtil.toast(1, R.string.net_error);
						loadingDialogDismiss();
						UiUtil.hideAlertDialog();
					}

					@Override
					public void netStatus(boolean shows, boolean cache) {
					}
				});
			}
		}
	};

	/** 清除用户部分信息 */
	private void userInfoDeal() {
		// Zeroes both badge counters through EventBus before the unlogin broadcast goes out.
		EventBus.getDefault().post(new MainRedPoint(0, 0));
		EventBus.getDefault().post(new RedPointEvent(0, 0));

		Intent mIntent = new Intent();
		mIntent.setAction("cn.abel.action.unlogin");
		sendBroadcast(mIntent);

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted.
		manager.cancelAll();

		SomeLimit.logout();
	}

	private void getCheckCode(String areaCode, String phone, String signName) {
		// Shows no loading dialog itself; the loadingDialogDismiss calls in the callbacks only
		// close one that is already showing.
		AAClientProtocol.getCheckCodeTask(aQuery, Object.class, areaCode, phone, signName, new HttpCallBack<Object>() {
			@Override
			public void onSuccess(Object dto) {
				loadingDialogDismiss();
				startTimeThread(60);
				Toast.makeText(ResetPhoneNumCodeActivity.this, getString(R.string.ver_code_send), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(List<Object> items) {
			}

			@Override
			public void taskExcept(String message, int code) {
				loadingDialogDismiss();
				// On failure the button is enabled again so the user can retry at once, without
				// waiting for a countdown.
				aQuery.id(R.id.id_btn_getcode_resetphone).enabled(true);
				aQuery.id(R.id.id_btn_getcode_resetphone).textColorId(R.color.white);
				CommonUtil.toast(1, message);
			}

			@Override
			public void netExcept(String message, int code) {
				loadingDialogDismiss();
				aQuery.id(R.id.id_btn_getcode_resetphone).enabled(true);
				aQuery.id(R.id.id_btn_getcode_resetphone).textColorId(R.color.white);
				CommonUtil.toast(1, R.string.net_error);
			}

			@Override
			public void netStatus(boolean shows, boolean cache) {
			}
		});
	}

	private void showDoNotResetPhone(String errorMsg) {

		// Not cancelable, so only the positive button closes it.
		final AlertDialog dialog = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false).create();
		dialog.show();

		// 注意：必须放到show()方法后
		Window window = dialog.getWindow();
		// Replaces the AlertDialog's own layout with dialog_orderfail_layout, so the button and
		// text are then looked up on the window.
		window.setContentView(R.layout.dialog_orderfail_layout);

		Button buttonSubmit = (Button) window.findViewById(R.id.positiveButton);
		buttonSubmit.setText(R.string.confirm_r);
		TextView textTip = (TextView) window.findViewById(R.id.tv_order_fail_tips);

		textTip.setText(errorMsg);

		buttonSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sets the shared counter and posts a first message at once. With 60, that tick shows "59s",
	 * and after 59 one-second ticks the counter reaches 0 and the button is enabled again.
	 */
	private void startTimeThread(int seconds) {
		max = seconds;
		Message msg = new Message();
		msg.arg1 = max;
		new MyHandler(this).sendMessage(msg);
	}

	/**
	 * Holds the activity only weakly, so a pending delayed tick does nothing once the activity has
	 * been collected.
	 */
	static class MyHandler extends Handler {
		private WeakReference<ResetPhoneNumCodeActivity> mOuter;
		private AQuery aQuery;

		MyHandler(ResetPhoneNumCodeActivity activity) {
			mOuter = new WeakReference<>(activity);
			ResetPhoneNumCodeActivity outer = mOuter.get();
			if(outer!=null){
				aQuery = new AQuery(outer);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Stops the countdown chain without touching views when the activity is gone.
			if(mOuter.get() == null){
				return;
			}
			// Each message decrements the counter first. At 0 the button is enabled again and the
			// chain ends, a negative value does the same, and any positive value disables the
			// button, shows "Ns" and schedules the next tick.
			max--;
			if (max == 0) {
				aQuery.id(R.id.id_btn_getcode_resetphone).enabled(true);
				aQuery.id(R.id.id_btn_getcode_resetphone).text(R.string.btn_get_code).textColorId(R.color.white);
			} else if (max < 0) {
				aQuery.id(R.id.id_btn_getcode_resetphone).enabled(true).text(R.string.btn_get_code).textColorId(R.color.white);
			} else {
				Message msg1 = new Message();

				// Each tick posts its follow-up through a new handler built from the AQuery's
				// context, which is the same activity.
				new MyHandler((ResetPhoneNumCodeActivity) aQuery.getContext()).sendMessageDelayed(msg1, 1000);
				aQuery.id(R.id.id_btn_getcode_resetphone).enabled(false).text(max + "s").textColorId(R.color.white);
			}
		}
	}

	/**
	 * On a message with what == 1, puts msg.obj's text into the code field; other values of what
	 * are ignored.
	 */
	static class MySmsHandler extends Handler {
		private WeakReference<ResetPhoneNumCodeActivity> mQuter;
		private AQuery aQuery;

		MySmsHandler(ResetPhoneNumCodeActivity activity) {
			mQuter = new WeakReference<>(activity);
			ResetPhoneNumCodeActivity outer = mQuter.get();
			if(outer!=null){
				aQuery = new AQuery(outer);
			}
		}

		public void handleMessage(Message msg) {
			if(mQuter.get() == null){
				return;
			}
			switch (msg.what) {
				case 1:
					// Clears the field first, then sets the new code and places the cursor at the
					// length of the trimmed code.
					aQuery.id(R.id.edt_phone_reset_phonecode).getEditText().setText("");
					aQuery.id(R.id.edt_phone_reset_phonecode).getEditText().setText(msg.obj.toString());
					aQuery.id(R.id.edt_phone_reset_phonecode).getEditText().setSelection(msg.obj.toString().trim().length());
					break;
			}
		}
	};
}
