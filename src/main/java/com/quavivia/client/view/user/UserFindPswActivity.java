/*
 * Runs the password-reset screen. The user enters a phone number, asks for a verification code,
 * then submits the code with a new password typed twice. onCreate builds the progress dialog,
 * binds the views and listeners, and fills in the phone from the "phone" intent extra. It also
 * attaches text watchers that enable submit only while all four fields hold text. onClick checks
 * the input, shows the dialog and starts a TaskInfo task; CallBack hides the dialog and then
 * either starts a countdown on the code button or closes the screen. The field max is shared by
 * the countdown and the phone watcher.
 */
package com.quavivia.client.view.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;

import org.json.JSONObject;

public class UserFindPswActivity extends BaseActivity{
	public static final String PHONE_STR = "phone_str";
	private ImageButton btn_back;
	private EditText et_phone, etCode_old, etNewpsw, etRepsw;
	private Button bt_getver, bt_revise_sub;
	private LinearLayout layout;
	private TextView tv_title;
	private ProgressDialog dialog;
	private String phoneStr;
	/**
	 * Seconds left in the code-button countdown, where 0 means no countdown is running;
	 * startTimeThread writes it and the phone watcher reads it.
	 */
	private int max;
	/**
	 * Made when the activity is constructed; each countdown step after the first is posted through
	 * it.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_findpsw);
		// Must run before any dialogShow call, because dialogShow uses dialog without a null
		// check; findViews must also come before setListeners, which uses the fields it fills.
		initDialog();
		findViews();
		setListeners();
		phoneStr = getIntent().getStringExtra("phone");
		// Both buttons start disabled; the code button is enabled here only when a phone number
		// came in with the intent.
		bt_revise_sub.setEnabled(false);
		bt_getver.setEnabled(false);
		if(!SomeLimit.isNull(phoneStr)){
			et_phone.setText(phoneStr);
			bt_getver.setEnabled(true);
			bt_getver.setBackgroundResource(R.drawable.public_btn_bg_green);
		}
		et_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same four-field test as the other watchers. Whitespace-only text counts as
				// filled here; onClick trims and checks again before sending anything.
				if (et_phone.getText().toString() != null
						&& !"".equals(et_phone.getText().toString())
						&& etCode_old.getText().toString() != null
						&& !"".equals(etCode_old.getText().toString())
						&& etNewpsw.getText().toString() != null
						&& !"".equals(etNewpsw.getText().toString())
						&& etRepsw.getText().toString() != null
						&& !"".equals(etRepsw.getText().toString())) {
					bt_revise_sub.setEnabled(true);
					bt_revise_sub.setBackgroundResource(R.drawable.public_btn_bg);
				} else {
					bt_revise_sub.setEnabled(false);
					bt_revise_sub.setBackgroundResource(R.drawable.public_cant_press66);
				}
				// only touch the code button while no countdown is running
				if(max == 0) {
					// For example, deleting the last digit of the phone greys out the code button,
					// but only when no countdown owns it.
					if (et_phone.getText().toString().length() == 0) {
						bt_getver.setEnabled(false);
						bt_getver.setBackgroundResource(R.drawable.public_cant_press3);
					} else {
						bt_getver.setEnabled(true);
						bt_getver.setBackgroundResource(R.drawable.public_btn_bg_green);
					}
				}
				
			}
		});
		// The code, new-password and repeat-password watchers only recompute submit; the phone
		// watcher is the only one that also updates the code button.
		etCode_old.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (et_phone.getText().toString() != null
						&& !"".equals(et_phone.getText().toString())
						&& etCode_old.getText().toString() != null
						&& !"".equals(etCode_old.getText().toString())
						&& etNewpsw.getText().toString() != null
						&& !"".equals(etNewpsw.getText().toString())
						&& etRepsw.getText().toString() != null
						&& !"".equals(etRepsw.getText().toString())) {
					bt_revise_sub.setEnabled(true);
					bt_revise_sub.setBackgroundResource(R.drawable.public_btn_bg);
				} else {
					bt_revise_sub.setEnabled(false);
					bt_revise_sub.setBackgroundResource(R.drawable.public_cant_press66);
				}
			}
		});
		etNewpsw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (et_phone.getText().toString() != null
						&& !"".equals(et_phone.getText().toString())
						&& etCode_old.getText().toString() != null
						&& !"".equals(etCode_old.getText().toString())
						&& etNewpsw.getText().toString() != null
						&& !"".equals(etNewpsw.getText().toString())
						&& etRepsw.getText().toString() != null
						&& !"".equals(etRepsw.getText().toString())) {
					bt_revise_sub.setEnabled(true);
					bt_revise_sub.setBackgroundResource(R.drawable.public_btn_bg);
				} else {
					bt_revise_sub.setEnabled(false);
					bt_revise_sub.setBackgroundResource(R.drawable.public_cant_press66);
				}
			}
		});
		etRepsw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (et_phone.getText().toString() != null
						&& !"".equals(et_phone.getText().toString())
						&& etCode_old.getText().toString() != null
						&& !"".equals(etCode_old.getText().toString())
						&& etNewpsw.getText().toString() != null
						&& !"".equals(etNewpsw.getText().toString())
						&& etRepsw.getText().toString() != null
						&& !"".equals(etRepsw.getText().toString())) {
					bt_revise_sub.setEnabled(true);
					bt_revise_sub.setBackgroundResource(R.drawable.public_btn_bg);
				} else {
					bt_revise_sub.setEnabled(false);
					bt_revise_sub.setBackgroundResource(R.drawable.public_cant_press66);
				}
			}
		});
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
	public void onClick(View v) {
		super.onClick(v);
		String code_Str, newpswStr, repswStr;
		// The back button closes the screen; the other two cases each start a network task.
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.bt_revise_sub:
			code_Str = etCode_old.getText().toString().trim();
			newpswStr = etNewpsw.getText().toString().trim();
			repswStr = etRepsw.getText().toString().trim();
			phoneStr = et_phone.getText().toString().trim();
			// The checks run in this order, and the first one that fails shows its toast and stops
			// without a request.
			if (SomeLimit.isNull(phoneStr)) {
				Toast.makeText(this, getString(R.string.edit_phone),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(SomeLimit.isNull(code_Str)) {
				Toast.makeText(this, getString(R.string.edit_ver_code),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (SomeLimit.isNull(newpswStr)) {
				Toast.makeText(this, getString(R.string.edit_new_swd),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The password is measured after trimming, so "abc12" (5 characters) is rejected and
			// "abc123" passes.
			if (newpswStr.length() < 6) {
				Toast.makeText(this, getString(R.string.edit_short_pswd),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (SomeLimit.isNull(repswStr)) {
				Toast.makeText(this, getString(R.string.edit_sure_pswd),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// On a mismatch only the two password fields are cleared; the phone and code stay.
			if (!repswStr.equals(newpswStr)) {
				Toast.makeText(this, getString(R.string.edit_error_pswd),
						Toast.LENGTH_SHORT).show();
				clearTx();
				return;
			}
			dialogShow();
			// CallBack(false) makes success close the screen instead of starting a countdown.
			TaskInfo.startPasswordForgetTask(phoneStr, newpswStr, code_Str, new CallBack(false));
			break;
		case R.id.bt_getver:
			phoneStr = et_phone.getText().toString().trim();
			if (SomeLimit.isNull(phoneStr)) {
				Toast.makeText(this, getString(R.string.edit_phone),
						Toast.LENGTH_SHORT).show();
				return;
			}
			dialogShow();
			// The "" and "2" arguments are passed as given; CallBack(true) makes success start the
			// countdown.
			TaskInfo.commonCheckCodeTask("", phoneStr, "2", new CallBack(true));
			break;
		default:
			break;
		}
	}
	@Override
	protected void findViews() {
		// Runs first so the title bar is set up; the back button is then looked up again from the
		// activity.
		initTitle();
		et_phone = (EditText) this.findViewById(R.id.et_phone);
		btn_back = (ImageButton) this.findViewById(R.id.imageBtn_left);
		bt_getver = (Button) this.findViewById(R.id.bt_getver);
		bt_revise_sub = (Button) this.findViewById(R.id.bt_revise_sub);
		etCode_old = (EditText) this.findViewById(R.id.et_code);
		etNewpsw = (EditText) this.findViewById(R.id.et_newpsw);
		etRepsw = (EditText) this.findViewById(R.id.et_repsw);
	}
	@Override
	protected void setListeners() {
		// All three buttons go to onClick, which tells them apart by view id.
		btn_back.setOnClickListener(this);
		bt_getver.setOnClickListener(this);
		bt_revise_sub.setOnClickListener(this);
	}

	private void clearTx() {
		etNewpsw.setText("");
		etRepsw.setText("");
	}
	public void initDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		// With cancel turned off, back does not close the dialog; the key listener below also
		// consumes the search key and passes every other key on.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});
	}
	public void dialogShow() {
		// The guard stops show from being called on a dialog that is already up, for example after
		// a quick second tap.
		if(!dialog.isShowing()) {
			dialog.show();
		}
	}
	public void dialogDimss() {
		// The null check lets any CallBack method call this safely.
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	private void initTitle() {
		layout = (LinearLayout) findViewById(R.id.title_layout);
		btn_back = (ImageButton) layout.findViewById(R.id.imageBtn_left);
		tv_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.go_re_password));
	}
	/**
	 * isSend tells apart the code request (true) from the password reset (false); every outcome
	 * hides the progress dialog first.
	 */
	class CallBack implements TaskCallBack{
		private boolean isSend;
		public CallBack(boolean is) {
			isSend = is;
		}
		@Override
		public void onSuccess(JSONObject result) {
			dialogDimss();
			if(isSend) {
				Toast.makeText(UserFindPswActivity.this, getString(R.string.ver_code_send), Toast.LENGTH_SHORT).show();
				// Traced from 61: the first step lowers max to 60 and shows 60. Each later step,
				// one second apart, shows 59 down to 1. The 61st step reaches 0 and turns the
				// button back on, about 60 seconds after the code was sent.
				startTimeThread(61);
			} else {
				// Success closes the screen; the toast is created from the activity context just
				// after finish.
				finish();
				Toast.makeText(UserFindPswActivity.this, getString(R.string.re_success), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void TaskExcept(String msg, int errorCode) {
			dialogDimss();
			// Shows the task's own message text as-is; errorCode is not used.
			Toast.makeText(UserFindPswActivity.this, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void NetExcept() {
			dialogDimss();
			Toast.makeText(UserFindPswActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
		}
	}
	// counts down once per second on the code button until it can be pressed again
	private void startTimeThread(final int maxTime) {
		// The first step runs right away on the new thread; each later step reposts the same
		// Runnable through handler.
		max = maxTime;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The value is lowered before it is checked, so the starting value is never shown.
				max = max - 1;
				try {
					if (max == 0) {
						// Reaching zero stops the chain because nothing is reposted, and max stays
						// 0, so the phone watcher controls the button again.
						bt_getver.setEnabled(true);
						bt_getver.setTextColor(getResources().getColor(R.color.white));
						bt_getver.setBackgroundDrawable(getResources().getDrawable(R.drawable.public_btn_bg_green1));
						bt_getver.setText(getString(R.string.msg_check_code));
					} else {
						// The next step is posted before the view updates, so the chain goes on
						// even if an update throws into the catch below.
						handler.postDelayed(this, 1000);
						bt_getver.setEnabled(false);
						bt_getver.setBackgroundDrawable(getResources().getDrawable(R.drawable.public_cant_press3));
						bt_getver.setTextColor(getResources().getColor(R.color.gray));
						// The label is the getting_vercode text followed by the seconds left, for
						// example the text plus "59".
						bt_getver.setText(getString(R.string.getting_vercode) + max);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
