/*
 * Registration screen that collects a phone number, an area code picked from a spinner, an SMS
 * verification code, a password and an optional invitation code. The area-code list comes from a
 * service object cached in shared preferences under "service". Three text watchers track which
 * required fields are non-empty and enable the submit button only when all three are. The
 * send-code button requests a code and, on success, starts a countdown that keeps it disabled
 * while showing the seconds left. Submit checks the fields, asks the user to confirm the password,
 * then registers, stores the returned token and phone, and closes with a result code; both network
 * calls share one progress dialog.
 */
package com.quavivia.client.view.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.PhoneDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.SpinnerAdapter;
import com.quavivia.client.view.more.MoWebActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity {

	private LinearLayout layout;
	private ImageButton btn_back;
	private TextView tv_title;
	private EditText et_phone, et_code, et_psd , invitation_code;
	private Button btn_send_code ,comit_register_btn;
	private TextView invitation ,reg_protocol;
	private String phone;
	/**
	 * Seconds left in the send-code countdown, set by startTimeThread and counted down by its
	 * runnable.
	 */
	private int max;
	/**
	 * Created while the activity is being constructed, so it posts to the main thread's looper,
	 * which is where the countdown's later ticks run.
	 */
	private Handler handler = new Handler();
	private ProgressDialog dialog;
	private ShareFavors share;
	private ServiceAllDto allDto;
	private Spinner spinner;
	SpinnerAdapter adapter;
	List<PhoneDto> phoneDtos;
	String phoneTitle;

	/**
	 * Each HAVE_ flag is 1 when its field is non-blank and 0 otherwise; all start at 0, so submit
	 * stays disabled until every watcher has seen input.
	 */
	private int HAVE_PHONE;
	private int HAVE_CODE;
	private int HAVE_PWD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_layout);

		share = ShareFavors.getInstance();
		// The cached service object must be loaded before findViews, because the spinner adapter
		// is built from its area-code list.
		allDto = (ServiceAllDto) share.getObjBySharedPreferences("service");
		phoneDtos = allDto.getTel_area_code();

		findViews();
		setListeners();
	}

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
		initTitle();
		initDialog();

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_psd = (EditText) findViewById(R.id.et_psd);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		comit_register_btn = (Button) findViewById(R.id.comit_register_btn);
		invitation = (TextView) findViewById(R.id.invitation);
		invitation_code = (EditText) findViewById(R.id.invitation_code);

		reg_protocol = (android.widget.TextView) findViewById(R.id.reg_protocol);

		spinner = (Spinner) findViewById(R.id.spinner);
		// Spinner positions match phoneDtos indexes, so the selected position maps straight to an
		// entry whose code becomes phoneTitle, the first argument to both network tasks.
		adapter = new SpinnerAdapter(this,phoneDtos);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				phoneTitle = phoneDtos.get(arg2).getCode();
			}
			public void onNothingSelected(AdapterView<?> arg0) {}});



		// Both buttons start disabled because all fields are empty; the text watchers enable them
		// as input arrives.
		comit_register_btn.setEnabled(false);
		btn_send_code.setEnabled(false);


	}

	@Override
	protected void setListeners() {
		// Every registered view routes to onClick below, which branches on the view id.
		btn_back.setOnClickListener(this);
		btn_send_code.setOnClickListener(this);
		comit_register_btn.setOnClickListener(this);
		invitation.setOnClickListener(this);
		reg_protocol.setOnClickListener(this);

		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Besides setting HAVE_PHONE, the phone field alone controls whether send-code is
				// enabled, because a code can be requested before the other fields are filled.
				if (!SomeLimit.isNull(s.toString())) {
					HAVE_PHONE = 1;
					btn_send_code.setEnabled(true);
					btn_send_code.setBackgroundResource(R.drawable.public_btn_bg_green1);
					btn_send_code.setTextColor(getResources().getColor(R.color.white));
				} else {
					HAVE_PHONE = 0;
					btn_send_code.setEnabled(false);
					btn_send_code.setBackgroundResource(R.drawable.public_cant_press3);
					btn_send_code.setTextColor(getResources().getColor(R.color.sbcolor));
				}
				// The same all-three check appears in each watcher, so editing any field
				// re-evaluates the submit button at once.
				if(HAVE_PHONE == 1 && HAVE_CODE == 1 && HAVE_PWD == 1){
					comit_register_btn.setEnabled(true);
					comit_register_btn.setBackgroundResource(R.drawable.public_btn_bg);
					comit_register_btn.setTextColor(getResources().getColor(R.color.white));
				}else{
					comit_register_btn.setEnabled(false);
					comit_register_btn.setBackgroundResource(R.drawable.public_cant_press2);
					comit_register_btn.setTextColor(getResources().getColor(R.color.sbcolor));
				}

			}
		});
		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if (!SomeLimit.isNull(s.toString())) {
					HAVE_CODE = 1;
				}else{
					HAVE_CODE = 0;
				}
				if(HAVE_PHONE == 1 && HAVE_CODE == 1 && HAVE_PWD == 1){
					comit_register_btn.setEnabled(true);
					comit_register_btn.setBackgroundResource(R.drawable.public_btn_bg);
					comit_register_btn.setTextColor(getResources().getColor(R.color.white));
				}else{
					comit_register_btn.setEnabled(false);
					comit_register_btn.setBackgroundResource(R.drawable.public_cant_press2);
					comit_register_btn.setTextColor(getResources().getColor(R.color.sbcolor));
				}
			}
		});
		et_psd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if (!SomeLimit.isNull(s.toString())) {
					HAVE_PWD = 1;
				}else{
					HAVE_PWD = 0;
				}
				if(HAVE_PHONE == 1 && HAVE_CODE == 1 && HAVE_PWD == 1){
					comit_register_btn.setEnabled(true);
					comit_register_btn.setBackgroundResource(R.drawable.public_btn_bg);
					comit_register_btn.setTextColor(getResources().getColor(R.color.white));
				}else{
					comit_register_btn.setEnabled(false);
					comit_register_btn.setBackgroundResource(R.drawable.public_cant_press2);
					comit_register_btn.setTextColor(getResources().getColor(R.color.sbcolor));
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;

		case R.id.reg_protocol://注册协议
			Intent it = new Intent(this, MoWebActivity.class);
			it.putExtra("webtag", 1);
			startActivity(it);
			break;
		case R.id.btn_send_code:
			// The number is re-read from the field on each click instead of being taken from the
			// watcher's flag, so only the trimmed value is sent.
			phone = et_phone.getText().toString().trim();
			if (SomeLimit.isNull(phone)) {
				Toast.makeText(getApplicationContext(), getString(R.string.edit_phone_num), Toast.LENGTH_SHORT).show();
			} else {
				dialogShow();
				// The third argument is the fixed value "6"; success starts the countdown, and
				// both failure callbacks only dismiss the dialog and show a message, leaving the
				// button usable.
				TaskInfo.commonCheckCodeTask(phoneTitle,phone, "6", new TaskCallBack(){

					@Override
					public void onSuccess(JSONObject result) {
						dialogDimss();
						// startTimeThread(61) shows 60 on its first tick, because it decrements
						// before displaying, then counts down once a second until it re-enables
						// the button.
						startTimeThread(61);
						Toast.makeText(getApplicationContext(), getString(R.string.ver_code_send), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						dialogDimss();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

					}

					@Override
					public void NetExcept() {
						dialogDimss();
						Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}});
			}
			break;

		case R.id.invitation:
			// Reveals the optional invitation field and relabels the link; the field's text is
			// sent on submit even when it stays hidden and empty.
			MobclickAgent.onEvent(this, "7301");
			invitation_code.setVisibility(View.VISIBLE);
			invitation.setText(getResources().getString(R.string.invitation_code));
			invitation.setTextColor(getResources().getColor(R.color.common_4_0text));
			break;

		case R.id.comit_register_btn:
			phone = et_phone.getText().toString().trim();
			final String codeStr = et_code.getText().toString().trim();
			final String psdStr = et_psd.getText().toString().trim();
			// Checks run in order and stop at the first failure, so only one toast appears per
			// click.
			if (SomeLimit.isNull(phone)) {
				Toast.makeText(getApplicationContext(), getString(R.string.edit_phone_num), Toast.LENGTH_SHORT).show();
			} else if (SomeLimit.isNull(codeStr)) {
				Toast.makeText(getApplicationContext(), getString(R.string.edit_ver_code), Toast.LENGTH_SHORT).show();
			} else if (SomeLimit.isNull(psdStr)) {
				Toast.makeText(getApplicationContext(), getString(R.string.edit_pwd), Toast.LENGTH_SHORT).show();
			}else if((psdStr.trim().length() < 6) || (psdStr.trim().length() > 20) ){
				Toast.makeText(getApplicationContext(), getString(R.string.psd_long_test), Toast.LENGTH_SHORT).show();
			} else {
				// The password is shown back in quotes for confirmation; registration starts only
				// from the positive button, and cancel does nothing.
				new AlertDialog.Builder(this).setTitle(getString(R.string.loc_error_title)).setMessage(getString(R.string.sure_psd)+"“"+psdStr+"”")
					.setPositiveButton(getString(R.string.action_sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
				dialogShow();
				TaskInfo.startRegQuickTask(phoneTitle,phone, codeStr, psdStr, invitation_code.getText().toString(), new TaskCallBack(){

					@Override
					public void onSuccess(JSONObject
							result) {
						try {
							// If the response has no "token", JSONException skips storing and
							// finishing, so the user stays on the screen; the dialog is still
							// dismissed after the try block.
							String token = result.getString("token");
							ShareFavors.getInstance().put("user_token", token);
							ShareFavors.getInstance().put("phone", phone);
							Toast.makeText(getApplicationContext(), getString(R.string.register_success), Toast.LENGTH_SHORT).show();
							// Result code 931 tells the calling activity that registration
							// succeeded.
							UserRegisterActivity.this.setResult(931);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dialogDimss();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						dialogDimss();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void NetExcept() {
						dialogDimss();
						Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}});
						}
					}).setNegativeButton(getString(R.string.action_cancel), null).show();
			}
			break;

		default:
			break;
		}
	}

	public void initDialog(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		// Non-cancelable, and the key listener also consumes key code 84, so the dialog can't be
		// dismissed by keys while a request is running.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode == 84){
					return true;
				}else{
					return false;
				}
			}});
	}
	public void dialogShow(){
		// The guard stops a second show call if a request is started while the dialog is already
		// visible.
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	public void dialogDimss(){
		// Can be called from any callback; the null check covers a dismiss that runs before
		// initDialog has created the dialog.
		if(dialog != null){
			dialog.dismiss();
		}
	}
	private void initTitle() {
		layout = (LinearLayout) findViewById(R.id.title_layout);
		// The back button and title are looked up inside the title layout, and btn_back must be
		// set here before setListeners registers its click.
		btn_back = (ImageButton) layout.findViewById(R.id.imageBtn_left);
		tv_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.user_register));
	}

	private void startTimeThread(int maxTime) {
		max = maxTime;
		// The thread runs this runnable only once; each later tick runs when the handler reposts
		// it after 1000 ms.
		new Thread(new Runnable() {
            @Override
            public void run() {
                // Decrementing before the check means max hits 0 after maxTime ticks; for 61 that
                // is one immediate tick plus 60 posted ones, about 60 seconds.
                max--;
                try {
                    if (max == 0) {
                    	btn_send_code.setEnabled(true);
        				btn_send_code.setTextColor(getResources().getColor(R.color.white));
        				btn_send_code.setBackgroundResource(R.drawable.public_btn_bg_green1);
                        btn_send_code.setText(getString(R.string.get_restart));
                    }
                    else
                    {
                        // Reposting happens only while max is above zero, so the zero branch ends
                        // the countdown by not scheduling another tick.
                        handler.postDelayed(this, 1000);
                        btn_send_code.setEnabled(false);
        				btn_send_code.setTextColor(getResources().getColor(R.color.gray));
        				// The background stays green while the gray text and disabled state mark
        				// the countdown; the zero branch switches the text back to white.
        				btn_send_code.setBackgroundResource(R.drawable.public_btn_bg_green1);
                        btn_send_code.setText(getString(R.string.getting_vercode) + max);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
		}).start();
	}
}
