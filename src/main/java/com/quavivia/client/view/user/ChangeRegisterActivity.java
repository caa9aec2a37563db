/*
 * Lets the signed-in user change name, email and sex. onCreate fills the fields from ShareFavors.
 * The confirm button runs save, which sends the values with the stored "user_token" through
 * TaskInfo.startPassengerUpdateTask. One of three callbacks then ends the request: success stores
 * the values and closes the screen, a server error shows its message in a toast, and a network
 * failure shows a fixed toast text.
 */
package com.quavivia.client.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;

import org.json.JSONObject;

/**
 * 修改个人信息（姓名、性别、邮箱）：提交成功后写入 ShareFavors 并关闭
 */
public class ChangeRegisterActivity extends BaseActivity {
	private TextView tv_title;
	private EditText et_name;
	private EditText et_email;
	private RadioButton rb_male;
	private RadioButton rb_female;
	private ShareFavors share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_register_layout);
		share = ShareFavors.getInstance();
		// findViews has to run before the fields below are filled, since it is what looks the
		// views up.
		findViews();
		setListeners();
		et_name.setText(share.get(ShareFavors.USER_NAME));
		et_email.setText(share.get(ShareFavors.USER_EMAIL));
		String sex = share.get(ShareFavors.USER_SEX);
		// A stored "1" checks male and "2" checks female; anything else, null included, leaves
		// both unchecked.
		rb_male.setChecked("1".equals(sex));
		rb_female.setChecked("2".equals(sex));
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
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.old_change_info));
		et_name = (EditText) findViewById(R.id.et_name);
		et_email = (EditText) findViewById(R.id.et_email);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.imageBtn_left).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	private void save() {
		// Surrounding spaces are dropped before the values are sent and before they are stored.
		final String name = et_name.getText().toString().trim();
		final String email = et_email.getText().toString().trim();
		// With neither button checked, sex is "".
		final String sex = rb_male.isChecked() ? "1" : (rb_female.isChecked() ? "2" : "");
		// Each callback below dismisses this dialog first.
		loadingDialogShow(false);
		TaskInfo.startPassengerUpdateTask(share.get("user_token"), email, name, sex, null,
				new TaskCallBack() {
					@Override
					public void onSuccess(JSONObject result) {
						loadingDialogDismiss();
						share.put(ShareFavors.USER_NAME, name);
						share.put(ShareFavors.USER_EMAIL, email);
						// Name and email are written even when empty; sex is only written when
						// SomeLimit.isNull does not flag it.
						if (!SomeLimit.isNull(sex)) {
							share.put(ShareFavors.USER_SEX, sex);
						}
						finish();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						loadingDialogDismiss();
						Toast.makeText(ChangeRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						// Codes 3008 and 3002 also log the user out after the toast.
						if (errorCode == 3008 || errorCode == 3002) {
							SomeLimit.logout(ChangeRegisterActivity.this);
						}
					}

					@Override
					public void NetExcept() {
						loadingDialogDismiss();
						Toast.makeText(ChangeRegisterActivity.this, getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Clicks from other views do nothing.
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.btn_confirm:
			save();
			break;
		}
	}
}
