/*
 * Runs a login screen with two modes that share one layout: password login with phone and
 * password, and quick login with phone and SMS code. onCreate looks up the views, builds one
 * progress dialog and attaches the listeners. Text watchers enable each button only once the
 * fields it needs hold text, and the tab buttons switch which rows are shown. Both submit paths
 * call TaskStart.startLoginTask with the unused credential left empty and report to the inner
 * CallBack. On a non-empty token, CallBack writes the profile into ShareFavors, starts Baidu push
 * and finishes with RESULT_OK.
 */
package com.quavivia.client.view.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.user.beans.DGroupList;
import com.quavivia.client.dto.Dlogin;
import com.quavivia.client.dto.PassengerInfoDto;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.Utils;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.more.MoWebActivity;

import org.json.JSONObject;

/**
 * 普通登录和快速登录Activity
 */
public class LoginActivity extends BaseActivity {
	private LinearLayout laylin_register, linlay_vercode, linlay_pwd,laylin_xieyi;
	private TextView tv_forgetpw,tv_lin1,tv_lin2;
	private Button login_tab_btn, flogin_tab_btn, btn_getcode, bt_next,
			bt_next_fast;
	private ImageButton btn_back;
	private EditText et_un_fast, et_code, et_un, et_pw;
	private Spinner spinner1;
	/**
	 * One dialog is shared by the login request and the code request. It is created in initDialog,
	 * so dialogShow must not run before onCreate has finished.
	 */
	private ProgressDialog dialog;
    /**
     * Preference store that CallBack fills with the logged-in user's profile.
     */
    private ShareFavors share;
    private LinearLayout layout;
    private LinearLayout layout_fast_phone;
    private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		share = ShareFavors.getInstance();
		// findViews must run before setListeners, because the listeners are attached to fields
		// assigned there; btn_back is assigned through initTitle inside it.
		findViews();
		initDialog();
		setListeners();
	}

	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void findViews() {
		initTitle();
		bt_next = (Button) findViewById(R.id.bt_next);
		et_un = (EditText) findViewById(R.id.et_un);
		et_pw = (EditText) findViewById(R.id.et_pw);
		et_un_fast = (EditText) findViewById(R.id.et_un_fast);
		tv_forgetpw = (TextView) findViewById(R.id.tv_forgetpw);

		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		bt_next_fast = (Button) findViewById(R.id.bt_next_fast);
		et_code = (EditText) findViewById(R.id.et_code);
		login_tab_btn = (Button) findViewById(R.id.login_tab_btn);
		flogin_tab_btn = (Button) findViewById(R.id.flogin_tab_btn);
		linlay_pwd = (LinearLayout) findViewById(R.id.linlay_pwd);
		laylin_register = (LinearLayout) findViewById(R.id.laylin_register);
		linlay_vercode = (LinearLayout) findViewById(R.id.linlay_vercode);
		laylin_xieyi = (LinearLayout) findViewById(R.id.laylin_xieyi);
		layout_fast_phone = (LinearLayout)findViewById(R.id.layout_fast_phone);
		tv_lin1 =  (TextView) findViewById(R.id.tv_lin1);
		tv_lin2 =  (TextView) findViewById(R.id.tv_lin2);
		// The screen opens with all submit buttons disabled; the text watchers below enable them
		// once input is present.
		bt_next.setEnabled(false);
		btn_getcode.setEnabled(false);
		bt_next_fast.setEnabled(false);
		// Padding is set explicitly and min height zeroed. This is repeated after each background
		// change, because setBackgroundResource can replace the view's padding with the drawable's
		// own.
		bt_next.setPadding(15,15,15,15);
		bt_next.setMinHeight(0);
		btn_getcode.setPadding(15,15,15,15);
		btn_getcode.setMinHeight(0);
	}

	protected void setListeners() {
		btn_back.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		bt_next_fast.setOnClickListener(this);
		tv_forgetpw.setOnClickListener(this);
		login_tab_btn.setOnClickListener(this);
		flogin_tab_btn.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		laylin_xieyi.setOnClickListener(this);
		findViewById(R.id.bt_register).setOnClickListener(this);
		// This watcher and the one on et_pw use the same test, so editing either field
		// re-evaluates bt_next. For example, a filled phone with an empty password keeps it
		// disabled with the grey background.
		et_un.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (LoginActivity.this.et_un.getText().toString() != null
						&& !"".equals(LoginActivity.this.et_un.getText()
								.toString())
						&& LoginActivity.this.et_pw.getText().toString() != null
						&& !"".equals(LoginActivity.this.et_pw.getText()
								.toString())) {
					LoginActivity.this.bt_next.setEnabled(true);
					LoginActivity.this.bt_next.setBackgroundResource(R.drawable.public_btn_bg);
					
					bt_next.setPadding(15,15,15,15);
					bt_next.setMinHeight(0);
					
				} else {
					LoginActivity.this.bt_next.setEnabled(false);
					LoginActivity.this.bt_next.setBackgroundResource(R.drawable.public_cant_press2);
					// Only the disabled branch sets a text colour; the enabled branch leaves
					// whatever colour was last applied.
					LoginActivity.this.bt_next.setTextColor(getResources().getColor(R.color.sbcolor));
					bt_next.setPadding(15,15,15,15);
					bt_next.setMinHeight(0);
				}
			}
		});
		et_pw.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (LoginActivity.this.et_un.getText().toString() != null
						&& !"".equals(LoginActivity.this.et_un.getText()
								.toString())
						&& LoginActivity.this.et_pw.getText().toString() != null
						&& !"".equals(LoginActivity.this.et_pw.getText()
								.toString())) {
					LoginActivity.this.bt_next.setEnabled(true);
					LoginActivity.this.bt_next.setBackgroundResource(R.drawable.public_btn_bg);
					bt_next.setPadding(15,15,15,15);
					bt_next.setMinHeight(0);
				} else {
					LoginActivity.this.bt_next.setEnabled(false);
					LoginActivity.this.bt_next.setBackgroundResource(R.drawable.public_cant_press2);
					LoginActivity.this.bt_next.setTextColor(getResources().getColor(R.color.sbcolor));
					bt_next.setPadding(15,15,15,15);
					bt_next.setMinHeight(0);
				}
			}
		});

		// et_un_fast
		et_un_fast.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
				if (LoginActivity.this.et_un_fast.getText().toString() != null
						&& !"".equals(LoginActivity.this.et_un_fast.getText()
						.toString())
						&& LoginActivity.this.et_code.getText().toString() != null
						&& !"".equals(LoginActivity.this.et_code.getText()
						.toString())) {
					LoginActivity.this.bt_next_fast.setEnabled(true);
					LoginActivity.this.bt_next_fast.setBackgroundResource(R.drawable.public_btn_bg);
					bt_next_fast.setPadding(15,15,15,15);
					bt_next_fast.setMinHeight(0);
				} else {
					LoginActivity.this.bt_next_fast.setEnabled(false);

					LoginActivity.this.bt_next_fast.setBackgroundResource(R.drawable.public_cant_press2);
					LoginActivity.this.bt_next_fast.setTextColor(getResources().getColor(R.color.sbcolor));
					bt_next_fast.setPadding(15,15,15,15);
					bt_next_fast.setMinHeight(0);
				}
				if (LoginActivity.this.et_un_fast.getText().toString() != null
						&& !"".equals(LoginActivity.this.et_un_fast.getText()
						.toString())) {
					LoginActivity.this.btn_getcode.setEnabled(true);
					LoginActivity.this.btn_getcode.setBackgroundResource(R.drawable.public_btn_bg_green);
					LoginActivity.this.btn_getcode.setTextColor(getResources().getColor(R.color.white));
					btn_getcode.setMinHeight(0);
					btn_getcode.setPadding(15,15,15,15);
				} else {
					LoginActivity.this.btn_getcode.setEnabled(false);
					LoginActivity.this.btn_getcode.setBackgroundResource(R.drawable.public_cant_press3);
					LoginActivity.this.btn_getcode.setTextColor(getResources().getColor(R.color.sbcolor));
					btn_getcode.setMinHeight(0);
					btn_getcode.setPadding(15,15,15,15);
				}
			}
		});
		// Only bt_next_fast is updated here, since the get-code button depends on the phone field
		// alone.
		et_code.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
				if (LoginActivity.this.et_un_fast.getText().toString() != null
						&& !"".equals(LoginActivity.this.et_un_fast.getText()
						.toString())
						&& LoginActivity.this.et_code.getText().toString() != null
						&& !"".equals(LoginActivity.this.et_code.getText()
						.toString())) {
					LoginActivity.this.bt_next_fast.setEnabled(true);
					LoginActivity.this.bt_next_fast.setBackgroundResource(R.drawable.public_btn_bg);
					bt_next_fast.setPadding(15,15,15,15);
					bt_next_fast.setMinHeight(0);
				} else {
					LoginActivity.this.bt_next_fast.setEnabled(false);
					LoginActivity.this.bt_next_fast.setBackgroundResource(R.drawable.public_cant_press2);
					LoginActivity.this.bt_next_fast.setTextColor(getResources().getColor(R.color.sbcolor));
					bt_next_fast.setPadding(15,15,15,15);
					bt_next_fast.setMinHeight(0);
				}
			}
		});

	}

	/**
	 * Click dispatch by view id. Inputs are checked again with SomeLimit.isNull before any
	 * request, independent of the buttons' enabled state.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.bt_next:// 普通登录
			if (SomeLimit.isNull(et_un.getText().toString())) {
				Toast.makeText(this, getString(R.string.edit_phone),
						Toast.LENGTH_SHORT).show();

			} else if (SomeLimit.isNull(et_pw.getText().toString())) {
				Toast.makeText(this, getString(R.string.edit_pwd),
						Toast.LENGTH_SHORT).show();

			} else {
				// The dialog is shown before the asynchronous request; CallBack dismisses it in
				// each of its three outcomes.
				dialogShow();
				// An empty code argument accompanies the password here; the quick path below
				// passes an empty password and the code instead.
				TaskStart.startLoginTask(et_un.getText().toString(), et_pw
						.getText().toString(), "", new CallBack());
			}
			break;
		case R.id.login_tab_btn:// 切换到普通登录
			MobclickAgent.onEvent(this, "7103");
			// tv_lin1 and tv_lin2 act as tab indicators. INVISIBLE keeps their layout space, so
			// the tabs do not shift when switching.
			tv_lin1.setVisibility(View.VISIBLE);
			tv_lin2.setVisibility(View.INVISIBLE);
			linlay_pwd.setVisibility(View.VISIBLE);
			laylin_register.setVisibility(View.VISIBLE);
			linlay_vercode.setVisibility(View.GONE);
			laylin_xieyi.setVisibility(View.GONE);
			bt_next_fast.setVisibility(View.GONE);
			bt_next.setVisibility(View.VISIBLE);
			layout_fast_phone.setVisibility(View.GONE);
			et_un.setVisibility(View.VISIBLE);
			break;
		case R.id.flogin_tab_btn:// 切换到快速登录
			MobclickAgent.onEvent(this, "7104");
			tv_lin1.setVisibility(View.INVISIBLE);
			tv_lin2.setVisibility(View.VISIBLE);
			linlay_pwd.setVisibility(View.GONE);
			laylin_register.setVisibility(View.GONE);
			linlay_vercode.setVisibility(View.VISIBLE);
			laylin_xieyi.setVisibility(View.VISIBLE);
			bt_next_fast.setVisibility(View.VISIBLE);
			bt_next.setVisibility(View.GONE);
			layout_fast_phone.setVisibility(View.VISIBLE);
			// In quick mode the phone is read from et_un_fast, so et_un is hidden rather than
			// reused.
			et_un.setVisibility(View.GONE);
			break;
		case R.id.btn_getcode:// 获取验证码
			String strpho = et_un_fast.getText().toString();
			if (SomeLimit.isNull(strpho)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.edit_phone_num), Toast.LENGTH_SHORT)
						.show();
			} else {
				dialogShow();
				// Each outcome dismisses the dialog and only shows a toast; the application
				// context is used because the callback may fire after this activity closes.
				TaskCallBack callback = new TaskCallBack() {
					@Override
					public void onSuccess(JSONObject result) {
						dialogDimss();
						Toast.makeText(getApplicationContext(),
								getString(R.string.ver_code_send),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						dialogDimss();
						Toast.makeText(getApplicationContext(),
								msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void NetExcept() {
						dialogDimss();
						Toast.makeText(getApplicationContext(),
								getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}
				};

				// Sends the phone with the fixed arguments shown; the outcome is reported only
				// through the callback above.
				TaskInfo.commonCheckCodeTask("", strpho, "5",callback);
			}
			break;
		case R.id.tv_forgetpw:
			MobclickAgent.onEvent(this, "7101");
			Intent intent = new Intent(LoginActivity.this,
					UserFindPswActivity.class);
			// Prefills the password-recovery screen with whatever is in et_un, which may be empty.
			intent.putExtra("phone", et_un.getText().toString());
			startActivity(intent);
			break;
		case R.id.bt_next_fast:// 快速登录
			if (SomeLimit.isNull(et_un_fast.getText().toString())) {
				Toast.makeText(this, getString(R.string.edit_phone),
						Toast.LENGTH_SHORT).show();
			} else if (SomeLimit.isNull(et_code.getText().toString())) {
				Toast.makeText(this, getString(R.string.edit_pwd),
						Toast.LENGTH_SHORT).show();
			} else {
				dialogShow();
				MobclickAgent.onEvent(this, "7201");
				TaskStart.startLoginTask(et_un_fast.getText().toString(), "",
						et_code.getText().toString(), new CallBack());
			}
			break;
		case R.id.bt_register:
			MobclickAgent.onEvent(this, "7102");
			Intent intenr = new Intent(this,
					UserRegisterActivity.class);
			// The registration screen is started for a result with request code 929.
			LoginActivity.this.startActivityForResult(intenr, 929);
			break;
		case R.id.laylin_xieyi:
			Intent it = new Intent(LoginActivity.this,MoWebActivity.class);
			it.putExtra("webtag", 1);
			startActivity(it);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes only when the request code is 931 and the result code is 929; any other
		// combination leaves this screen open.
		if(resultCode == 929 && requestCode == 931)
		{
			finish();
		}
	}

	public void initDialog() {
		// Not cancelable, so the back key cannot dismiss it while a request is pending.
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes the search key so it never reaches the dialog's default
                // handling; all other keys fall through.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
	}

	public void dialogShow() {
		// Guards against a second show when a click arrives while a request is already running.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dialogDimss() {
		// The null check lets this be called even if initDialog never ran.
		if (null != dialog) {
			dialog.dismiss();
		}
	}
	private void initTitle() {
		// Title views are looked up inside title_layout rather than the whole window; btn_back set
		// here is required by setListeners.
		layout = (LinearLayout)findViewById(R.id.title_layout);
		btn_back = (ImageButton)layout.findViewById(R.id.imageBtn_left);
		tv_title = (TextView)layout.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.go_login));
	}

	/**
	 * 百度推送
	 */
	private void bindMsg() {
		// 百度云推送
		PushManager.startWork(this, 0, Utils.getMetaValue(this,"api_key"));
		// Runs after startWork, which reads api_key from the app's meta-data; bindMsg is reached
		// only after a successful login.
		PushManager.enableLbs(this);
	}
	/**
     * CallBack<br/> 登录请求回调
     * 
     */
	class CallBack implements HttpCallback{

		/**
		 * Shared by both login modes. The result is cast to PassengerInfoDto, and all profile
		 * handling runs inside the try block.
		 */
		@Override
		public void onSuccess(Object result) {
			Dlogin d_login = new Dlogin();
			PassengerInfoDto pasDto;
			pasDto = (PassengerInfoDto) result;
			try {
				d_login = pasDto.getPassenger_info();
				// 登陆成功
				if (!SomeLimit.isNull(d_login.getToken())) {
					share.put("phone", d_login.getPhone());
					share.put("area", d_login.getArea());
					share.put("user_type", d_login.getUser_type());
					share.put("user_token", d_login.getToken());
					share.put("real_name", d_login.getReal_name());
					share.put("amount", d_login.getAmount());
					share.put("avatar", d_login.getAvatar());
					share.put("sex", d_login.getSex());
					share.put("email", d_login.getEmail());
					share.put("level", d_login.getLevel());
					share.put("is_bind_no", d_login.getCredit_card_no());
					share.put("pay_method",d_login.getPay_method());
					// Only the first group's id and name are stored. A null company or an empty
					// list leaves any earlier pay_group_id and pay_groupe_name values untouched.
					if (d_login.getCompany() != null
							&& d_login.getCompany().getGroup_list() != null
							&& d_login.getCompany().getGroup_list().size() != 0) {
						share.put("pay_group_id", ((DGroupList) d_login.getCompany().getGroup_list().get(0)).getId());
						share.put("pay_groupe_name", ((DGroupList) d_login.getCompany().getGroup_list().get(0)).getName());
					}
					// Stored under the key "compony" exactly as spelled, so readers must use the
					// same key.
					share.saveObjBySharedPreferences(d_login.getCompany(),
							"compony");
					Toast.makeText(LoginActivity.this,getString(R.string.success_login), Toast.LENGTH_SHORT).show();
					bindMsg();
					// Lets a caller that started this screen for a result know the login
					// succeeded.
					setResult(RESULT_OK);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on every path, including after finish has been requested.
			dialogDimss();
		}
		@Override
		public void TaskExcept(String msg, int errorCode) {
			// Shows the message supplied with the task failure as-is; the error code is not used.
			Toast.makeText(LoginActivity.this,msg,Toast.LENGTH_SHORT).show();
			dialogDimss();
		}

		@Override
		public void NetExcept() {
			// Network failures get the generic net_error text instead of a server message.
			Toast.makeText(LoginActivity.this,
					getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			dialogDimss();
		}
		
	}
}
