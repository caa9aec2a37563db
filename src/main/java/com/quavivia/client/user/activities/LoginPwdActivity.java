/*
 * Runs a login screen opened with a phone number and area code in its Intent, where the user types
 * an SMS check code plus a password, or only the code when the "isSame" extra is "yes", and sends
 * them through AAClientProtocol. initView either sends a fresh code or resumes a 60-second resend
 * countdown, by comparing the Intent's phone and area code with the copies onPause saved in
 * ShareFavors and reading the send timestamp that getCheckCode stores there. A chain of static
 * Handler messages ticks the countdown through the shared static field max. The right-hand title
 * button asks the server which password-recovery ways the account has, and EventBus events carry
 * that flow between the recovery dialogs and also close the screen. After a successful login,
 * saveUserInfo stores the profile, starts push, posts LoginSuccessEvent and finishes the activity.
 */
package com.quavivia.client.user.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;
import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.androidquery.AQuery;
import com.baidu.android.pushservice.PushManager;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.common.view.MainAlertDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.utils.DeviceUtil;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.promotion.event.LoginSuccessEvent;
import com.quavivia.client.user.ChooseSecurityTypeDialog;
import com.quavivia.client.user.SetIdCardDialog;
import com.quavivia.client.user.beans.DGroupList;
import com.quavivia.client.user.beans.Dlogin;
import com.quavivia.client.user.beans.FindPwdMail;
import com.quavivia.client.user.beans.FindPwdMethodDto;
import com.quavivia.client.user.beans.SecuritySelectorCloseEvent;
import com.quavivia.client.user.beans.TellLoginShowDialog;
import com.quavivia.client.user.beans.UserCheckDto;
import com.quavivia.client.user.beans.UserInfoDto;
import com.quavivia.client.user.beans.WritePhoneCloseEvent;
import com.quavivia.client.user.event.LoginOtherAddressHint;
import com.quavivia.client.user.event.LoginPwdCloseEvent;
import com.quavivia.client.user.utils.Validator;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class LoginPwdActivity extends BaseActivity {
    /**
     * Seconds left in the resend countdown. It is static so that the new MyHandler built for each
     * tick reads and decrements the same value startTimeThread set.
     */
    private static int max;
    // 验证码、密码是否已填写
    private int HAVE_PWD, HAVE_CODE;
    /**
     * The plain fields come from the Intent extras; the _sp copies are what a previous onPause
     * saved in ShareFavors. initView compares the two to decide whether a countdown still running
     * belongs to this number.
     */
    private String areacode, areacode_sp;
    private String user_phone, user_phone_sp;
    /**
     * Millisecond timestamp of the last code send, kept as a string under USER_DAOJISHI_LOGINPWD:
     * getCheckCode writes it on success and both login success handlers reset it to "".
     */
    private String time_sp;
    private ShareFavors share;
    private Date time;
    /**
     * "yes" switches to code-only login: the password field and the right title button are hidden,
     * loginBtnShow needs only the code, and btnClicked calls loginbyCheckCode. Any other value
     * keeps the code-plus-password flow.
     */
    private String isSame = "no";
    /**
     * The check code the server accepted in findPwdMethod, copied out of TellLoginShowDialog and
     * sent with the mail and ID-card recovery requests.
     */
    private String findpwd_code;
    /**
     * Server message from the last findPwdMail reply, shown in showMailDialog.
     */
    private String note;
    private int security;
    /**
     * Confirm handler of the alert opened from the no-receiver text: it asks for a voice code for
     * the current number. Every outcome dismisses both the loading dialog and that alert.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty phone only shows a toast and sends nothing.
            if ("".equals(user_phone)) {
                Toast.makeText(LoginPwdActivity.this, getString(R.string.et_phone), Toast.LENGTH_SHORT).show();
            } else {
                loadingDialogShow(false);
                // Passes type 12, the same value this screen sends as "12" for SMS check codes.
                AAClientProtocol.getVoiceCodeTask(aQuery, Object.class, areacode, user_phone, 12, new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        loadingDialogDismiss();
                        UiUtil.hideAlertDialog();
                        Toast.makeText(LoginPwdActivity.this, getString(R.string.dialog_toast_login), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(List<Object> _list) {

                    }

                    @Override
                    public void netStatus(boolean netnotuse, boolean netstrict) {

                    }

                    @Override
                    public void taskExcept(String content, int errcode) {
                        CommonUtil.toast(1, content);
                        loadingDialogDismiss();
                        UiUtil.hideAlertDialog();
                    }

                    @Override
                    public void netExcept(String content, int errcode) {
                        CommonUtil.toast(1, R.string.net_error);
                        loadingDialogDismiss();
                        UiUtil.hideAlertDialog();
                    }
                });

            }
        }
    };
    /**
     * Handlers for the recovery-mode dialog from getUserCheckStatue: 1 resets by phone, 2 by mail,
     * 3 by ID card (both through findPwdMethod), 4 just closes.
     */
    private DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens the reset screen straight away, tagged with from=LoginPwdActivity and the
            // current phone and area code, without checking the typed code.
            Intent i = new Intent(LoginPwdActivity.this, ResetPwdActivity.class);
            i.putExtra("from", "LoginPwdActivity");
            i.putExtra("user_phone", user_phone);
            i.putExtra("area_code", areacode);
            startActivity(i);
            dialog.dismiss();
        }
    };
    private DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // findPwdMethod first has the server check the typed code. The mail request itself
            // runs only after its TellLoginShowDialog reaches onEventMainThread.
            findPwdMethod("mail");
            dialog.dismiss();
        }
    };
    private DialogInterface.OnClickListener listener3 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            findPwdMethod("idcard");
            dialog.dismiss();
        }
    };
    private DialogInterface.OnClickListener listener4 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_act_loginpwd);
        // Registers only once so that the onEventMainThread methods receive TellLoginShowDialog
        // and LoginPwdCloseEvent; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setExitAnim(0, R.anim.slide_out_to_bottom);
        setTag(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Posted every time the view is built, for any SecuritySelectorCloseEvent subscriber.
        EventBus.getDefault().post(new SecuritySelectorCloseEvent());
        share = ShareFavors.getInstance();
        // These three saved values decide below whether to resume a countdown or to request a new
        // code.
        user_phone_sp = share.get("PHONE_LOGINPWD");
        areacode_sp = share.get("PHONE_CODE_RESETPWD");
        time_sp = share.get("USER_DAOJISHI_LOGINPWD");
        // Unless isSame is "yes", both the phone and area code extras must be present, because
        // user_phone.equals and areacode.equals run on them below.
        if (getIntent().hasExtra("user_phone")) {
            user_phone = getIntent().getStringExtra("user_phone");
        }
        if (getIntent().hasExtra("area_code")) {
            areacode = getIntent().getStringExtra("area_code");
        }
        if (getIntent().hasExtra("isSame")) {
            isSame = getIntent().getStringExtra("isSame");
        }
        if (getIntent().hasExtra("security")) {
            security = getIntent().getIntExtra("security", 0);
        }
        // AQuery binds these clicks by method name through reflection, so btnClicked must stay
        // public and keep its (View) signature.
        aQuery.id(R.id.id_btn_loginpwd).clicked(this, "btnClicked");
        aQuery.id(R.id.common_btn_exit).clicked(this, "btnClicked");
        aQuery.id(R.id.common_text_title).text(getString(R.string.login));
        aQuery.id(R.id.common_text_right).text(getString(R.string.tv__title_forgetpwd)).clicked(this, "btnClicked");
        aQuery.id(R.id.id_tv_no_receiver_loginpwd).visibility(View.GONE);
        aQuery.id(R.id.id_btn_getcode_loginpwd).clicked(this, "btnClicked");
        aQuery.id(R.id.id_tv_no_receiver_loginpwd).clicked(this, "btnClicked");
        aQuery.id(R.id.id_tv_service_loginpwd).clicked(this, "btnClicked");
        aQuery.id(R.id.id_tv_privacy_loginpwd).clicked(this, "btnClicked");
        // The login button starts disabled; the TextWatchers below enable it through loginBtnShow
        // once the required fields have text.
        aQuery.id(R.id.id_btn_getcode_loginpwd).enabled(true);
        aQuery.id(R.id.id_btn_loginpwd).enabled(false);
        // Code-only mode hides the password and forgot controls and sends no code automatically.
        if (isSame.equals("yes")) {
            aQuery.id(R.id.common_text_right).gone();
            aQuery.id(R.id.id_edt_pwd_loginpwd).visibility(View.GONE);
            aQuery.id(R.id.pwd_bottom_line).visibility(View.GONE);
        } else {
            // Same number and area code as the last visit: no new code is sent, and any countdown
            // resumes from the saved timestamp.
            if (user_phone.equals(user_phone_sp) && areacode.equals(areacode_sp)) {
                // Every area code except "00852" gets the no-receiver link, which leads to the
                // voice-code dialog.
                if (!"00852".equals(areacode)) {
                    aQuery.id(R.id.id_tv_no_receiver_loginpwd).visibility(View.VISIBLE);
                }
                // 判断有没有获过验证码
                if (TextUtils.isEmpty(time_sp)) {
                    // No saved timestamp, either never sent or cleared after a login, so resend is
                    // allowed at once and the link stays hidden.
                    aQuery.id(R.id.id_btn_getcode_loginpwd).enabled(true).textColorId(R.color.white);
                    aQuery.id(R.id.id_tv_no_receiver_loginpwd).visibility(View.GONE);
                } else {
                    // 用手机现在时间戳-目前获取验证码时间戳
                    time = new Date(System.currentTimeMillis());
                    // Elapsed whole seconds since the last send. Example: saved 1000000, now
                    // 1025000 gives t=25, so startTimeThread(35) runs and the button first shows
                    // 34s. A clock set back makes t negative, so the countdown starts above 60.
                    Long T = time.getTime();
                    Long T_share = Long.parseLong(time_sp);
                    int t = (int) ((T - T_share) / 1000);
                    if (t < 60) { // 小于60秒
                        startTimeThread(60 - t);
                    } else {
                        aQuery.id(R.id.id_btn_getcode_loginpwd).enabled(true).textColorId(R.color.white);
                    }
                }
            } else {
                // A different number than last time: hide the link, lock the resend button, and
                // request an SMS code for this number right away.
                aQuery.id(R.id.id_tv_no_receiver_loginpwd).visibility(View.GONE);
                aQuery.id(R.id.id_btn_getcode_loginpwd).enabled(false);
                getPhoneCode(areacode, user_phone, "12");
            }
        }

        // Each edit sets HAVE_CODE to 1 or 0 depending on SomeLimit.isNull, then recomputes
        // whether the login button is enabled; the password watcher below does the same for
        // HAVE_PWD.
        aQuery.id(R.id.id_edt_code_loginpwd).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!SomeLimit.isNull(s.toString())) {
                    HAVE_CODE = 1;
                } else {
                    HAVE_CODE = 0;
                }
                loginBtnShow();
            }
        });
        aQuery.id(R.id.id_edt_pwd_loginpwd).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!SomeLimit.isNull(s.toString())) {
                    HAVE_PWD = 1;
                } else {
                    HAVE_PWD = 0;
                }
                loginBtnShow();
            }
        });
    }

    public void btnClicked(View v) {
        // The code is trimmed but the password is not, so the space check below sees leading and
        // trailing spaces too.
        String code = aQuery.id(R.id.id_edt_code_loginpwd).getText().toString().trim();
        String pwd = aQuery.id(R.id.id_edt_pwd_loginpwd).getText().toString();
        switch (v.getId()) {
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(0, R.anim.slide_out_to_bottom);
                break;
            case R.id.common_text_right:
                // Asks the server which recovery ways the account has before showing any choice.
                getUserCheckStatue(user_phone, areacode);
                break;
            case R.id.id_btn_loginpwd:
                // This length check runs only in code-plus-password mode; login and
                // loginbyCheckCode repeat their own format checks.
                if (!isSame.equals("yes")) {
                    if (code.length() < 4) {
                        Toast.makeText(this, getString(R.string.checkcode_format_error), Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                // Any space anywhere in the password field blocks login, in either mode.
                if (aQuery.id(R.id.id_edt_pwd_loginpwd).getText().toString().contains(" ")) {
                    CommonUtil.toast(1, getString(R.string.psw_no_blank_error));
                    return;
                }
                // Nothing is sent until the privacy checkbox is ticked.
                if (!aQuery.id(R.id.cb_privacy_login).isChecked()) {
                    Toast.makeText(this, "请先阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The Android ID serves as the device identifier: it is kept in
                // GlobalConstants.Iemi, sent with the login, and saved as DEVICE_ID by
                // saveUserInfo.
                String iemi = DeviceUtil.getAndroidId(this);
                GlobalConstants.Iemi = iemi;
                if (isSame.equals("yes")) {
                    loginbyCheckCode(code, iemi);
                } else {
                    login(code, pwd, iemi);
                }

                break;
            case R.id.id_btn_getcode_loginpwd:
                // On success getCheckCode starts the countdown, which disables the button; on
                // failure its callbacks re-enable it.
                getPhoneCode(areacode, user_phone, "12");
                break;
            case R.id.id_tv_no_receiver_loginpwd:
                // The dialog's confirm button is wired to onClickListener, which requests the
                // voice code.
                UiUtil.showAlertDialog(this, getString(R.string.cancel), getString(R.string.answer),
                        false, getString(R.string.getcode_title), getString(R.string.dialog_getcode_content), null, onClickListener);
                break;
            case R.id.id_tv_service_loginpwd:
                Intent contractIntent = new Intent(LoginPwdActivity.this, MoWebActivity.class);
                // MoWebActivity receives the webTag extra, 5 here and 13 for the privacy link
                // below.
                contractIntent.putExtra("webTag", 5);
                startActivity(contractIntent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.id_tv_privacy_loginpwd:
                Intent contract1Intent = new Intent(LoginPwdActivity.this, MoWebActivity.class);
                contract1Intent.putExtra("webTag", 13);
                startActivity(contract1Intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Code-only mode needs just HAVE_CODE == 1; the other mode needs both flags. The text colour
     * stays white whether or not the button is enabled.
     */
    private void loginBtnShow() {
        if (isSame.equals("yes")) {
            if (HAVE_CODE == 1) {
                aQuery.id(R.id.id_btn_loginpwd).enabled(true).textColorId(R.color.white);
            } else {
                aQuery.id(R.id.id_btn_loginpwd).enabled(false).textColorId(R.color.white);
            }
        } else {
            if (HAVE_CODE == 1 && HAVE_PWD == 1) {
                aQuery.id(R.id.id_btn_loginpwd).enabled(true).textColorId(R.color.white);
            } else {
                aQuery.id(R.id.id_btn_loginpwd).enabled(false).textColorId(R.color.white);
            }

        }

    }

    /**
     * Two choices: mailbox calls requestService with the stored findpwd_code, and ID card closes
     * this dialog and opens showSetIdCardDialog.
     */
    private void showChooseSecurityTypeDialog() {
        ChooseSecurityTypeDialog.Builder mBuilder = new ChooseSecurityTypeDialog.Builder(LoginPwdActivity.this);
        mBuilder.setMessage(getString(R.string.choose_security))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.mailbox), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestService();
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.id_card), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                showSetIdCardDialog();
            }
        });
        mBuilder.create().show();
    }

    /**
     * Takes a name and an ID number and checks the number locally before sending it. Only a
     * successful request opens ResetPwdActivity and closes the dialog, so a failure leaves the
     * input in place for correction.
     */
    private void showSetIdCardDialog() {
        SetIdCardDialog.Builder mBuilder = new SetIdCardDialog.Builder(LoginPwdActivity.this);
        mBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SetIdCardDialog mDialog = (SetIdCardDialog) dialog;
                final String etOne = mDialog.getEditeOne();// 姓名
                final String etTow = mDialog.getEditeTow();// 身份证
                // Length is checked before Validator.isIdCard: a 17-character entry is rejected
                // without calling the validator, while anything of 18 or more characters goes on
                // to it.
                if (etTow.length() < 18) {
                    Toast.makeText(LoginPwdActivity.this, getString(R.string.id_card_num_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Validator.isIdCard(etTow)) {
                    Toast.makeText(LoginPwdActivity.this, getString(R.string.id_card_num_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                loadingDialogShow(false);
                // findpwd_code was set by onEventMainThread just before this dialog opened, so it
                // holds the code findPwdMethod had accepted.
                AAClientProtocol.findPwdIdCard(aQuery, Object.class, user_phone, areacode, findpwd_code, etOne, etTow, new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        loadingDialogDismiss();
                        Intent intent = new Intent(LoginPwdActivity.this, ResetPwdActivity.class);
                        intent.putExtra("user_phone", user_phone);
                        intent.putExtra("area_code", areacode);
                        intent.putExtra("from", "LoginPwdActivity");
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(List<Object> _list) {

                    }

                    @Override
                    public void netStatus(boolean netnotuse, boolean netstrict) {

                    }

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
        });
        mBuilder.create().show();
    }

    /**
     * show mail dialog
     */
    private void showMailDialog(String note) {
        // A single confirm button only closes the dialog. The layout mail_code_have_send is the
        // same one the error code 21001 dialogs use.
        new MainAlertDialog.Builder(LoginPwdActivity.this)
                .setMessage(note)
                .setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create(R.layout.mail_code_have_send)
                .show();
    }

    /**
     * get PhoneCode
     */
    private void getPhoneCode(String areacode, String phone_num, String type) {
        // The loading dialog shown here is dismissed by every non-empty callback in getCheckCode.
        loadingDialogShow(false);
        getCheckCode(areacode, phone_num, type);
    }

    private void getCheckCode(final String areacode, final String user_phone, final String type) {
        // On success the 60-second countdown starts and the send time is saved, so reopening the
        // screen within 60 seconds resumes the countdown in initView. Failures re-enable the
        // button and show the message.
        AAClientProtocol.getCheckCodeTask(aQuery, Object.class, areacode, user_phone, type, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object obj) {
                loadingDialogDismiss();
                if (!"00852".equals(areacode)) {
                    aQuery.id(R.id.id_tv_no_receiver_loginpwd).visibility(View.VISIBLE);
                }
                startTimeThread(60);
                Date nowtime = new Date(System.currentTimeMillis());
                // Saved as a decimal millisecond string, which initView reads back with
                // Long.parseLong.
                share.put("USER_DAOJISHI_LOGINPWD", "" + nowtime.getTime());// 当前获取验证码时间戳
                Toast.makeText(LoginPwdActivity.this, getString(R.string.ver_code_send), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<Object> _list) {

            }

            @Override
            public void netStatus(boolean netnotuse, boolean netstrict) {

            }

            @Override
            public void taskExcept(String content, int errcode) {
                loadingDialogDismiss();
                aQuery.id(R.id.id_btn_getcode_loginpwd).enabled(true);
                aQuery.id(R.id.id_btn_getcode_loginpwd).textColorId(R.color.white);
                CommonUtil.toast(1, content);
            }

            @Override
            public void netExcept(String content, int errcode) {
                loadingDialogDismiss();
                aQuery.id(R.id.id_btn_getcode_loginpwd).enabled(true);
                aQuery.id(R.id.id_btn_getcode_loginpwd).textColorId(R.color.white);
                CommonUtil.toast(1, R.string.net_error);
            }
        });
    }

    // 倒计时
    private void startTimeThread(int T_max) {
        // Sends one message at once; each tick decrements before showing the count, so
        // startTimeThread(60) shows 59s first and re-enables the button on the 60th message, about
        // 59 seconds later.
        max = T_max;
        Message msg = new Message();
        msg.arg1 = max;
        new MyHandler(LoginPwdActivity.this).sendMessage(msg);
    }

    /**
     * Holds the activity only through a WeakReference: once it has been collected, handleMessage
     * does nothing and the tick chain stops.
     */
    static class MyHandler extends Handler {
        private WeakReference<LoginPwdActivity> mOuter;
        private AQuery aQuery1;

        /**
         * The AQuery is built at construction and is later used to read the activity context back
         * for the next tick.
         */
        MyHandler(LoginPwdActivity activity) {
            mOuter = new WeakReference<>(activity);
            LoginPwdActivity outer = mOuter.get();
            if (outer != null) {
                aQuery1 = new AQuery(outer);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            LoginPwdActivity outer = mOuter.get();
            if (outer != null) {
                max--;
                // Any value at or below zero restores the get-code text and enables the button,
                // which ends the chain.
                if (max == 0) {
                    aQuery1.id(R.id.id_btn_getcode_loginpwd).enabled(true);
                    aQuery1.id(R.id.id_btn_getcode_loginpwd).text(R.string.btn_get_code).textColorId(R.color.white);
                } else if (max < 0) {
                    aQuery1.id(R.id.id_btn_getcode_loginpwd).enabled(true).text(R.string.btn_get_code).textColorId(R.color.white);
                } else {
                    Message mes = new Message();
                    // Each tick creates a new handler and posts an empty message 1000 ms later;
                    // the count carries over through the static max, not through the message.
                    new MyHandler((LoginPwdActivity) aQuery1.getContext()).sendMessageDelayed(mes, 1000);
                    aQuery1.id(R.id.id_btn_getcode_loginpwd).enabled(false).text(max + "s").textColorId(R.color.white);
                }
            }
        }
    }

    /**
     * When it receives what == 1, puts the text of msg.obj into the code field, clearing the field
     * first, and places the cursor at the length of the trimmed text.
     */
    static class MySmsHandler extends Handler {
        private WeakReference<LoginPwdActivity> mQuter;
        private AQuery aQuery;

        MySmsHandler(LoginPwdActivity activity) {
            mQuter = new WeakReference<>(activity);
            LoginPwdActivity qt = mQuter.get();
            if (qt != null) {
                aQuery = new AQuery(qt);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            LoginPwdActivity qt = mQuter.get();
            if (qt != null) {
                if (msg.what == 1) {
                    aQuery.id(R.id.id_edt_code_loginpwd).getEditText().setText("");
                    aQuery.id(R.id.id_edt_code_loginpwd).getEditText().setText(msg.obj.toString());
                    aQuery.id(R.id.id_edt_code_loginpwd).getEditText().setSelection(msg.obj.toString().trim().length());
                }
            }
        }
    }

    /**
     * Checks the phone, then whether the code is empty, then that it has at least 4 characters and
     * passes Validator.isNum, and sends the login without a password. Example: "123" fails on
     * length and "12a4" fails isNum.
     */
    private void loginbyCheckCode(String code, String imei_number) {
        // An empty code shows its toast and falls out of the chain, so no request is sent.
        if (SomeLimit.isNull(user_phone)) {
            Toast.makeText(this, getString(R.string.name_null), Toast.LENGTH_SHORT).show();
            return;
        } else if (SomeLimit.isNull(code)) {
            Toast.makeText(this, getString(R.string.checkcode_null), Toast.LENGTH_SHORT).show();
        } else if (code.length() < 4 || !Validator.isNum(code)) {
            Toast.makeText(this, getString(R.string.checkcode_format_error), Toast.LENGTH_SHORT).show();
            return;
        } else {
            loadingDialogShow(false);
            AAClientProtocol.startLoginPwdTaskByCheckCode(aQuery, UserInfoDto.class, areacode, user_phone, code, imei_number,
                    share.get("IpAddress"), share.get("Mac"), ShareFavors.getInstance().get("lat"),
                    ShareFavors.getInstance().get("lng"), new HttpCallBack<UserInfoDto>() {
                        @Override
                        public void onSuccess(UserInfoDto dto) {
                            // The success path stores recharge info and the accid, resets the
                            // countdown timestamp so a later visit can request a code at once, and
                            // posts LoginOtherAddressHint when login_tips is not "". It then calls
                            // saveUserInfo and sends the device fingerprint.
                            toastShow(LoginPwdActivity.this, getString(R.string.login_success), true);
                            Dlogin dlogin2 = new Dlogin();
                            GlobalConstants.recharge_info = dto.getPassenger_info().getRecharge_info();
                            ShareFavors.getInstance().put("netease_driver_accid", dto.getPassenger_info().getNetease_accid());
                            share.put("USER_DAOJISHI_LOGINPWD", "");
                            dlogin2 = dto.getPassenger_info();
                            Dlogin dlogin = dlogin2;
                            // postSticky keeps the hint in EventBus, so a subscriber that
                            // registers later still receives it.
                            if (!"".equals(dlogin.getLogin_tips()))
                                EventBus.getDefault().postSticky(new LoginOtherAddressHint(user_phone, areacode, dlogin.getLogin_tips()));
                            saveUserInfo(dlogin, imei_number);
                            String token = ShareFavors.getInstance().getDecrypt("user_token");
                            String netease_accid = ShareFavors.getInstance().get("netease_driver_accid");
                            // Runs after saveUserInfo, which may already have called finish(); its
                            // callbacks ignore the result either way.
                            sendDeviceFinger();
                        }

                        @Override
                        public void onSuccess(List<UserInfoDto> _list) {

                        }

                        @Override
                        public void netStatus(boolean netnotuse, boolean netstrict) {

                        }

                        @Override
                        public void taskExcept(String content, int errcode) {
                            loadingDialogDismiss();
                            // Error code 21001 shows the server text in a titled modal dialog
                            // instead of a toast.
                            if (errcode == 21001) {
                                new MainAlertDialog.Builder(LoginPwdActivity.this)
                                        .setTitle(getString(R.string.login_remind))
                                        .setMessage(content)
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create(R.layout.mail_code_have_send)
                                        .show();
                                return;
                            }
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

    /**
     * login
     *
     * @param code        the verify code
     * @param pwd         user's pwd
     * @param imei_number DeviceUtil
     */
    private void login(String code, String pwd, String imei_number) {
        // Runs the same checks as loginbyCheckCode, then Validator.isPassword. A rejected password
        // clears the field before returning.
        if (SomeLimit.isNull(user_phone)) {
            Toast.makeText(this, getString(R.string.name_null), Toast.LENGTH_SHORT).show();
            return;
        } else if (SomeLimit.isNull(code)) {
            Toast.makeText(this, getString(R.string.checkcode_null), Toast.LENGTH_SHORT).show();
        } else if (code.length() < 4 || !Validator.isNum(code)) {
            Toast.makeText(this, getString(R.string.checkcode_format_error), Toast.LENGTH_SHORT).show();
            return;
        } else if (!Validator.isPassword(pwd)) {
            Toast.makeText(this, getString(R.string.pwd_style_error), Toast.LENGTH_SHORT).show();
            aQuery.id(R.id.id_edt_pwd_loginpwd).text("");
            return;
        } else {
            loadingDialogShow(false);
            // The success and error handling below matches loginbyCheckCode; only the request
            // carries the password.
            AAClientProtocol.startLoginPwdTask(aQuery, UserInfoDto.class, areacode, user_phone, code, pwd, imei_number,
                    share.get("IpAddress"), share.get("Mac"), ShareFavors.getInstance().get("lat"),
                    ShareFavors.getInstance().get("lng"), new HttpCallBack<UserInfoDto>() {
                        @Override
                        public void onSuccess(UserInfoDto dto) {
                            toastShow(LoginPwdActivity.this, getString(R.string.login_success), true);
                            Dlogin dlogin2 = new Dlogin();
                            GlobalConstants.recharge_info = dto.getPassenger_info().getRecharge_info();
                            ShareFavors.getInstance().put("netease_driver_accid", dto.getPassenger_info().getNetease_accid());
                            share.put("USER_DAOJISHI_LOGINPWD", "");
                            dlogin2 = dto.getPassenger_info();
                            Dlogin dlogin = dlogin2;
                            if (!"".equals(dlogin.getLogin_tips()))
                                EventBus.getDefault().postSticky(new LoginOtherAddressHint(user_phone, areacode, dlogin.getLogin_tips()));
                            saveUserInfo(dlogin, imei_number);
                            String token = ShareFavors.getInstance().getDecrypt("user_token");
                            String netease_accid = ShareFavors.getInstance().get("netease_driver_accid");
                            sendDeviceFinger();
                        }

                        @Override
                        public void onSuccess(List<UserInfoDto> _list) {

                        }

                        @Override
                        public void netStatus(boolean netnotuse, boolean netstrict) {

                        }

                        @Override
                        public void taskExcept(String content, int errcode) {
                            loadingDialogDismiss();
                            if (errcode == 21001) {
                                new MainAlertDialog.Builder(LoginPwdActivity.this)
                                        .setTitle(getString(R.string.login_remind))
                                        .setMessage(content)
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create(R.layout.mail_code_have_send)
                                        .show();
                                return;
                            }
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

    /**
     * Sends device properties collected by SystemInfoUtil. Every callback is empty, so neither
     * success nor failure has any visible effect.
     */
    private void sendDeviceFinger() {
        AAClientProtocol.getDeviceFinger(aQuery, Object.class, SystemInfoUtil.getVersion(), SystemInfoUtil.getModel(),
                SystemInfoUtil.getPhoneImei(), String.valueOf(SystemInfoUtil.getIsRoot()),
                SystemInfoUtil.getCpuName(), SystemInfoUtil.getSerialNumber(),
                SystemInfoUtil.getAndroidId(), SystemInfoUtil.getWifiMac(), new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object obj) {

                    }

                    @Override
                    public void onSuccess(List<Object> _list) {

                    }

                    @Override
                    public void netStatus(boolean netnotuse, boolean netstrict) {

                    }

                    @Override
                    public void taskExcept(String content, int errcode) {

                    }

                    @Override
                    public void netExcept(String content, int errcode) {

                    }
                });
    }

    /**
     * Stores the code before dispatching on the tag, so requestService and showSetIdCardDialog
     * send it. The tags "common", "mail" and "idcard" pick a dialog or request; any other tag only
     * updates findpwd_code.
     */
    public void onEventMainThread(TellLoginShowDialog e) {
        findpwd_code = e.getCode();
        if ("common".equals(e.getTag())) {
            showChooseSecurityTypeDialog();
        }

        if ("mail".equals(e.getTag())) {
            requestService();
        }

        if ("idcard".equals(e.getTag())) {
            showSetIdCardDialog();
        }
    }

    /**
     * Asks for the recovery ways with the check code typed on this screen; once the server takes
     * the code, TellLoginShowDialog hands it on to the chosen way.
     */
    private void findPwdMethod(final String tag) {
        // The typed code is sent as it is, even when empty; the server reply decides whether
        // recovery goes on.
        final String code = aQuery.id(R.id.id_edt_code_loginpwd).getText().toString().trim();
        loadingDialogShow(false);
        AAClientProtocol.findPwdMethodTask(aQuery, FindPwdMethodDto.class, areacode, user_phone, code, new HttpCallBack<FindPwdMethodDto>() {
            @Override
            public void onSuccess(FindPwdMethodDto obj) {
                loadingDialogDismiss();
                // Passing through EventBus hands the tag and the accepted code to
                // onEventMainThread, which runs on the main thread.
                EventBus.getDefault().post(new TellLoginShowDialog(tag, code));
            }

            @Override
            public void onSuccess(List<FindPwdMethodDto> _list) {

            }

            @Override
            public void netStatus(boolean netnotuse, boolean netstrict) {

            }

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

    /**
     * Lets other screens close this one, with the same slide-out animation the exit button uses.
     */
    public void onEventMainThread(LoginPwdCloseEvent e) {
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * Shows no loading dialog. A success shows the server's note in showMailDialog; errors only
     * show a toast.
     */
    private void requestService() {
        AAClientProtocol.findPwdMail(aQuery, FindPwdMail.class, user_phone, areacode, findpwd_code, new HttpCallBack<FindPwdMail>() {
            @Override
            public void onSuccess(FindPwdMail obj) {
                note = obj.getNote();
                showMailDialog(note);
            }

            @Override
            public void onSuccess(List<FindPwdMail> _list) {

            }

            @Override
            public void netStatus(boolean netnotuse, boolean netstrict) {

            }

            @Override
            public void taskExcept(String content, int errcode) {
                CommonUtil.toast(1, content);
            }

            @Override
            public void netExcept(String content, int error) {
                CommonUtil.toast(1, R.string.net_error);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, whether or not login succeeded, so the next initView can tell if
        // the countdown belongs to this number.
        share.put("PHONE_LOGINPWD", user_phone);
        share.put("PHONE_CODE_RESETPWD", areacode);
    }

    /**
     * Always sets h5_view_show and sends the push broadcast; everything else, including finish,
     * happens only when the returned token is not empty. Inside this method the name DeviceUtil
     * refers to the String parameter, not to the class.
     */
    private void saveUserInfo(Dlogin info, String DeviceUtil) {
        share.put("h5_view_show", "0");
        Intent intent = new Intent();// 配置推送
        // Implicit broadcast with this action string, sent before the token check.
        intent.setAction("com.quavivia.client.model.service.push1");
        sendBroadcast(intent);
        if (!SomeLimit.isNull(info.getToken())) {
            // Saves the Android ID that btnClicked passed in.
            share.put("DEVICE_ID", DeviceUtil);
            share.put("user_type", info.getUser_type());
            // Personal fields are stored with putEncrypt and plain ones with put; the login
            // callbacks read user_token back with getDecrypt.
            share.putEncrypt("phone", info.getPhone());
            share.putEncrypt("birthday", info.getBirthday());
            share.put("area", info.getArea());
            share.put("user_type", info.getUser_type());
            share.putEncrypt("user_token", info.getToken());
            // Push: 调用API初始化推送
            PushManager.startWork(getApplicationContext(),
                    0,
                    "YOUR_BAIDU_PUSH_API_KEY");
            share.putEncrypt("real_name", info.getReal_name());
            share.putEncrypt("amount", info.getAmount());
            share.put("avatar", info.getAvatar());
            share.putEncrypt("sex", info.getSex());
            share.putEncrypt("email", info.getEmail());
            share.put("level", info.getLevel());
            share.put("is_bind_no", info.getCredit_card_no());
            share.put("pay_method", info.getPay_method());
            share.put("USER_JOINTLY", info.getJointly_card());
            share.put("preference", info.getPreference());
            share.put("ONE_KEY_FAST_ORDER", info.getFast_order());
            share.put("collect_driver_number", info.getCollect_number());
            share.put("CERT_STATUS", info.getCert_status() + "");
            share.put("CERT_REALNAME", info.getCert_real_name());
            share.put("CERT_NO", info.getCert_no());
            share.put("ORDER_TIPS", info.getOrder_tips());
            share.put("SVIP", info.getVip());
            share.put("VIP", info.getGrade_id());
            // Only the first group of a non-null, non-empty group list is saved as the pay group;
            // the company object itself is saved under "compony" either way, null included.
            if (info.getCompany() != null) {
                if (info.getCompany().getGroup_list() != null
                        && info.getCompany().getGroup_list().size() != 0) {
                    share.put("pay_group_id", ((DGroupList) info.getCompany().getGroup_list().get(0)).getId());
                    share.put("pay_groupe_name", ((DGroupList) info.getCompany().getGroup_list().get(0)).getName());
                }
            }
            share.saveObjBySharedPreferences(info.getCompany(), "compony");
            loadingDialogDismiss();
            // Posts the login result, closes the screen, and then posts WritePhoneCloseEvent for
            // its subscribers.
            EventBus.getDefault().post(new LoginSuccessEvent(true));
            finish();
            overridePendingTransition(0, R.anim.slide_out_to_bottom);
            EventBus.getDefault().post(new WritePhoneCloseEvent());
        }
    }

    /**
     * Security 0 opens ResetPwdActivity at once. Otherwise the mode dialog gets its listeners from
     * the flags: email=1, identity=0 offers phone and mail; email=0, identity=1 offers phone and
     * ID card; any other pair, such as 1/1 or 0/0, offers all three.
     */
    private void getUserCheckStatue(String user_phone, final String areaCode) {
        loadingDialogShow(false);
        AAClientProtocol.getUserCheckStatue(aQuery, UserCheckDto.class, user_phone, areaCode, new HttpCallBack<UserCheckDto>() {
            @Override
            public void onSuccess(UserCheckDto obj) {
                loadingDialogDismiss();
                if (obj.getSecurity() == 0) {
                    Intent i = new Intent(LoginPwdActivity.this, ResetPwdActivity.class);
                    i.putExtra("user_phone", user_phone);
                    // The area code comes from the field areacode, not from the areaCode
                    // parameter; btnClicked passes the same value, so they match.
                    i.putExtra("area_code", areacode);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                } else {
                    if (obj.getEmail() == 1 && obj.getIdentity() == 0) {
                        UiUtil.showFindpwdModeDialog(LoginPwdActivity.this, listener1, listener2, null, listener4);
                    } else if (obj.getEmail() == 0 && obj.getIdentity() == 1) {
                        UiUtil.showFindpwdModeDialog(LoginPwdActivity.this, listener1, null, listener3, listener4);
                    } else {
                        UiUtil.showFindpwdModeDialog(LoginPwdActivity.this, listener1, listener2, listener3, listener4);
                    }
                }
            }

            @Override
            public void onSuccess(List<UserCheckDto> _list) {

            }

            @Override
            public void netStatus(boolean netnotuse, boolean netstrict) {

            }

            @Override
            public void taskExcept(String content, int errcode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, content);
            }

            @Override
            public void netExcept(String content, int errcode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, getString(R.string.net_error));
            }
        });
    }

    /**
     * The confirm button opens the system details settings page for this package in a new task;
     * cancel only closes the dialog.
     */
    private void showPermissionDialog(String title, String statue) {
        new MainAlertDialog.Builder(LoginPwdActivity.this).setMessage(statue).setTitle(title)
                .setCancelable(false).setPositiveButton(
                R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A "package:" URI tells ACTION_APPLICATION_DETAILS_SETTINGS which app's
                        // page to show.
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                packageURI);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
