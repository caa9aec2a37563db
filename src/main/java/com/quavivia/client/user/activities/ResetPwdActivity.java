/*
 * Lets a user set a new password for a phone number and area code passed in through the Intent. It
 * asks the server for an SMS or voice verification code, then sends the code and new password in
 * one reset-and-login request. initView sets up the send-code button: it either starts a fresh
 * request or resumes the 60-second countdown kept in ShareFavors, so that reopening the screen
 * does not resend a code too soon. Three text watchers keep the commit button enabled only while
 * all fields are filled. On success the returned profile is saved to preferences, other login
 * pages are closed through EventBus, and the activity finishes.
 */
package com.quavivia.client.user.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.common.view.MainAlertDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.utils.DeviceUtil;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.promotion.event.LoginSuccessEvent;
import com.quavivia.client.user.beans.DGroupList;
import com.quavivia.client.user.beans.Dlogin;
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

/**
 * 设置密码
 */
public class ResetPwdActivity extends BaseActivity {
    private ShareFavors share;
    /**
     * Read from the Intent extras in initView; used for every code request and for the reset call,
     * and written back to preferences in onPause.
     */
    private String areacode, user_phone;
    /**
     * Phone and area code stored by the previous onPause; initView compares them with the Intent
     * values to decide whether a countdown can be resumed.
     */
    private String areacode_sp, user_phone_sp;
    private String from;
    private int security;
    private Date time;
    private String time_sp;
    /**
     * Each flag is 1 while its field is non-empty and 0 otherwise; loginBtnShow enables commit
     * only when all three are 1.
     */
    private int HAVE_PWD_ONE = 0;
    private int HAVE_PWD_TWO = 0;
    private int HAVE_CODE = 0;
    /**
     * Handed to the "code not received" dialog in onClick; asks the server for a voice code, using
     * the same type number 14 as the SMS request. Both the success and failure paths close the
     * loading dialog and the alert.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only shows a toast; the request below is still sent.
            if ("".equals(user_phone)) {
                Toast.makeText(ResetPwdActivity.this, getString(R.string.et_phone), Toast.LENGTH_SHORT).show();
            }
            loadingDialogShow(false);
            AAClientProtocol.getVoiceCodeTask(aQuery, Object.class, areacode, user_phone, 14, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    loadingDialogDismiss();
                    UiUtil.hideAlertDialog();
                    Toast.makeText(ResetPwdActivity.this, getString(R.string.dialog_toast_login), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(List<Object> list) {

                }

                @Override
                public void netStatus(boolean isNetConnected, boolean isNetUseable) {

                }

                @Override
                public void netExcept(String errorReason, int requestType) {
                    Toast.makeText(ResetPwdActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    loadingDialogDismiss();
                    UiUtil.hideAlertDialog();
                }

                @Override
                public void taskExcept(String errorReason, int requestType) {
                    Toast.makeText(ResetPwdActivity.this, errorReason.toString(), Toast.LENGTH_SHORT).show();
                    loadingDialogDismiss();
                    UiUtil.hideAlertDialog();
                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_act_resetpwd);
        // Guarded so that a second onCreate on the same instance does not register twice;
        // onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These keys are read back in initView. If the next launch uses the same phone and area
        // code, the saved countdown timestamp is trusted again.
        share.put("PHONE_RESETPWD", user_phone);
        share.put("PHONE_CODE_RESETPWD", areacode);
    }

    @Override
    protected void initView() {
        // The Intent must carry user_phone and area_code. Otherwise these fields stay null and the
        // equals comparison below throws.
        share = ShareFavors.getInstance();
        user_phone_sp = share.get("PHONE_RESETPWD");
        areacode_sp = share.get("PHONE_CODE_RESETPWD");
        time_sp = share.get("DAOJISHI_TIME_RESET");
        if (getIntent().hasExtra("user_phone"))
            user_phone = getIntent().getStringExtra("user_phone");

        if (getIntent().hasExtra("area_code"))
            areacode = getIntent().getStringExtra("area_code");

        if (getIntent().hasExtra("from"))
            from = getIntent().getStringExtra("from");

        if (getIntent().hasExtra("security"))
            security = getIntent().getIntExtra("security", 0);

        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick")
                .getImageView().setImageResource(R.mipmap.back_icon);
        aQuery.id(R.id.common_text_title).text(R.string.set_pwd)
                .textColorId(R.color.text_black);
        aQuery.id(R.id.id_tv_no_receiver_resetpwd).clicked(this, "onClick");
        aQuery.id(R.id.id_btn_getcode_resetpwd).clicked(this, "onClick").enabled(true);
        aQuery.id(R.id.id_btn_commit_resetpwd).clicked(this, "onClick").enabled(false);
        // Same number as last time: a code may already be on its way, so resume the cooldown
        // instead of requesting again.
        if (user_phone.equals(user_phone_sp) && areacode.equals(areacode_sp)) {//手机号和区号都相同
            if (!"00852".equals(areacode))
                aQuery.id(R.id.id_tv_no_receiver_resetpwd).visibility(View.VISIBLE);
            // An empty timestamp means no code has been sent for this screen, so the button is
            // enabled at once.
            if ("".equals(time_sp)) {
                aQuery.id(R.id.id_btn_getcode_resetpwd).enabled(true).textColorId(R.color.white);
            } else {
                // The stored value is a millisecond timestamp written by getPhoneCode. If it was
                // saved 20 s ago, elapsed is 20 and the countdown resumes at 40. At 60 s or more
                // the button is simply enabled.
                time = new Date(System.currentTimeMillis());
                Long l = time.getTime();
                Long l1 = Long.parseLong(time_sp);
                int time = (int) ((l - l1) / 1000);
                if (time < 60) {
                    startTimeThread(60 - time);
                } else
                    aQuery.id(R.id.id_btn_getcode_resetpwd).enabled(true).textColorId(R.color.white);
            }
        } else {//手机号或者区号为new
            // New number: hide the voice-code hint and send an SMS code right away. getPhoneCode
            // re-enables the button if the request fails.
            aQuery.id(R.id.id_tv_no_receiver_resetpwd).visibility(View.GONE);
            aQuery.id(R.id.id_btn_getcode_resetpwd).enabled(false);
            getPhoneCode(areacode, user_phone);
        }
        // The three watchers differ only in the flag they set. Each edit rechecks the commit
        // button through loginBtnShow.
        aQuery.id(R.id.id_edt_code_resetpwd).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!SomeLimit.isNull(s.toString()))
                    HAVE_CODE = 1;
                else HAVE_CODE = 0;
                loginBtnShow();
            }
        });
        aQuery.id(R.id.id_et_newfpwd_resetped).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!SomeLimit.isNull(s.toString()))
                    HAVE_PWD_ONE = 1;
                else HAVE_PWD_ONE = 0;
                loginBtnShow();
            }
        });
        aQuery.id(R.id.id_et_newspwd_resetpwd).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!SomeLimit.isNull(s.toString()))
                    HAVE_PWD_TWO = 1;
                else HAVE_PWD_TWO = 0;
                loginBtnShow();
            }
        });
    }

    /**
     * A single click handler for all views registered by name through aQuery in initView. All
     * three fields are read on every click, although only the commit branch uses them.
     */
    public void onClick(View v) {
        String code = aQuery.id(R.id.id_edt_code_resetpwd).getText().toString();
        String pwd = aQuery.id(R.id.id_et_newfpwd_resetped).getText().toString();
        String pwd_sure = aQuery.id(R.id.id_et_newspwd_resetpwd).getText().toString();
        switch (v.getId()) {
            case R.id.common_btn_exit:
                ResetPwdActivity.this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            // Opens a confirm dialog whose action listener requests a voice call instead of an
            // SMS.
            case R.id.id_tv_no_receiver_resetpwd:
                UiUtil.showAlertDialog(ResetPwdActivity.this, getString(R.string.cancel), getString(R.string.answer), false, getString(R.string.getcode_title), getString(R.string.dialog_getcode_content), null, onClickListener);
                break;
            // getPhoneCode shows the loading dialog again itself, so it is shown twice here.
            case R.id.id_btn_getcode_resetpwd:
                loadingDialogShow(false);
                getPhoneCode(areacode, user_phone);
                break;
            case R.id.id_btn_commit_resetpwd:
                // Checks run in a fixed order and each returns early: empty code, then fewer than
                // 6 characters or not numeric, then mismatched passwords. Only a mismatch clears
                // the password fields; the code is kept.
                if (SomeLimit.isNull(code)) {
                    Toast.makeText(this, this.getString(R.string.checkcode_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (code.length() < 6 || !Validator.isNum(code)) {
                    Toast.makeText(this, this.getString(R.string.checkcode_format_error), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!pwd.equals(pwd_sure)) {
                    Toast.makeText(this, this.getString(R.string.et_error_pswd), Toast.LENGTH_SHORT).show();
                    clearTx();
                    return;
                }
                // Spaces are rejected before the pattern check so that the user gets the specific
                // message about blanks.
                if (pwd.contains(" ") || pwd_sure.contains(" ")) {
                    CommonUtil.toast(1, getString(R.string.psw_no_blank_error));
                    return;
                }
                // Both entries are checked against Validator.isPassword. A failure clears both
                // password fields. The Android ID is sent as the device identifier.
                if (Validator.isPassword(pwd) && Validator.isPassword(pwd_sure)) {
                    loadingDialogShow(false);
                    resetPwdAndLogin(code, pwd, DeviceUtil.getAndroidId(ResetPwdActivity.this));
                } else {
                    Toast.makeText(this, getString(R.string.pwd_style_error), Toast.LENGTH_SHORT).show();
                    clearTx();
                    return;
                }
                break;
        }
    }

    /**
     * Resets the password and logs in with one request. The loading dialog shown by the caller is
     * dismissed on failure here, and on success only inside saveUserInfo when a token comes back.
     */
    private void resetPwdAndLogin(String code, final String pwd, final String androidimei) {
        AAClientProtocol.userResetPasswordAndLogin(aQuery, UserInfoDto.class, areacode, user_phone, code, pwd, androidimei, new HttpCallBack<UserInfoDto>() {
            @Override
            public void onSuccess(UserInfoDto userinfo) {
                Toast.makeText(ResetPwdActivity.this, getString(R.string.reset_pwd_success), Toast.LENGTH_SHORT).show();

                new Dlogin();
                GlobalConstants.recharge_info = userinfo.getPassenger_info().getRecharge_info();
                ShareFavors.getInstance().put("netease_driver_accid", userinfo.getPassenger_info().getNetease_accid());
                // Clears the login-page countdown timestamp so that the password login screen does
                // not keep an old cooldown.
                share.put("USER_DAOJISHI_LOGINPWD", "");
                Dlogin login_userinfo = userinfo.getPassenger_info();
                // A non-empty login tip is posted as a sticky event, so a screen registered later
                // still receives it.
                if (!"".equals(login_userinfo.getLogin_tips()))
                    EventBus.getDefault().postSticky(new LoginOtherAddressHint(user_phone, areacode, login_userinfo.getLogin_tips()));
                // Passes the same device ID used in the request, stored as DEVICE_ID.
                saveUserInfo(login_userinfo, androidimei);
                ShareFavors.getInstance().getDecrypt("user_token");
                ShareFavors.getInstance().get("netease_driver_accid");
            }

            @Override
            public void onSuccess(List<UserInfoDto> list) {

            }

            @Override
            public void netStatus(boolean b, boolean b1) {

            }

            @Override
            public void netExcept(String s, int i) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.net_error);
            }

            @Override
            public void taskExcept(String s, int errorCode) {
                loadingDialogDismiss();
                // Error code 21001 shows its message in a modal dialog that cannot be cancelled
                // and only offers confirm. Any other error is shown as a toast.
                if (errorCode == 21001) {
                    new MainAlertDialog.Builder(ResetPwdActivity.this).setTitle(getString(R.string.login_remind)).setMessage(s)
                            .setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create(R.layout.mail_code_have_send).show();
                } else {
                    CommonUtil.toast(1, s);
                }
            }
        });
    }

    /**
     * Always resets h5_view_show and sends the push1 broadcast. Everything else runs only if a
     * token came back. With an empty token, nothing is saved, the loading dialog stays, and the
     * activity stays open.
     */
    private void saveUserInfo(Dlogin userinfo, String androidimei) {
        share.put("h5_view_show", "0");
        Intent intent = new Intent();
        intent.setAction("com.quavivia.client.model.service.push1");
        sendBroadcast(intent);
        if (!SomeLimit.isNull(userinfo.getToken())) {
            share.put("DEVICE_ID", androidimei);
            // Personal fields and the token go through putEncrypt. Display and settings values are
            // stored in plain form with put.
            share.putEncrypt("phone", userinfo.getPhone());
            share.putEncrypt("birthday", userinfo.getBirthday());
            share.put("area", userinfo.getArea());
            share.put("user_type", userinfo.getUser_type());
            share.putEncrypt("user_token", userinfo.getToken());
            share.putEncrypt("real_name", userinfo.getReal_name());
            share.putEncrypt("amount", userinfo.getAmount());
            share.put("avatar", userinfo.getAvatar());
            share.putEncrypt("sex", userinfo.getSex());
            share.putEncrypt("email", userinfo.getEmail());
            share.put("level", userinfo.getLevel());
            share.put("is_bind_no", userinfo.getCredit_card_no());
            share.put("pay_method", userinfo.getPay_method());
            share.put("USER_JOINTLY", userinfo.getJointly_card());
            share.put("preference", userinfo.getPreference());
            share.put("ONE_KEY_FAST_ORDER", userinfo.getFast_order());
            share.put("collect_driver_number", userinfo.getCollect_number());
            share.put("CERT_STATUS", "" + userinfo.getCert_status());
            share.put("CERT_REALNAME", userinfo.getCert_real_name());
            share.put("CERT_NO", userinfo.getCert_no());
            share.put("ORDER_TIPS", userinfo.getOrder_tips());
            share.put("SVIP", userinfo.getVip());
            share.put("VIP", userinfo.getGrade_id());
            // The first group in the company list becomes the default pay group. If the list is
            // null or empty, the previous values are kept.
            if (userinfo.getCompany() != null && userinfo.getCompany().getGroup_list() != null&&userinfo.getCompany().getGroup_list().size()!=0) {
                share.put("pay_group_id", ((DGroupList) userinfo.getCompany().getGroup_list().get(0)).getId());
                share.put("pay_groupe_name", ((DGroupList) userinfo.getCompany().getGroup_list().get(0)).getName());
            }
            // The whole company object is saved under the key "compony"; readers must use this
            // exact spelling.
            share.saveObjBySharedPreferences(userinfo.getCompany(), "compony");
            loadingDialogDismiss();
            EventBus.getDefault().post(new LoginSuccessEvent(true));
            // Closes the phone-entry and password-login pages as well, so that finishing this one
            // does not return to them.
            EventBus.getDefault().post(new WritePhoneCloseEvent());//关闭page
            EventBus.getDefault().post(new LoginPwdCloseEvent());//关闭page
            finish();
            overridePendingTransition(0, R.anim.slide_out_to_bottom);
        }
    }


    /**
     * Seconds left on the send-code cooldown. It is static because each tick creates a new
     * MyHandler, which must all read the same counter.
     */
    private static int max;

    private void clearTx() {
        aQuery.id(R.id.id_et_newfpwd_resetped).text("");
        aQuery.id(R.id.id_et_newspwd_resetpwd).text("");
    }

    /**
     * Strips leading zeros: "00852" gives "852", and "000" gives "" because str_0_num reaches 3.
     * An empty input fails at mar[0].
     */
    private String subStringCode(String code) {
        char[] mar = code.toCharArray();
        int str_0_num = 0;
        if ("0".equals(String.valueOf(mar[0]))) {
            for (int i = 0; i < mar.length; i++) {
                if ("0".equals(String.valueOf(mar[i]))) {
                    str_0_num = i + 1;
                } else break;
            }
        }
        return code.substring(str_0_num);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Drives the countdown one message per second. It holds the activity weakly, so ticks stop
     * updating once the activity has been collected.
     */
    static class MyHandler extends Handler {
        private WeakReference<ResetPwdActivity> mOuter;
        private AQuery aQuery1;

        MyHandler(ResetPwdActivity activity) {
            mOuter = new WeakReference<>(activity);
            if (mOuter.get() != null) {
                this.aQuery1 = new AQuery(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            ResetPwdActivity outer = mOuter.get();
            if (outer != null) {
                max--;
                if (max == 0) {
                    aQuery1.id(R.id.id_btn_getcode_resetpwd).enabled(true);
                    aQuery1.id(R.id.id_btn_getcode_resetpwd).text(R.string.btn_get_code).textColorId(R.color.white);
                } else if (max < 0) aQuery1.id(R.id.id_btn_getcode_resetpwd).enabled(true).text(R.string.btn_get_code).textColorId(R.color.white);
                else {
                    // The next tick is scheduled on a new handler built from the AQuery context,
                    // which is this activity.
                    Message msg1 = new Message();
                    MyHandler handler = new MyHandler((ResetPwdActivity) aQuery1.getContext());
                    handler.sendMessageDelayed(msg1, 1000);
                    aQuery1.id(R.id.id_btn_getcode_resetpwd).enabled(false).text(max + "s").textColorId(R.color.white);
                }
            }

        }
    }


    /**
     * Sends the first tick at once, so the button label changes to min-1 seconds right away. arg1
     * is set, but handleMessage does not read it.
     */
    private void startTimeThread(int min) {
        max = min;
        Message msg = new Message();
        msg.arg1 = max;
        MyHandler mHandler = new MyHandler(ResetPwdActivity.this);
        mHandler.sendMessage(msg);
    }

    /**
     * Colour white_40 marks the disabled state; both states keep the same text colour family.
     */
    private void loginBtnShow() {
        if (HAVE_CODE == 1 && HAVE_PWD_ONE == 1 && HAVE_PWD_TWO == 1) {
            aQuery.id(R.id.id_btn_commit_resetpwd).enabled(true).textColorId(R.color.white);
        } else {
            aQuery.id(R.id.id_btn_commit_resetpwd).enabled(false).textColorId(R.color.white_40);
        }
    }

    /**
     * Requests an SMS code of type "14". On success it starts a 60 s countdown and stores the
     * start time for initView to resume from.
     */
    private void getPhoneCode(String areacode, String phone) {
        loadingDialogShow(false);
        AAClientProtocol.getCheckCodeTask(aQuery, Object.class, areacode, phone, "14", new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                loadingDialogDismiss();
                // The voice-code option is shown for every area code except 00852.
                if (!"00852".equals(ResetPwdActivity.this.areacode)) {
                    aQuery.id(R.id.id_tv_no_receiver_resetpwd).visibility(View.VISIBLE);
                }
                Toast.makeText(ResetPwdActivity.this, getString(R.string.ver_code_send), Toast.LENGTH_SHORT).show();
                aQuery.id(R.id.id_btn_getcode_resetpwd).enabled(false);
                startTimeThread(60);
                Date time = new Date(System.currentTimeMillis());
                // Saved in milliseconds as a string. initView parses it with Long.parseLong, so it
                // must stay a plain number.
                share.put("DAOJISHI_TIME_RESET", time.getTime() + "");
                Toast.makeText(ResetPwdActivity.this, getString(R.string.ver_code_send), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<Object> list) {

            }

            @Override
            public void netStatus(boolean isNetConnected, boolean isNetUseable) {

            }

            // On either failure the button is re-enabled so that the user can retry. No countdown
            // is started.
            @Override
            public void netExcept(String errorReason, int requestType) {
                loadingDialogDismiss();
                Toast.makeText(ResetPwdActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                aQuery.id(R.id.id_btn_getcode_resetpwd).enabled(true);
                aQuery.id(R.id.id_btn_getcode_resetpwd).textColorId(R.color.white);
            }

            @Override
            public void taskExcept(String errorReason, int requestType) {
                loadingDialogDismiss();
                Toast.makeText(ResetPwdActivity.this, errorReason.toString(), Toast.LENGTH_SHORT).show();
                aQuery.id(R.id.id_btn_getcode_resetpwd).enabled(true);
                aQuery.id(R.id.id_btn_getcode_resetpwd).textColorId(R.color.white);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
