/*
 * Collects a real name, an ID card number and a login password, checks them locally and passes
 * them to RealnamePresenter for certification. Each of the three fields re-runs checkInfo on every
 * edit, which enables the green confirm button only while all three are non-empty. confirm
 * validates in a fixed order and stops at the first failure with a toast. The presenter answers
 * through the IRealnameView callbacks, and certificationSuccess moves on to
 * CertificationSuccessActivity.
 */
package com.quavivia.client.user.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.view.RejectEmojiEditText;
import com.quavivia.client.user.presenter.RealnamePresenter;
import com.quavivia.client.user.utils.Validator;
import com.quavivia.client.user.utils.time.TextUtil;
import com.quavivia.client.user.view.iactivityview.IRealnameView;

import java.util.List;

/**
 * 实名认证页
 * 
 */

//验证身份信息页面
public class RealnameActivity extends BaseActivity implements
		IRealnameView {

	TextView commonTextTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_realname);
	}

	RejectEmojiEditText edRealname;
	RejectEmojiEditText edNumber;
	RejectEmojiEditText id_edt_pwd_loginpwd;


	RelativeLayout btnConfirm;

	@Override
	protected void initView() {
		// Runs before any field is assigned: both null checks in checkInfo make this first call
		// change nothing.
		checkInfo();
		commonTextTitle = (TextView) findViewById(R.id.common_text_title);
		commonTextTitle.setText("实名认证");
		edRealname = (RejectEmojiEditText) findViewById(R.id.ed_realname);
		edNumber = (RejectEmojiEditText) findViewById(R.id.ed_number);
		id_edt_pwd_loginpwd=(RejectEmojiEditText) findViewById(R.id.id_edt_pwd_loginpwd);

		btnConfirm = (RelativeLayout)findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(v -> confirm());
		findViewById(R.id.common_btn_exit).setOnClickListener(v -> exit());
		// Each watcher uses only afterTextChanged, re-evaluating the confirm button after every
		// edit of its field.
		edRealname.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkInfo();

			}
		});
		edNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkInfo();

			}
		});

        id_edt_pwd_loginpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
				checkInfo();
            }
        });
	}

	RealnamePresenter realnamePresenter;
	@Override
	protected void initData() {
		// The chained addTaskListener(this) gives the presenter this activity as its listener and
		// yields the RealnamePresenter that confirm uses.
		realnamePresenter = new RealnamePresenter().addTaskListener(this);
	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	public void confirm() {
        // The checks run in this order, and the first failure toasts and returns, so the presenter
        // is called only when all of them pass: a space in the password, a password failing
        // Validator.isPassword, an ID number shorter than 18 characters, then Validator.isIdCard.
        // For example, a 15-character number stops at the length check and never reaches isIdCard.
        if (aQuery.id(R.id.id_edt_pwd_loginpwd).getText().toString().contains(" ")) {
            CommonUtil.toast(1, getString(R.string.psw_no_blank_error));
            return;
        }

        if (!Validator.isPassword(aQuery.id(R.id.id_edt_pwd_loginpwd).getText().toString())) {
            Toast.makeText(RealnameActivity.this, getString(R.string.pwd_style_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }
		//校验身份证号码
		if (aQuery.id(R.id.ed_number).getText().toString().length()<18){
			Toast.makeText(RealnameActivity.this, getString(R.string.id_card_num_error),
					Toast.LENGTH_SHORT).show();
			return;

		}
		if (!Validator.isIdCard(aQuery.id(R.id.ed_number).getText().toString())){
			Toast.makeText(RealnameActivity.this,getString(R.string.id_card_num_error),
					Toast.LENGTH_SHORT).show();
			return;
		}
        // Sends the stored phone number read through getDecrypt, the stored area, the password,
        // the name, the fixed ID type 身份证 and the ID number.
        realnamePresenter.confirm(ShareFavors.getInstance().getDecrypt("phone"),
				ShareFavors.getInstance().get("area"),
				id_edt_pwd_loginpwd.getText().toString(),
				edRealname.getText().toString(),"身份证",
				edNumber.getText().toString());


	}

	@Override
	public void certificationSuccess() {
		// finish removes this form, so going back from the success screen does not return to it.
		startActivity(new Intent(this, CertificationSuccessActivity.class));
		finish();

	}

	@Override
	public void showIdType(String idType) {

	}

	@Override
	public void certificationTypeSuccess(List<String> datas) {
		datas.size();
	}

	@Override
	public void businessError(int code, String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void netError(int code, String msg) {
		// Ignores code and msg and always shows the generic network error string.
		Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
	}
	private Boolean isCanConfirm = false;

	/**
	 * Enables the button and makes it green only when the password, name and number are all
	 * non-empty according to TextUtil.isEmpty; otherwise it disables the button and makes it gray.
	 * The btnConfirm null check matters only for the early call from initView.
	 */
	public void checkInfo() {
		if (id_edt_pwd_loginpwd!=null&&!TextUtil.isEmpty(id_edt_pwd_loginpwd.getText().toString()) && !TextUtil.isEmpty(edRealname.getText().toString())
				&& !TextUtil.isEmpty(edNumber.getText().toString())) {
			isCanConfirm = true;
			btnConfirm.setEnabled(isCanConfirm);
			btnConfirm.setBackgroundResource(R.drawable.btn_green);
		} else {
			if (btnConfirm!=null) {
			isCanConfirm = false;
			btnConfirm.setEnabled(isCanConfirm);
			btnConfirm.setBackgroundResource(R.drawable.btn_gray);
			}
		}
	}
}
