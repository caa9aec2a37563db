/*
 * initView settles which account the mail is bound to, preferring intent extras and falling back
 * to the stored phone and area, then wires every button to onClicked. One TextWatcher on the mail,
 * code and password fields keeps submit enabled only while all three hold text. onClicked checks
 * the mail format, and for submit that the password has no space, before calling getMailCode or
 * bindMail. Each of those shows a loading dialog that its success and failure callbacks dismiss. A
 * successful code request starts a 60-second countdown that owns the get-code button until it ends
 * or the screen is destroyed.
 */
package com.quavivia.client.user.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.quavivia.client.user.beans.SecuritySelectorCloseEvent;
import com.quavivia.client.user.event.VerifyEvent;
import com.quavivia.client.utils.SomeLimit;
import com.ypy.eventbus.EventBus;

import java.util.List;

/**
 * 邮箱验证: binds a mail address as password protection. The user asks for a mail code
 * (getMailCode), then sends the address, the code and the login password
 * (userBindMailVerifivation). Success stores the address, posts VerifyEvent(0) (0 = mailbox, as
 * in PwdProtectActivity) and closes the security selector and this screen, like
 * IdCardVerificationActivity does for the ID card.
 */
public class MailVerificationActivity extends BaseActivity {

    /**
     * Code type sent with getMailCode for binding a mail address.
     */
    private static final String MAIL_CODE_TYPE_BIND = "1";

    /**
     * Account the mail is bound to and sent with every bind request, taken from the intent extras
     * or, failing those, from the stored values.
     */
    private String user_phone, areacode;
    /**
     * True when opened before login, in which case a successful bind leaves the stored email
     * untouched; false when the extra is absent.
     */
    private boolean not_login;
    /**
     * At most one countdown exists at a time: startTimer replaces it and onDestroy cancels it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_verification);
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
        // Opened from a logged-in screen without extras: the stored number is the one to bind.
        if (SomeLimit.isNull(user_phone)) {
            user_phone = ShareFavors.getInstance().getDecrypt("phone");
        }
        if (SomeLimit.isNull(areacode)) {
            areacode = ShareFavors.getInstance().get("area");
        }

        aQuery.id(R.id.common_text_title).text(getString(R.string.mail_security));
        // The handler is named here as a string, so onClicked must stay public and keep this name
        // and its View parameter.
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClicked");
        aQuery.id(R.id.id_btn_getcode_mailverification).clicked(this, "onClicked");
        // Starts disabled; showBtnSubmit turns it on once all three fields have text.
        aQuery.id(R.id.id_btn_commit_mailverification).clicked(this, "onClicked").enabled(false);

        // One watcher is shared by the three fields, so a change to any of them rechecks all
        // three.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showBtnSubmit();
            }
        };
        aQuery.id(R.id.id_et_mail_mailverification).getEditText().addTextChangedListener(watcher);
        aQuery.id(R.id.id_et_code_mailverification).getEditText().addTextChangedListener(watcher);
        aQuery.id(R.id.id_et_pwd_mailverification).getEditText().addTextChangedListener(watcher);
    }

    @Override
    protected void initData() {
    }

    public void onClicked(View v) {
        final String mail = aQuery.id(R.id.id_et_mail_mailverification).getText().toString().trim();
        String code = aQuery.id(R.id.id_et_code_mailverification).getText().toString().trim();
        // The password is not trimmed, so a leading or trailing space stays in and is rejected by
        // the space check below instead of being dropped silently.
        String pwd = aQuery.id(R.id.id_et_pwd_mailverification).getText().toString();
        int id = v.getId();
        if (id == R.id.common_btn_exit) {
            finish();
            overridePendingTransition(0, R.anim.slide_right_out);
        } else if (id == R.id.id_btn_getcode_mailverification) {
            // A malformed address sends no request and leaves the button enabled.
            if (!SomeLimit.isEmail(mail)) {
                Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                return;
            }
            getMailCode(mail);
        } else if (id == R.id.id_btn_commit_mailverification) {
            if (!SomeLimit.isEmail(mail)) {
                Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                return;
            }
            if (pwd.contains(" ")) {
                CommonUtil.toast(1, getString(R.string.psw_no_blank_error));
                return;
            }
            bindMail(mail, code, pwd);
        }
    }

    private void getMailCode(String mail) {
        loadingDialogShow(false);
        // Disabled before the request so repeated taps send only one; it comes back only through a
        // failure callback or the countdown's onFinish.
        aQuery.id(R.id.id_btn_getcode_mailverification).enabled(false);
        AAClientProtocol.getMailCode(aQuery, Object.class, mail, MAIL_CODE_TYPE_BIND, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object obj) {
                loadingDialogDismiss();
                // On success the button stays disabled, and the 60-second countdown takes it over.
                startTimer();
                Toast.makeText(MailVerificationActivity.this, getString(R.string.ver_code_send), Toast.LENGTH_SHORT).show();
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
                aQuery.id(R.id.id_btn_getcode_mailverification).enabled(true);
                CommonUtil.toast(1, content);
            }

            @Override
            public void netExcept(String content, int errcode) {
                loadingDialogDismiss();
                aQuery.id(R.id.id_btn_getcode_mailverification).enabled(true);
                CommonUtil.toast(1, R.string.net_error);
            }
        });
    }

    private void bindMail(final String mail, String code, String pwd) {
        loadingDialogShow(false);
        AAClientProtocol.userBindMailVerifivation(aQuery, Object.class, user_phone, areacode, code, pwd, mail, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object obj) {
                loadingDialogDismiss();
                // Logged-out users (password protection before login) have no profile to update.
                if (!not_login) {
                    ShareFavors.getInstance().putEncrypt("email", mail);
                }
                EventBus.getDefault().post(new VerifyEvent(0));
                EventBus.getDefault().post(new SecuritySelectorCloseEvent());
                finish();
            }

            @Override
            public void onSuccess(List<Object> list) {
            }

            @Override
            public void netStatus(boolean netnotuse, boolean netstrict) {
            }

            // On a refusal the inputs stay as typed and submit stays enabled, so the user can
            // correct the code or password and retry.
            @Override
            public void taskExcept(String content, int errcode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, content);
            }

            @Override
            public void netExcept(String content, int errcode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.net_error);
            }
        });
    }

    private void showBtnSubmit() {
        // Only checks that each field has text; the format checks happen in onClicked when submit
        // is tapped.
        boolean filled = !SomeLimit.isNull(aQuery.id(R.id.id_et_mail_mailverification).getText().toString())
                && !SomeLimit.isNull(aQuery.id(R.id.id_et_code_mailverification).getText().toString())
                && !SomeLimit.isNull(aQuery.id(R.id.id_et_pwd_mailverification).getText().toString());
        aQuery.id(R.id.id_btn_commit_mailverification).enabled(filled);
    }

    private void startTimer() {
        // Cancels any earlier countdown so two timers never write the button label at once.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every second for 60 s; each tick shows the whole seconds left by integer division,
        // e.g. 45300 ms remaining shows 45s.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                aQuery.id(R.id.id_btn_getcode_mailverification).text((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Restores the label and re-enables the button for a new request.
                aQuery.id(R.id.id_btn_getcode_mailverification).enabled(true).text(R.string.btn_get_code);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not update views of a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
