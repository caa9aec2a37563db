/*
 * Activity without a title bar that asks the user to confirm a voice verification code request for
 * the phone number and area code passed as intent extras. Cancel finishes it. Answer calls
 * AAClientProtocol.getCheckCodeVoiceTask, whose callback finishes the activity with a toast on
 * success, or shows the error and dismisses any progress dialog on failure.
 */
package com.quavivia.client.user.widget;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;

import java.util.List;

//点击接听电话
public class AnswerCallDialog extends BaseActivity {
	private ProgressDialog dialog;
	private String phone_click;
	private String areacode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_answer_dialog);
		Intent intent = getIntent();
		phone_click = intent.getStringExtra("phone_click");
		areacode = intent.getStringExtra("areacode");

	}

	@Override
	protected void initView() {
		// AQuery's clicked(handler, name) invokes the public method named onClick on this handler,
		// so that method must keep its name and its View parameter.
		aQuery.id(R.id.btn_cancel_dialog).clicked(this, "onClick");//绑定action与方法
		aQuery.id(R.id.btn_answer_dialog).clicked(this, "onClick");
	}

	@Override
	protected void initData() {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_dialog:
			finish();
			break;

		case R.id.btn_answer_dialog:
			//电话号码为空
			if("".equals(phone_click)){
				// An empty phone number shows a prompt and sends nothing.
				Toast.makeText(AnswerCallDialog.this, getString(R.string.et_phone), Toast.LENGTH_SHORT).show();
				return;
			}
			AAClientProtocol.getCheckCodeVoiceTask(aQuery, Object.class, areacode,phone_click, new HttpCallBack<Object>() {

				@Override
				public void onSuccess(List<Object> object) {

				}
				//发送成功
				@Override
				public void onSuccess(Object object) {
					finish();
					Toast.makeText(AnswerCallDialog.this, getString(R.string.dialog_toast_login), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void netStatus(boolean netStatus, boolean netOnOff) {

				}

				@Override
				public void taskExcept(String msg, int type) {
					Toast.makeText(AnswerCallDialog.this, msg, Toast.LENGTH_SHORT).show();
					// dialogDimss checks for null because dialog exists only after initDialog has
					// run.
					dialogDimss();
				}

				@Override
				public void netExcept(String msg, int type) {
					Toast.makeText(AnswerCallDialog.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					dialogDimss();
				}
			});

			break;

		default:
			break;
		}
	}

	public void initDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		// The dialog is not cancelable, and the key listener also swallows the search key, so only
		// dismiss can close it; other keys return false and are handled normally.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
	}

	public void dialogShow() {
		if (!dialog.isShowing()) {

		}
	}

	public void dialogDimss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
