/*
 * Runs a phone-number registration screen. It requests an SMS verification code for the phone and
 * area code passed in the Intent, shows a 60-second resend countdown, and enables the submit
 * button only when the code and both password fields hold text. On submit it checks the input and
 * sends a register-and-login request. The phone, area code and time of the last code request are
 * kept in ShareFavors, so reopening the screen for the same number resumes the remaining countdown
 * instead of requesting a new code. A successful registration writes the returned user data to
 * ShareFavors, posts login events on the EventBus, sends a device-fingerprint report and closes
 * the screen.
 */
package com.quavivia.client.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;
import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;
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
import com.quavivia.client.user.utils.Validator;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class RegisterActivity extends BaseActivity {

    private String user_phone;
    /**
     * Set to 1 by the code field's watcher when the field holds text and to 0 otherwise.
     * loginBtnShow reads it together with the two password flags.
     */
    private int HAVE_CODE;
    private int HAVE_PWD_ONE;
    private int HAVE_PWD_TWO;
    private String user_phone_sp;
    private ShareFavors share;
    /**
     * Millisecond timestamp, as a string, written by getPhoneCode when a code request succeeds. An
     * empty string means no earlier request was recorded.
     */
    private String time_sp;
    private Date time;
    /**
     * Seconds left on the resend countdown. It is static so that the static MyTimeHandler can read
     * and decrement it without a field of the activity. startTimeThread sets it.
     */
    private static int max;
    private Date date_end;
    private String areacode_sp;
    private String areacode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_act_register);
        // Checked first so that a second registration of the same subscriber is not attempted.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reads the saved phone state and the Intent extras, wires the buttons, then either resumes a
     * running countdown or requests a fresh code. Finally it attaches the watchers that drive the
     * submit button.
     */
    @Override
    protected void initView() {

        share = ShareFavors.getInstance();
        user_phone_sp = share.get("PHONE_REGISTER");
        areacode_sp = share.get("PHONE_CODE_REGISTER");
        time_sp = share.get("DAOJISHI_TIME_REGISTER");
        if (getIntent().hasExtra("user_phone")) {
            user_phone = getIntent().getStringExtra("user_phone");
        }
        if (getIntent().hasExtra("area_code")) {
            areacode = getIntent().getStringExtra("area_code");
        }

        aQuery.id(R.id.common_text_title).text(R.string.register).textColorId(R.color.text_black);
        // AQuery's clicked(this, "onClick") calls the public onClick(View) by its name, so
        // renaming that method or changing its signature would leave these views without a
        // handler.
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick")
                .getImageView().setImageResource(R.mipmap.back_icon);
        aQuery.id(R.id.id_btn_getcode_register).clicked(this, "onClick");
        aQuery.id(R.id.id_btn_commit_register).clicked(this, "onClick");
        aQuery.id(R.id.id_tv_no_receiver_register).clicked(this, "onClick");
        aQuery.id(R.id.id_tv_service_register).clicked(this, "onClick");
        aQuery.id(R.id.id_tv_privacy_register).clicked(this, "onClick");

        // Submit starts disabled. loginBtnShow enables it once the code and both password fields
        // all hold text.
        aQuery.id(R.id.id_btn_commit_register).enabled(false);
        aQuery.id(R.id.id_btn_getcode_register).enabled(true);

        // Only when the number and area code match the values saved in onPause is the earlier
        // request treated as still current. Any other number requests a new code at once.
        if (user_phone.equals(user_phone_sp) && areacode.equals(areacode_sp)) {
            // For area code 00852 the voice-code link is never shown.
            if(!"00852".equals(areacode)){
                aQuery.id(R.id.id_tv_no_receiver_register).visibility(View.VISIBLE);
            }
            // No stored request time means the code button is simply left enabled.
            if ("".equals(time_sp)) {
                aQuery.id(R.id.id_btn_getcode_register).enabled(true).textColorId(R.color.white);
            } else {
                time = new Date(System.currentTimeMillis());
                Long nowTime = time.getTime();
                Long shareTime = Long.parseLong(time_sp);
                // Example: a stored time 20,000 ms before now gives mTimeTemp 20, so the countdown
                // resumes at 40 seconds. If 60 or more seconds have passed, the button is enabled
                // instead.
                int mTimeTemp = (int) ((nowTime - shareTime) / 1000);
                if (mTimeTemp < 60) {
                    startTimeThread(60 - mTimeTemp);
                } else {
                    aQuery.id(R.id.id_btn_getcode_register).enabled(true).textColorId(R.color.white);
                }
            }
        } else {
            // For a new number, the voice-code link is hidden and the button disabled while the
            // request runs. getPhoneCode re-enables the button on failure and starts the countdown
            // on success.
            aQuery.id(R.id.id_tv_no_receiver_register).visibility(View.GONE);
            aQuery.id(R.id.id_btn_getcode_register).enabled(false);
            getPhoneCode(areacode, user_phone);
        }

         /**
          * 验证码监听
          */
        aQuery.id(R.id.id_edt_code_register ).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even a single character, counts as present. Format checks
                // wait until submit.
                if (!SomeLimit.isNull(s.toString())) {
                    HAVE_CODE = 1;
                } else {
                    HAVE_CODE = 0;
                }
                loginBtnShow();
            }
        });

         /**
          * 密码监听
          */
        aQuery.id(R.id.id_et_newfpwd_register).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Tracks the first password field the same way the code field is tracked.
                if (!SomeLimit.isNull(s.toString())) {
                    HAVE_PWD_ONE = 1;
                } else {
                    HAVE_PWD_ONE = 0;
                }
                loginBtnShow();
            }
        });
            aQuery.id(R.id.id_et_newspwd_register).getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Tracks the confirmation field. All three watchers end in loginBtnShow, so
                    // the button follows whichever field changed last.
                    if (!SomeLimit.isNull(s.toString())) {
                        HAVE_PWD_TWO = 1;
                    } else {
                        HAVE_PWD_TWO = 0;
                    }
                    loginBtnShow();
                }
            });


    }

    /**
     * All three fields are read on every click, including clicks that do not use them. The code is
     * trimmed but the passwords are not, so surrounding spaces reach the space check below.
     */
    public void onClick(View v) {

        String ver_code = aQuery.id(R.id.id_edt_code_register).getText().toString().trim();
        String password = aQuery.id(R.id.id_et_newfpwd_register).getText().toString();
        String password2 = aQuery.id(R.id.id_et_newspwd_register).getText().toString();
        switch (v.getId()) {

            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.id_tv_privacy_register://用户隐私政策
                Intent intents = new Intent(this, MoWebActivity.class);
                // webTag selects which page MoWebActivity shows. This link passes 13 and the
                // service-agreement link passes 5.
                intents.putExtra("webTag", 13);
                startActivity(intents);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.id_tv_service_register://用户协议
                Intent intent = new Intent(this, MoWebActivity.class);
                intent.putExtra("webTag", 5);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;

             /*验证码Button*/
            case R.id.id_btn_getcode_register:
                // Resending uses the number and area code taken from the Intent, not anything
                // typed on this screen.
                getPhoneCode(areacode, user_phone);
                break;
            //接收不到验证码的接听电话
            case R.id.id_tv_no_receiver_register:
                // Opens a confirm dialog whose confirm action is onClickListener below, which asks
                // for the code by voice call.
                UiUtil.showAlertDialog(this, getString(R.string.cancel),
                        getString(R.string.answer), false,
                        getString(R.string.getcode_title),
                        getString(R.string.dialog_getcode_content),
                        null,
                        onClickListener);
                break;
            /*注册按钮*/
            case R.id.id_btn_commit_register:
                // Checks run in this order: code present, code at least 6 characters and numeric,
                // passwords equal, no spaces, both passing Validator.isPassword, both non-empty,
                // and the consent checkbox ticked. The first failure shows a message and stops.
                if (SomeLimit.isNull(ver_code)) {
                    Toast.makeText(this,
                            getString(R.string.checkcode_null),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (ver_code.length() >= 6 && Validator.isNum(ver_code)) {
                        if (!password.equals(password2)) {
                            Toast.makeText(this, getString(R.string.et_error_pswd), Toast.LENGTH_SHORT).show();
                            // On a mismatch both password fields are cleared, and the watchers
                            // then disable submit again.
                            clearTx();
                            return;
                        }
                        //禁止空格
                        if (password.contains(" ") || password2.contains(" ")) {
                            CommonUtil.toast(1, getString(R.string.psw_no_blank_error));
                            return;
                        }
                        if (Validator.isPassword(password) && Validator.isPassword(password2)) {
                            if (SomeLimit.isNull(password)) {
                                Toast.makeText(this,
                                        getString(R.string.pwd_null),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (SomeLimit.isNull(password2)) {
                                Toast.makeText(this,
                                        getString(R.string.pwd_null),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The consent reminder here is a literal escaped string rather than a
                            // string resource.
                            if (!aQuery.id(R.id.cb_privacy).isChecked()) {
                                Toast.makeText(this,
                                        "\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }else {
                                loadingDialogShow(false);
                                // The Android ID is stored into GlobalConstants.Iemi and passed as
                                // the device identifier in one expression. The loading dialog
                                // shown just before is dismissed by saveUserInfo or by a failure
                                // callback.
                                userRegisterExe(ver_code, password, GlobalConstants.Iemi=DeviceUtil.getAndroidId(this));
                            }

                        } else {
                            Toast.makeText(this, getString(R.string.pwd_style_error), Toast.LENGTH_SHORT).show();
                            clearTx();
                            return;
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.checkcode_format_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
        }
    }
    /**
     * 打电话监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!"".equals(user_phone)) {
                loadingDialogShow(false);
                // The request type is passed here as the int 11, while getPhoneCode sends the
                // string "11".
                AAClientProtocol.getVoiceCodeTask(aQuery, Object.class, areacode, user_phone, 11, new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {

                        loadingDialogDismiss();
                        UiUtil.hideAlertDialog();
                        Toast.makeText(RegisterActivity.this,
                                getString(R.string.dialog_toast_login),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<Object> data) {

                    }

                    @Override
                    public void taskExcept(String result, int token) {
                        CommonUtil.toast(1, result);
                        loadingDialogDismiss();
                        UiUtil.hideAlertDialog();
                    }

                    @Override
                    public void netStatus(boolean execut, boolean netStatus) {

                    }

                    @Override
                    public void netExcept(String ex, int token) {
                        CommonUtil.toast(1, R.string.net_error);
                        loadingDialogDismiss();
                        UiUtil.hideAlertDialog();
                    }
                });
            } else {
                Toast.makeText(RegisterActivity.this, getString(R.string.et_phone), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * 用户注册
     */
    private void userRegisterExe(String ver_code, String password, String imei_number) {
        String cityName = ShareFavors.getInstance().getDecrypt("city_name");
        String lat = ShareFavors.getInstance().get("lat");
        String lng = ShareFavors.getInstance().get("lng");


        AAClientProtocol.userRegisterAndLogin(aQuery, UserInfoDto.class,
                areacode, user_phone, ver_code, password, imei_number, cityName, share.get("IpAddress"), share.get("Mac"), lat, lng, new HttpCallBack<UserInfoDto>() {
                    @Override
                    public void onSuccess(UserInfoDto uesdto) {
                        Toast.makeText(RegisterActivity.this,
                                getString(R.string.regisyer_success),
                                Toast.LENGTH_SHORT).show();

                        Dlogin dlogin = new Dlogin();
                        // Recharge info and the accid are read from the passenger info before
                        // dlogin is set to that same object.
                        GlobalConstants.recharge_info = uesdto.getPassenger_info().getRecharge_info();
                        ShareFavors.getInstance().put("netease_driver_accid",uesdto.getPassenger_info().getNetease_accid());
                        share.put("USER_DAOJISHI_LOGINPWD", "");
                        dlogin = uesdto.getPassenger_info();
                        // Posted sticky so that a subscriber registered after this moment still
                        // receives the hint. It is posted only when the tips are not the empty
                        // string.
                        if(!"".equals(dlogin.getLogin_tips())){
                            EventBus.getDefault().postSticky(new LoginOtherAddressHint(user_phone, areacode, dlogin.getLogin_tips()));
                        }
                        // saveUserInfo closes this screen only when the returned token is
                        // non-empty.
                        saveUserInfo(dlogin, imei_number);
                        String user_token_str = ShareFavors.getInstance().getDecrypt("user_token");
                        String accid = ShareFavors.getInstance().get("netease_driver_accid");

                        // The fingerprint is sent after the profile is saved. All its callbacks
                        // are empty, so its outcome does not change this screen.
                        sendDeviceFinger();

                    }

                    @Override
                    public void onSuccess(List<UserInfoDto> data) {

                    }

                    @Override
                    public void taskExcept(String result, int token) {
                        loadingDialogDismiss();
                        CommonUtil.toast(1, result);
                    }

                    @Override
                    public void netStatus(boolean execut, boolean netStatus) {

                    }

                    @Override
                    public void netExcept(String ex, int token) {
                        loadingDialogDismiss();
                        CommonUtil.toast(1, R.string.net_error);
                    }
                });
    }

    /**
     * 提交设备指纹
     */
    private void sendDeviceFinger(){
        AAClientProtocol.getDeviceFinger(aQuery, Object.class, SystemInfoUtil.getVersion(),SystemInfoUtil.getModel(),
                SystemInfoUtil.getPhoneImei(),String.valueOf(SystemInfoUtil.getIsRoot()),SystemInfoUtil.getCpuName(),
                SystemInfoUtil.getSerialNumber(),SystemInfoUtil.getAndroidId(),SystemInfoUtil.getWifiMac(),new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onSuccess(List<Object> data) {

                    }

                    @Override
                    public void taskExcept(String result, int token) {

                    }

                    @Override
                    public void netStatus(boolean execut, boolean netStatus) {

                    }

                    @Override
                    public void netExcept(String ex, int token) {

                    }
                });
    }


    /**
     * Sets h5_view_show and broadcasts the push-service action whatever the token. Only with a
     * non-empty token does it store the profile, post the login events and finish. Personal fields
     * go through putEncrypt and the rest through put.
     */
    private void saveUserInfo(Dlogin dlogin, String device_id) {
        share.put("h5_view_show", "0");
        /**
         * 发送推送服务广播
         */
        Intent act_one = new Intent();
        act_one.setAction("com.quavivia.client.model.service.push1");
        sendBroadcast(act_one);
        if (!SomeLimit.isNull(dlogin.getToken())) {
            share.put("DEVICE_ID", device_id);
            share.putEncrypt("phone", dlogin.getPhone());
            share.putEncrypt("birthday", dlogin.getBirthday());
            share.put("area", dlogin.getArea());
            share.put("user_type", dlogin.getUser_type());
            share.putEncrypt("user_token", dlogin.getToken());
            share.putEncrypt("real_name", dlogin.getReal_name());
            share.putEncrypt("amount", dlogin.getAmount());
            share.put("avatar", dlogin.getAvatar());
            share.putEncrypt("sex", dlogin.getSex());
            share.putEncrypt("email", dlogin.getEmail());
            share.put("level", dlogin.getLevel());
            share.put("is_bind_no", dlogin.getCredit_card_no());
            share.put("pay_method", dlogin.getPay_method());
            share.put("USER_JOINTLY", dlogin.getJointly_card());
            share.put("preference", dlogin.getPreference());
            //一键到底提示
            share.put("ONE_KEY_FAST_ORDER", dlogin.getFast_order());
            share.put("collect_driver_number", dlogin.getCollect_number());
            // Concatenating with "" stores the certification status as a string.
            share.put("CERT_STATUS", dlogin.getCert_status() + "");
            share.put("CERT_REALNAME", dlogin.getCert_real_name());
            share.put("CERT_NO", dlogin.getCert_no());
            share.put("ORDER_TIPS", dlogin.getOrder_tips());
            share.put("SVIP", dlogin.getVip());
            share.put("VIP", dlogin.getGrade_id());
            //公司部分数据
            if (dlogin.getCompany() != null) {
                List<DGroupList> group_list = dlogin.getCompany().getGroup_list();
                // Only the first group is stored as the payment group. A null company or an empty
                // list leaves any earlier pay_group values in place.
                if (group_list != null && group_list.size() != 0) {
                    share.put("pay_group_id", group_list.get(0).getId());
                    share.put("pay_groupe_name", group_list.get(0).getName());
                }
            }
            // Runs outside the company null check, so it is also called when the company is null.
            share.saveObjBySharedPreferences(dlogin.getCompany(), "compony");
            loadingDialogDismiss();
            // Both events are posted before finish so that other screens can react to the login
            // and close themselves.
            EventBus.getDefault().post(new LoginSuccessEvent(true));
            EventBus.getDefault().post(new WritePhoneCloseEvent());
            finish();
            // An enter animation of 0 means only the exit slide is shown.
            overridePendingTransition(0, R.anim.slide_left_out);
        }
    }

    @Override
    protected void initData() {

    }



    /**
     * Sets max and posts an immediate message. handleMessage decrements before displaying, so
     * starting at 60 shows "59s" at once and reaches 0 about 59 seconds later.
     */
    private void startTimeThread(int time) {
        max = time;
        Message msg = new Message();
        msg.arg1 = max;
        MyTimeHandler handler = new MyTimeHandler(this);
        handler.sendMessage(msg);
    }

    /**
     * 验证码倒计时
     */
    static class MyTimeHandler extends Handler {
        WeakReference<RegisterActivity> mQuter;
        AQuery aQuery;

        MyTimeHandler(RegisterActivity quter) {
            mQuter = new WeakReference<>(quter);
            RegisterActivity quter2 = mQuter.get();
            if (quter2 != null) {
                aQuery = new AQuery(quter2);
            }

        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, ticks stop and no further message is
            // scheduled.
            if (mQuter.get() == null) return;
            --max;
            if (max == 0) {
                aQuery.id(R.id.id_btn_getcode_register).enabled(true);
                aQuery.id(R.id.id_btn_getcode_register).text(R.string.btn_get_code).textColorId(R.color.white);
            } else {
                // A value below zero also restores the button rather than continuing to count
                // down.
                if (max < 0) {
                    aQuery.id(R.id.id_btn_getcode_register).enabled(true).text(R.string.btn_get_code).textColorId(R.color.white);
                } else {

                    msg = new Message();
                    // The next handler is built from aQuery's context cast back to
                    // RegisterActivity, so it refers to the same screen.
                    MyTimeHandler handler = new MyTimeHandler((RegisterActivity) aQuery.getContext());
                    handler.sendMessageDelayed(msg, 1000);
                    aQuery.id(R.id.id_btn_getcode_register).enabled(false).text(max + "s").textColorId(R.color.white);
                }
            }
        }
    }



        /**
         * 短信自动截取handler
         */
        static class MySmsHandler extends Handler {
            WeakReference<RegisterActivity> mQuter;
            AQuery aQuery;
            MySmsHandler(RegisterActivity quter) {
                mQuter = new WeakReference<>(quter);
                RegisterActivity quter2 = mQuter.get();
                if (quter2 != null) {
                    aQuery = new AQuery(quter2);
                }

            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (mQuter.get() != null) {
                            // The field is cleared first, so the watcher sees an empty field and
                            // then the new text, which leaves HAVE_CODE matching the final value.
                            aQuery.id(R.id.id_edt_code_register).getEditText().setText("");
                            aQuery.id(R.id.id_edt_code_register).getEditText().setText(msg.obj.toString());
                            // The cursor is placed at the length of the trimmed text.
                            aQuery.id(R.id.id_edt_code_register).getEditText().setSelection(msg.obj.toString().trim().length());
                        }
                        break;
                }

            }
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clearing both fields makes their watchers set the password flags to 0, which disables
     * submit.
     */
    private void clearTx() {
        aQuery.id(R.id.id_et_newfpwd_register).text("");
        aQuery.id(R.id.id_et_newspwd_register).text("");
    }


    /**
     * On success it shows the voice-code link unless the area code is 00852, starts a 60-second
     * countdown and stores the current time so that initView can resume the countdown later. Both
     * failure paths re-enable the button so the user can retry.
     */
    private void getPhoneCode(String area_code, String phone) {
        loadingDialogShow(false);
        AAClientProtocol.getCheckCodeTask(aQuery, Object.class, area_code, phone, "11", new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                loadingDialogDismiss();
                if(!"00852".equals(area_code)){
                    aQuery.id(R.id.id_tv_no_receiver_register).visibility(View.VISIBLE);
                }
                startTimeThread(60);
                date_end = new Date(System.currentTimeMillis());
                share.put("DAOJISHI_TIME_REGISTER", date_end.getTime() + "");
                Toast.makeText(RegisterActivity.this,
                        getString(R.string.ver_code_send),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<Object> data) {

            }

            @Override
            public void taskExcept(String result, int token) {
                loadingDialogDismiss();
                aQuery.id(R.id.id_btn_getcode_register).enabled(true);
                aQuery.id(R.id.id_btn_getcode_register).textColorId(R.color.white);
                CommonUtil.toast(1, result);
            }

            @Override
            public void netStatus(boolean execut, boolean netStatus) {

            }

            @Override
            public void netExcept(String ex, int token) {
                loadingDialogDismiss();
                aQuery.id(R.id.id_btn_getcode_register).enabled(true);
                aQuery.id(R.id.id_btn_getcode_register).textColorId(R.color.white);
                CommonUtil.toast(1, R.string.net_error);
            }
        });
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Saving the number and area code on every pause lets initView recognise the same number
        // on the next visit and pair it with the stored request time.
        share.put("PHONE_REGISTER", user_phone);
        share.put("PHONE_CODE_REGISTER", areacode);
    }
    /**
     * Submit is enabled only when all three flags are 1. The text colour is set to white in both
     * branches, so only the enabled state changes.
     */
    private void loginBtnShow() {
        if (HAVE_CODE == 1 && HAVE_PWD_ONE == 1 && HAVE_PWD_TWO == 1) {
            aQuery.id(R.id.id_btn_commit_register).enabled(true).textColorId(R.color.white);
        } else {
            aQuery.id(R.id.id_btn_commit_register).enabled(false).textColorId(R.color.white);
        }
    }
}
