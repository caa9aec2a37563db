/*
 * Shows a name and phone form that the launching intent may prefill, checks both fields on save
 * and posts the contact. The screen finishes only after the server accepts it. If the request
 * fails, the dialog is dismissed and a toast shown, but the typed values stay in place so the user
 * can retry.
 */
package com.quavivia.client.seting.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;

import java.util.List;

/**
 * 添加/编辑紧急联系人: a name and a phone number, saved with passengerEmergencyContactSave.
 * EmergencyContactActivity passes the current contact as "Contact" and "Mobile" when editing,
 * and reloads the contact in onResume when this screen closes.
 */
public class AddEmergencyContactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_emergency_contact);
	}

	@Override
	protected void initView() {
		aQuery.id(R.id.common_text_title).text(R.string.emergencyConyact);
		// The handler is named by a string. Renaming onClick, or changing its public View
		// signature, silently breaks both buttons.
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClick");
		aQuery.id(R.id.id_btn_save).clicked(this, "onClick");
		// Each extra is applied on its own. With neither extra present, both fields stay empty, as
		// for a new contact.
		if (getIntent().hasExtra("Contact")) {
			aQuery.id(R.id.edit_linkMan).text(getIntent().getStringExtra("Contact"));
		}
		if (getIntent().hasExtra("Mobile")) {
			aQuery.id(R.id.edit_phone).text(getIntent().getStringExtra("Mobile"));
		}
	}

	@Override
	protected void initData() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_btn_exit:
				finish();
				break;
			case R.id.id_btn_save:
				// Trimming makes a name of only spaces count as empty, and it drops stray spaces
				// from the phone before the pattern test.
				String name = aQuery.id(R.id.edit_linkMan).getText().toString().trim();
				String phone = aQuery.id(R.id.edit_phone).getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(this, getString(R.string.emergency_contact_name_empty), Toast.LENGTH_SHORT).show();
					return;
				}
				// The number must be 5 to 15 digits and nothing else. "13800138000" passes, but
				// "+86 13800" and "138-0013" fail on the plus sign, space and dash, and an empty
				// field fails too.
				if (!phone.matches("\\d{5,15}")) {
					Toast.makeText(this, getString(R.string.please_input_correct_phone), Toast.LENGTH_SHORT).show();
					return;
				}
				save(name, phone);
				break;
			default:
				break;
		}
	}

	private void save(String name, String phone) {
		// onSuccess(Object), taskExcept and netExcept each dismiss this dialog.
		loadingDialogShow(false);
		AAClientProtocol.passengerEmergencyContactSave(aQuery, Object.class, name, phone, new HttpCallBack<Object>() {
			@Override
			public void onSuccess(Object obj) {
				loadingDialogDismiss();
				Toast.makeText(AddEmergencyContactActivity.this, getString(R.string.emergency_contact_saved), Toast.LENGTH_SHORT).show();
				// Finishing only here keeps the form open on failure, so the entry can be
				// corrected and saved again.
				finish();
			}

			@Override
			public void onSuccess(List<Object> list) {
			}

			@Override
			public void netStatus(boolean netnotuse, boolean netstrict) {
			}

			@Override
			public void taskExcept(String content, int errcode) {
				loadingDialogDismiss();
				// A task failure shows the message text the callback passes in, while a network
				// failure shows the fixed net_error string.
				CommonUtil.toast(1, content);
			}

			@Override
			public void netExcept(String content, int errcode) {
				loadingDialogDismiss();
				CommonUtil.toast(1, R.string.net_error);
			}
		});
	}
}
