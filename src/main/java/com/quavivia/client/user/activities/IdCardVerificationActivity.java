/*
 * Collects a password, real name and ID card number, and enables the submit button only while all
 * three fields are non-empty. On load it fetches the certificate type list and keeps the first
 * entry as the type sent with the request. Submitting checks the fields in order, stopping at the
 * first failure with a toast: no spaces in the password, Validator password format, an ID of at
 * least 18 characters, then Validator ID format. It then sends a bind request that also carries
 * the phone and area code from the intent. On success it stores the certificate number and name in
 * ShareFavors, posts two EventBus events and finishes.
 */
package com.quavivia.client.user.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.beans.CertificatesTypeListDto;
import com.quavivia.client.user.beans.SecuritySelectorCloseEvent;
import com.quavivia.client.user.beans.UserIdCardNumber;
import com.quavivia.client.user.event.VerifyEvent;
import com.quavivia.client.user.utils.Validator;
import com.quavivia.client.utils.SomeLimit;
import com.ypy.eventbus.EventBus;

import java.util.List;

/**
 * 身份证验证
 */
public class IdCardVerificationActivity extends BaseActivity {

	/**
	 * Each flag is 1 when its field is non-empty according to SomeLimit.isNull and 0 otherwise;
	 * showBtnSubmit compares all three against 1.
	 */
	private int HAVE_PWD, HAVE_NAME, HAVE_IDNUMBER;
	/**
	 * type is filled by the certificate list reply in initData; user_phone and areacode stay null
	 * when their extras are absent, and all three are passed as they are to the bind request.
	 */
	private String type, user_phone, areacode;
	private boolean not_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_id_card_verification);
	}
	
	@Override
	protected void initView() {

		not_login = getIntent().getBooleanExtra("not_login", false);
		if (getIntent().hasExtra("user_phone")) {
			user_phone = getIntent().getStringExtra("user_phone");
		}
		if (getIntent().hasExtra("area_code")) {
			areacode = getIntent().getStringExtra("area_code");
		}

		aQuery.id(R.id.common_text_title).text(getResources().getString(R.string.idcard_verification));
		
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClicked");
		
		// Both buttons call onClicked, which tells them apart by view id.
		aQuery.id(R.id.id_btn_commit_idverification).clicked(this, "onClicked");
		// 默认启用为false
		aQuery.id(R.id.id_btn_commit_idverification).enabled(false).textColorId(R.color.white_40);
		
		// The three watchers follow one pattern: after every edit they recompute that field's flag
		// and refresh the button, so clearing any field disables submit again.
		aQuery.id(R.id.id_et_pwd_idcard_verification).getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!SomeLimit.isNull(arg0.toString())) {
					HAVE_PWD = 1;
				} else {
					HAVE_PWD = 0;
				}
				showBtnSubmit();
			}
		});
		aQuery.id(R.id.id_et_name_verification).getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!SomeLimit.isNull(arg0.toString())) {
					HAVE_NAME = 1;
				} else {
					HAVE_NAME = 0;
				}
				showBtnSubmit();
			}
		});

		aQuery.id(R.id.id_et_iscard_verification).getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!SomeLimit.isNull(arg0.toString())) {
					HAVE_IDNUMBER = 1;
				} else {
					HAVE_IDNUMBER = 0;
				}
				showBtnSubmit();
			}
		});

	}
	
	@Override
	protected void initData() {
		// Each failure callback and the single-object onSuccess dismiss this dialog.
		loadingDialogShow(false);

		AAClientProtocol.getCertificationList(aQuery, CertificatesTypeListDto.class, new HttpCallBack<CertificatesTypeListDto>() {

			@Override
			public void netStatus(boolean isSuccess, boolean cache) {

			}

			@Override
			public void onSuccess(List<CertificatesTypeListDto> dto) {
			}

			@Override
			public void netExcept(String ex, int code) {
				loadingDialogDismiss();
			}

			@Override
			public void taskExcept(String tex, int code) {
				loadingDialogDismiss();
			}

			@Override
			public void onSuccess(CertificatesTypeListDto dto) {

				loadingDialogDismiss();
				// Only the first entry of the returned list is kept; onClicked sends it as the
				// certificate type.
				type = dto.getCertificate_type_list().get(0);

			}
		});
	}

	public void onClicked(View v) {
		// All three texts are read on every click, including exit; they are final so the request
		// callback can still store name.
		final String pwd = aQuery.id(R.id.id_et_pwd_idcard_verification).getEditText().getText().toString();
		final String name = aQuery.id(R.id.id_et_name_verification).getEditText().getText().toString();
		final String idNumber = aQuery.id(R.id.id_et_iscard_verification).getEditText().getText().toString();

		int i = v.getId();
		if (i == R.id.common_btn_exit) {
			finish();
			// The exit animation slides this screen out to the right with no enter animation.
			overridePendingTransition(0, R.anim.slide_right_out);

		} else if (i == R.id.id_btn_commit_idverification) {
			// A password such as "ab c1234" stops here before its format is checked, so the
			// blank-specific message is shown instead of the generic format error.
			if (aQuery.id(R.id.id_et_pwd_idcard_verification).getText().toString().contains(" ")) {

				CommonUtil.toast(1, getString(R.string.psw_no_blank_error));
				return;
			}

			if (!Validator.isPassword(aQuery.id(R.id.id_et_pwd_idcard_verification).getText().toString())) {

				Toast.makeText(IdCardVerificationActivity.this, getString(R.string.pwd_style_error), Toast.LENGTH_SHORT).show();
				return;
			}
			// A 17-character ID fails here without reaching isIdCard; both checks show the same
			// message.
			if (idNumber.length() < 18) {
				Toast.makeText(IdCardVerificationActivity.this, getString(R.string.id_card_num_error), Toast.LENGTH_SHORT).show();
				return;
			}

			if (!Validator.isIdCard(aQuery.id(R.id.id_et_iscard_verification).getText().toString())) {
				Toast.makeText(IdCardVerificationActivity.this, getString(R.string.id_card_num_error), Toast.LENGTH_SHORT).show();
				return;
			}

			loadingDialogShow(false);

			// Arguments go in the order phone, area code, password, name, certificate type, ID
			// number.
			AAClientProtocol.userBindIdCardVerifivation(aQuery, UserIdCardNumber.class, user_phone, areacode, pwd, name, type, idNumber, new HttpCallBack<UserIdCardNumber>() {
				@Override
				public void netStatus(boolean isSuccess, boolean cache) {

				}

				@Override
				public void onSuccess(List<UserIdCardNumber> dto) {

				}

				@Override
				public void netExcept(String ex, int code) {
					loadingDialogDismiss();
					// A network failure shows a fixed message, while taskExcept shows the text the
					// server task returned.
					CommonUtil.toast(1, R.string.net_error);
				}

				@Override
				public void taskExcept(String tex, int code) {
					loadingDialogDismiss();
					CommonUtil.toast(1, tex);
				}

				@Override
				public void onSuccess(UserIdCardNumber dto) {
					loadingDialogDismiss();
					// The certificate number is written under both "cert_no" and "CERT_NO", and
					// the real name is the one typed into the form.
					ShareFavors.getInstance().put("cert_no", dto.getCert_no());
					Toast.makeText(IdCardVerificationActivity.this, getString(R.string.id_card_success_verifity), Toast.LENGTH_SHORT).show();
					
					ShareFavors.getInstance().put("CERT_NO", dto.getCert_no());
					ShareFavors.getInstance().put("CERT_REALNAME", name);
					// 发送验证成功消息
					EventBus.getDefault().post(new VerifyEvent(1));
					// Both events are posted before finish so subscribers are notified while this
					// screen closes.
					EventBus.getDefault().post(new SecuritySelectorCloseEvent());
					finish();

				}
			});

		}

	}

	/**
	 * Restores the full white text when enabling and the 40% white text when disabling, matching
	 * the default set in initView.
	 */
	private void showBtnSubmit() {
		if (HAVE_PWD == 1 && HAVE_NAME == 1 && HAVE_IDNUMBER == 1) {

			aQuery.id(R.id.id_btn_commit_idverification).enabled(true).textColorId(R.color.white);

		} else {
			// 默认启用为false
			aQuery.id(R.id.id_btn_commit_idverification).enabled(false).textColorId(R.color.white_40);
		}
	}

}
