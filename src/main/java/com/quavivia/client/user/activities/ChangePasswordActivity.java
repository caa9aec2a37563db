/*
 * Password-change screen with old and new password fields and a submit button. Two text watchers
 * set a filled flag per field, and showSubmit enables the button only while both flags are set. On
 * submit, onClicked runs local checks in a fixed order and stops at the first failure. If all
 * pass, it shows a loading dialog and sends the change through AAClientProtocol, whose callbacks
 * close the dialog and report the outcome.
 */
package com.quavivia.client.user.activities;

import android.content.Intent;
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
import com.quavivia.client.user.utils.Validator;
import com.quavivia.client.utils.SomeLimit;

import java.util.List;

public class ChangePasswordActivity extends BaseActivity {
    private ShareFavors share;
    private String user_phone, area_code;
    /**
     * Each flag is 1 when its field is non-empty by SomeLimit.isNull and 0 otherwise; showSubmit
     * reads both.
     */
    private int HAVE_OLDPWD, HAVE_NEWPWD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
    }

    @Override
    protected void initView() {
        share = ShareFavors.getInstance();
        // The phone value is read through getDecrypt, while the area code is read as stored.
        user_phone = share.getDecrypt("phone");
        area_code = share.get("area");
        // aQuery binds clicks by method name, so renaming onClicked breaks both the exit and
        // submit buttons.
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClicked");
        aQuery.id(R.id.common_text_title).text(getResources().getString(R.string.reset_pwd));
        aQuery.id(R.id.id_btn_commit_resetpassword).clicked(this, "onClicked");
        // The submit button starts disabled with dimmed text until both fields hold text.
        aQuery.id(R.id.id_btn_commit_resetpassword).enabled(false).textColorId(R.color.white_40);
        aQuery.id(R.id.id_et_oldpwd_resetpassword).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is recomputed after every edit, then the button state is refreshed.
                if(!SomeLimit.isNull(s.toString())) {
                    HAVE_OLDPWD = 1;
                } else {
                    HAVE_OLDPWD = 0;
                }
                showSubmit();
            }
        });
        aQuery.id(R.id.id_et_newpwd_resetpassword).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!SomeLimit.isNull(s.toString())) {
                    HAVE_NEWPWD = 1;
                } else {
                    HAVE_NEWPWD = 0;
                }
                showSubmit();
            }
        });

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so these assignments replace whatever
        // initView read if this runs after it.
        user_phone = intent.getStringExtra("user_phone");
        area_code = intent.getStringExtra("area_code");
    }

    public void onClicked(View v) {
        // Both fields are read on every click, the exit button included.
        String oldpwd = aQuery.id(R.id.id_et_oldpwd_resetpassword).getTextView().getText().toString();
        String newpwd = aQuery.id(R.id.id_et_newpwd_resetpassword).getTextView().getText().toString();
        switch (v.getId()) {

            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;

            case R.id.id_btn_commit_resetpassword:
                // Checks run blank-old, blank-new, old format, new format, then equality; for
                // example "ab c" as the old password gets the blank error even if its format also
                // fails. Each failure toasts and returns before any request.
                if (oldpwd.contains(" ")) {
                    CommonUtil.toast(1, getString(R.string.psw_no_blank_error));
                    return;
                }

                if (newpwd.contains(" ")) {
                    CommonUtil.toast(1, getString(R.string.psw_no_blank_error));
                    return;
                }

                if (!Validator.isPassword(oldpwd)) {
                    CommonUtil.toast(1, getString(R.string.old_psw_style_error));
                    return;
                }

                if (!Validator.isPassword(newpwd)) {
                    CommonUtil.toast(1, getString(R.string.new_psw_style_error));
                    return;
                }

                // Identical old and new passwords are rejected before a request is sent.
                if (oldpwd.equals(newpwd)) {
                    Toast.makeText(this, getString(R.string.et_error_pswd_same), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The loading dialog is shown before the request, and the success, task-error and
                // network-error callbacks each dismiss it.
                loadingDialogShow(false);
                AAClientProtocol.userChangePwd(aQuery, Object.class, oldpwd, newpwd, new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // On success the dialog closes, a confirmation toast appears and the
                        // screen finishes.
                        loadingDialogDismiss();
                        CommonUtil.toast(Toast.LENGTH_LONG, "密码修改成功");
                        finish();

                    }

                    @Override
                    public void onSuccess(List<Object> listResponse) {

                    }

                    @Override
                    public void taskExcept(String message, int code) {
                        loadingDialogDismiss();
                        // Shows the server-supplied error message.
                        CommonUtil.toast(Toast.LENGTH_LONG, message);
                        loadingDialogDismiss();
                    }

                    @Override
                    public void netExcept(String message, int code) {
                        // Network failures show a generic string resource instead of the message
                        // passed in.
                        CommonUtil.toast(Toast.LENGTH_LONG, R.string.net_error);
                        loadingDialogDismiss();
                    }

                    @Override
                    public void netStatus(boolean connected, boolean checkNet) {

                    }
                });


                break;
        }
    }

    /**
     * Enables the button only when both flags are 1; filling the old field and then clearing the
     * new one disables it again.
     */
    private void showSubmit(){
        if (HAVE_NEWPWD == 1 && HAVE_OLDPWD == 1){
            aQuery.id(R.id.id_btn_commit_resetpassword).enabled(true).textColorId(R.color.white);
        } else {
            aQuery.id(R.id.id_btn_commit_resetpassword).enabled(false).textColorId(R.color.white_40);

        }
    }

}
