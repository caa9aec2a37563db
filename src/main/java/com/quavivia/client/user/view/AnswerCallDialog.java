/*
 * Title-less activity that offers to send a check code by voice call to a phone number passed in
 * through the "phone_click" and "areacode" extras. initView routes both buttons to onClick. Cancel
 * closes the activity. Answer calls AAClientProtocol.getCheckCodeVoiceTask with the area code and
 * number. On success the activity closes and a toast is shown; on a task or network error the
 * message is toasted and the progress dialog is dismissed. The progress dialog exists only after
 * initDialog has run.
 */
package com.quavivia.client.user.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;

public class AnswerCallDialog extends BaseActivity {
	private String phone_click;
	private ProgressDialog dialog;
	private String areacode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_answer_dialog);
		Intent intent = getIntent();
		phone_click = intent.getStringExtra("phone_click");
		areacode = intent.getStringExtra("areacode");

	}

	@Override
	protected void initView() {
		
		// AQuery calls the handler by its method name, so onClick must stay public and keep this
		// exact name and signature.
		aQuery.id(R.id.btn_cancel_dialog).clicked(this, "onClick");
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
				// An empty number stops here with a prompt toast, and no request is sent.
				if ("".equals(phone_click)) {
					Toast.makeText(AnswerCallDialog.this, getString(R.string.et_phone), Toast.LENGTH_SHORT).show();
					break;
				}
				AAClientProtocol.getCheckCodeVoiceTask(aQuery, Object.class, areacode, phone_click,
						new HttpCallBack<Object>() {
						
							@Override	
							public void onSuccess(Object response) {
								finish();
								Toast.makeText(AnswerCallDialog.this, getString(R.string.dialog_toast_login), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void taskExcept(String msg, int errorCode) {
								Toast.makeText(AnswerCallDialog.this, msg, Toast.LENGTH_SHORT).show();
								// dialogDimss checks for null, so it is harmless if initDialog
								// never ran.
								dialogDimss();
							}

							@Override
							public void netExcept(String msg, int errorCode) {
								Toast.makeText(AnswerCallDialog.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
								dialogDimss();
							}
						});
				break;
		}

	}
	/**
	 * 初始化 Dialog
	 */
	public void initDialog() {

		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		// 设置不可取消
		dialog.setCancelable(false);
		// 拦截搜索键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Only the search key is consumed. Other keys return false and get default
				// handling, but setCancelable(false) still keeps back from cancelling the dialog.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					// 搜索键 不生效
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * 显示 Dialog
	 */
	public void dialogShow() {

		// Requires initDialog to have run first, since dialog is only assigned there.
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	/**
	 * 关闭 Dialog
	 */
	public void dialogDimss() {

		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
