/*
 * Runs a quick phone-number login screen: the user picks an area code, requests an SMS (or voice)
 * verification code, and then logs in with the phone number and code. Nearly all state lives in
 * ShareFavors preferences, so the typed phone, the chosen area code, the last send time and the
 * last successful login survive closing and reopening the screen, and initView reads them back to
 * decide which buttons and links to show. A countdown, driven by a self-reposting Runnable on the
 * main-thread Handler, keeps the get-code button disabled and shows the seconds left after each
 * send. Area codes come from a cached service object; when it is missing, an EareCodeEvent is
 * posted and the PhoneAreaEvent reply opens the selection dialog. On a successful login the user
 * profile is written to preferences, push is started, a LoginSuccessEvent is posted and the screen
 * closes.
 */
package com.quavivia.client.user.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.common.beans.PhoneAreaEvent;
import com.quavivia.client.dto.PhoneDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.promotion.event.LoginSuccessEvent;
import com.quavivia.client.utils.Utils;
import com.quavivia.client.user.beans.Dlogin;
import com.quavivia.client.user.beans.EareCodeEvent;
import com.quavivia.client.user.beans.FinshActivityEvent;
import com.quavivia.client.user.beans.UserInfoDto;
import com.quavivia.client.user.widget.SelectAreaCodeDialog;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

import java.util.Date;
import java.util.List;

public class LoginFastActivity extends BaseActivity {

    //地区编码
    private String areacode;
    /**
     * Verification-code input; the text watcher on it sets HAVE_CODE.
     */
    private EditText edt_code;
    private ShareFavors share;
    /**
     * Trimmed phone number read at the start of every onClick; the phone watcher compares edits
     * against it, and the voice-code listener sends it.
     */
    private String phone_click;
    private ServiceAllDto allDto;
    /**
     * Area-code list taken from the cached service object; the dialog item listener indexes into
     * it by the clicked position.
     */
    private List<PhoneDto> phoneDtos;
    private SelectAreaCodeDialog selectAreaDialog;
    private String phone_current = "";
    /**
     * date_int is the current time at initView; date_end is the moment the last code was sent,
     * stored in milliseconds under DAOJISHI_TIME_LOGINFAST.
     */
    private Date date_int, date_end;
    /**
     * Flags that are 1 when the phone field and the code field are non-empty; the login button is
     * enabled only while both are 1.
     */
    private int HAVE_PHONE , HAVE_CODE;
    private String user_phone_show;
    String imei_number;
    /**
     * Remaining countdown ticks; shared by every run that startTimeThread posts, so a new call
     * rewrites the count of a countdown already in progress.
     */
    private int max;
    /**
     * Created when the activity object is constructed on the main thread, so the countdown's
     * repeated postDelayed ticks run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_act_loginfast);

        // The isRegistered check keeps a second register call from happening for the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        setExitAnim(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {
        share  = ShareFavors.getInstance();

        // Restores the phone typed last time; a non-empty value marks the phone as present and
        // turns the get-code button on.
        user_phone_show = share.get("phone_show_loginfast");
        if( "".equals(user_phone_show) ){
            aQuery.id(R.id.id_et_usename_loginfast).text("");
        } else {
            HAVE_PHONE = 1;
            aQuery.id(R.id.id_et_usename_loginfast).text(user_phone_show);
            aQuery.id(R.id.id_btn_getcode_loginfast).enabled(true);
            aQuery.id(R.id.id_btn_getcode_loginfast).textColorId(R.color.white);
        }

        // eare_code holds the full area code as stored, and eare_code_ holds it with leading zeros
        // removed, which is shown behind a "+".
        String code = share.get("eare_code");
        if(!"".equals(code)){
            aQuery.id(R.id.id_tv_areacode_loginfast).text(code);
        }
        String sub_code = share.get("eare_code_");
        if(!"".equals(sub_code)){
            aQuery.id(R.id.id_tv_areacode_tv1_loginfast).text("+" + sub_code).visibility(View.VISIBLE);
        }
        date_int = new Date(System.currentTimeMillis());

        // Area codes come from the cached service object; without it an area-code request is
        // posted and a loading dialog stays until the PhoneAreaEvent reply.
        allDto = (ServiceAllDto) share.getObjBySharedPreferences("service");
        if (allDto == null) {
            EventBus.getDefault().post(new EareCodeEvent(0));
            loadingDialogShow(false);
        } else {
            phoneDtos = allDto.getTel_area_code();
        }

        aQuery.find(R.id.common_layout_title).background(R.color.transparent_background);
        aQuery.find(R.id.common_btn_exit).clicked(this, "onClick").getImageView().setImageResource(R.mipmap.common_icon_exit);
        aQuery.find(R.id.common_text_title).text(R.string.check_phone).textColorId(R.color.white);
        aQuery.find(R.id.common_title_bottom_line).getView().setBackgroundResource(R.color.line_forty);
        aQuery.find(R.id.common_title_line).getView().setBackgroundResource(R.color.line_forty);
        aQuery.find(R.id.container_areacode_loginfast).clicked(this, "onClick");

        aQuery.find(R.id.id_btn_getcode_loginfast).clicked(this,"onClick");
        aQuery.find(R.id.id_btn_login_loginfast).clicked(this,"onClick");
        aQuery.find(R.id.id_tv_no_receiver_loginfast).clicked(this, "onClick");
        aQuery.find(R.id.id_tv_service_loginfast).clicked(this,"onClick");//服务条款
        edt_code = (EditText) aQuery.id(R.id.id_edt_code_loginfast).getView();
        // Both buttons start disabled here, overriding the earlier enable; the countdown check
        // below and the text watchers decide when they come back on.
        aQuery.find(R.id.id_btn_getcode_loginfast).enabled(false);//禁用
        aQuery.find(R.id.id_btn_login_loginfast).enabled(false);

        String tag = share.get("no_receiver_loginfast");
        String tag_login_num = share.get("SECONDE_INT");
        String login_success_phone = share.get("LOGINSCCESS_PHONE_FAST");
        String login_success_code = share.get("LOGINSCCESS_CODE_FAST");

        // SECONDE_INT "1" restores the phone and area code of the last successful quick login into
        // the fields and preferences; onDestroy writes "0", which selects the other branch on the
        // next open.
        if( "1".equals(tag_login_num) ){
            if(!SomeLimit.isNull(login_success_phone)){
                aQuery.id(R.id.id_et_usename_loginfast).text(login_success_phone);
                aQuery.id(R.id.id_tv_areacode_loginfast).text(login_success_code);
                aQuery.id(R.id.id_tv_areacode_tv1_loginfast).text("+" + subStringCode(login_success_code));
                share.put("phone_show_loginfast", login_success_phone);
                share.put("eare_code", login_success_code);
            }
            // A no_receiver tag of "0" means a code was sent, so the "didn't receive" link is
            // shown; otherwise it is hidden and the stored send time is reset to "0" so the
            // countdown check below treats it as long expired.
            if("0".equals(tag)){
                aQuery.find(R.id.id_tv_no_receiver_loginfast).visibility(View.VISIBLE);
            } else {
                aQuery.find(R.id.id_tv_no_receiver_loginfast).visibility(View.GONE);
                share.put("DAOJISHI_TIME_LOGINFAST", "0");
            }
        } else if ("0".equals(tag_login_num) ){
            // When a code was sent: a reset flag of "0", written after a successful login, hides
            // the link and enables get-code; otherwise the link is shown only when a stored phone
            // number exists.
            if("0".equals(tag)){
                user_phone_show = share.get("phone_show_loginfast");
                if("0".equals(share.get("ISORNOTRESETSCCESS_FAST_TV"))) {
                    aQuery.id(R.id.id_tv_no_receiver_loginfast).visibility(View.GONE);
                    aQuery.id(R.id.id_btn_getcode_loginfast).enabled(true).textColorId(R.color.white);
                }else if(!"".equals(user_phone_show) && user_phone_show != null && user_phone_show.length() != 0) {
                    if("".equals(user_phone_show) && user_phone_show==null && user_phone_show.length()==0){

                    } else {
                        aQuery.id(R.id.id_tv_no_receiver_loginfast).visibility(View.VISIBLE);
                    }
                } else {
                    aQuery.id(R.id.id_tv_no_receiver_loginfast).visibility(View.GONE);//按钮是否显示
                }
            }else {
                aQuery.id(R.id.id_tv_no_receiver_loginfast).visibility(View.GONE);//按钮是否显示
            }
        }

        // Seconds since the last send decide whether a countdown resumes, e.g. a code sent 45 s
        // ago gives 45, so startTimeThread(16) runs and the button first shows "15s"; a stored "0"
        // gives a huge difference and takes the else branch.
        date_int = new Date(System.currentTimeMillis());
        Long date_int_long = date_int.getTime();
        String date_end_str = share.get("DAOJISHI_TIME_LOGINFAST");
        Long date_enf_long = Long.parseLong(date_end_str);
        int diffenrent_time = (int) ((date_int_long - date_enf_long) / 1000);
        if(diffenrent_time < 60){
            // The countdown resumes only while ISORNOTLOGINSCCESS_FAST_TIME is "1"; a successful
            // login writes "0", so no countdown is restored after it.
            if( "1".equals(share.get("ISORNOTLOGINSCCESS_FAST_TIME"))){
                aQuery.id(R.id.id_btn_getcode_loginfast).enabled(false);
                startTimeThread((60 - diffenrent_time)+1);
            }
        } else {
            // Once 60 s have passed the flag is set back to "1" and get-code is enabled only if a
            // phone number is already in the field.
            share.put("ISORNOTLOGINSCCESS_FAST_TIME", "1");
            //状态改变
            if(!SomeLimit.isNull(aQuery.id(R.id.id_et_usename_loginfast).getText().toString())){
                aQuery.id(R.id.id_btn_getcode_loginfast).enabled(true);;
                aQuery.id(R.id.id_btn_getcode_loginfast).textColorId(R.color.white);
                HAVE_PHONE = 1;
            }
        }
        aQuery.find(R.id.id_et_usename_loginfast).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is persisted so the number is restored the next time the screen
                // opens.
                share.put("phone_show_loginfast", s.toString());
                phone_current = aQuery.id(R.id.id_et_usename_loginfast).getText().toString();
                if (!SomeLimit.isNull(s.toString())) {
                    HAVE_PHONE = 1;
                    // Typing a number different from the one last clicked ends any countdown:
                    // startTimeThread(1) sets max to 1, its own run drops it to 0 and resets the
                    // label, and a pending tick from the earlier run then sees -1, re-enables the
                    // button and stops reposting; the stored send time is cleared as well.
                    if(!phone_current.equals(phone_click)){
                        /**
                         * 检测时间间隔
                         */
                        aQuery.id(R.id.id_btn_getcode_loginfast).enabled(true).textColorId(R.color.white);
                        startTimeThread(1);
                        share.put("DAOJISHI_TIME_LOGINFAST", "0");
                    }
                } else {
                    HAVE_PHONE = 0;
                    aQuery.id(R.id.id_btn_getcode_loginfast).enabled(false).textColorId(R.color.white_40);
                }

                // Recomputes the login button from both flags on every change, since either field
                // can be emptied at any time.
                if( HAVE_PHONE == 1 && HAVE_CODE == 1){
                    aQuery.id(R.id.id_btn_login_loginfast).enabled(true).textColorId(R.color.white);
                    //状态改变
                } else {
                    aQuery.id(R.id.id_btn_login_loginfast).enabled(false).textColorId(R.color.white_40);
                }
            }
        });

        edt_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // SomeLimit.isNull decides presence; the format check (4 to 6 characters) is done
                // only when login is clicked.
                if (!SomeLimit.isNull(s.toString())) {
                    HAVE_CODE = 1;
                } else {
                    HAVE_CODE = 0;
                }

                if( HAVE_PHONE == 1 && HAVE_CODE == 1){
                    aQuery.id(R.id.id_btn_login_loginfast).enabled(true).textColorId(R.color.white);
                    //状态改变
                } else {
                    aQuery.id(R.id.id_btn_login_loginfast).enabled(false).textColorId(R.color.white_40);
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    public void onClick(View view) {
        // The phone, code and area code are read before the switch so every case, and the
        // listeners it starts, see the current field values.
        phone_click = aQuery.id(R.id.id_et_usename_loginfast).getText().toString().trim();
        String code = aQuery.id(R.id.id_edt_code_loginfast).getText().toString().trim();
        areacode = aQuery.id(R.id.id_tv_areacode_loginfast).getText().toString().trim();
        switch (view.getId()) {
            case R.id.common_btn_exit://返回
                finish();
                overridePendingTransition(0, R.anim.slide_out_to_bottom);
                break;
            case R.id.container_areacode_loginfast://区号
                // The cached service object is read again here because the area-code request may
                // have filled it since initView.
                allDto = (ServiceAllDto) share.getObjBySharedPreferences("service");
                if (allDto != null) {
                    phoneDtos = allDto.getTel_area_code();
                    selectAreaDialog = new SelectAreaCodeDialog(this, itemClickListener, phoneDtos);
                    selectAreaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    selectAreaDialog.setCanceledOnTouchOutside(true);
                    selectAreaDialog.show();
                }else {
                    EventBus.getDefault().post(new EareCodeEvent(0));
                    loadingDialogShow(false);
                }
                break;
            case R.id.id_tv_no_receiver_loginfast://没收到验证码
                // The dialog's positive button runs onClickListener, which requests a voice code
                // for phone_click as read at the top of this method.
                if (SomeLimit.isNull(aQuery.id(R.id.id_et_usename_loginfast).getText().toString())) {
                    Toast.makeText(this, getString(R.string.et_phone), Toast.LENGTH_SHORT).show();
                }else{
                    UiUtil.showAlertDialog(LoginFastActivity.this, getString(R.string.cancel), getString(R.string.answer), false,
                            getString(R.string.getcode_title), getString(R.string.dialog_getcode_content), onClickListener);
                }
                break;
            case R.id.id_btn_getcode_loginfast://获取验证码
                // The request is made only with a non-empty phone; the break skips the loading
                // dialog and the request.
                if (SomeLimit.isNull(phone_click)) {
                    Toast.makeText(this, getString(R.string.et_phone), Toast.LENGTH_SHORT).show();
                    break;
                }
                loadingDialogShow(true);
                AAClientProtocol.getCheckCodeTask(aQuery, Object.class, areacode, phone_click, "9",
                        new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        loadingDialogDismiss();
                        // After a successful send: the "didn't receive" link is enabled for later
                        // opens, the reset flag is restored, the countdown starts at 61 so the
                        // first label is "60s", and the send time is stored so initView can resume
                        // the countdown.
                        share.put("no_receiver_loginfast", "0");
                        share.put("ISORNOTRESETSCCESS_FAST_TV", "1");//恢复标识
                        startTimeThread(61);//这里不能显示 60s
                        date_end = new Date(System.currentTimeMillis());
                        share.put("DAOJISHI_TIME_LOGINFAST", "" + date_end.getTime() );
                        Toast.makeText(LoginFastActivity.this, getString(R.string.ver_code_send), Toast.LENGTH_SHORT).show();
                        aQuery.id(R.id.id_tv_no_receiver_loginfast).visibility(View.VISIBLE);//按钮是否显示
                    }

                    @Override
                    public void netStatus(boolean b, boolean b1) {

                    }

                    @Override
                    public void taskExcept(String exceptString, int errorCode) {
                        loadingDialogDismiss();
                        CommonUtil.toast(1, exceptString);

                    }

                    @Override
                    public void netExcept(String exceptString, int errorCode) {
                        loadingDialogDismiss();
                        CommonUtil.toast(1, R.string.except_notice);
                    }

                });
                break;

            case R.id.id_btn_login_loginfast://登录
                MobclickAgent.onEvent(this, "0102");
                // The login request carries the device ID, which TelephonyManager returns only
                // with READ_PHONE_STATE; without the permission only a toast is shown and no
                // request is made.
                boolean permission = (PackageManager.PERMISSION_GRANTED ==
                        getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", getPackageName()));
                if(permission){
                    TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                    imei_number = tm.getDeviceId();//Device ID (IMEI)
                    // Checks run in order: phone present, code present, then code length 4 to 6,
                    // e.g. "12345" is sent while "123" shows the format-error toast.
                    if( phone_click != null && !"".equals(phone_click)) {
                        if( code != null && !"".equals(code) ){
                            if( code.length() >= 4 && code.length() <= 6){
                                loadingDialogShow(false);
                                AAClientProtocol.startLoginFastTask(aQuery, UserInfoDto.class, areacode, phone_click,
                                        code, "2", imei_number, new HttpCallBack<UserInfoDto>() {
                                    @Override
                                    public void onSuccess(UserInfoDto passengerDto) {
                                        loadingDialogDismiss();
                                        toastShow(LoginFastActivity.this, getString(R.string.login_success),true);
                                        share.put("h5_view_show", "0");
                                        Intent intent3 = new Intent();
                                        intent3.setAction("com.quavivia.client.model.service.push1");
                                        sendBroadcast(intent3);
                                        // The phone and area code are saved for the restore branch
                                        // in initView, and the two flags stop the countdown from
                                        // resuming and hide the "didn't receive" link next time.
                                        share.put("LOGINSCCESS_PHONE_FAST", phone_click);
                                        share.put("LOGINSCCESS_CODE_FAST", areacode);
                                        share.put("ISORNOTLOGINSCCESS_FAST_TIME", "0");//快速登录成功状态
                                        share.put("ISORNOTRESETSCCESS_FAST_TV", "0");
                                        //登录成功
                                        Dlogin d_login = passengerDto.getPassenger_info();
                                        // Profile fields, push start, the LoginSuccessEvent and
                                        // closing the screen all happen only when the returned
                                        // token is non-empty; with an empty token the screen stays
                                        // open, though the flags above are already written.
                                        if (!SomeLimit.isNull(d_login.getToken())) {
                                            share.put("phone", d_login.getPhone());
                                            share.put("birthday", d_login.getBirthday());
                                            share.put("area", d_login.getArea());
                                            share.put("user_type", d_login.getUser_type());
                                            share.put("user_token", d_login.getToken());
                                            // 调用百度推送、、位置服务方法
                                            PushManager.startWork(LoginFastActivity.this, 0,
                                                    Utils.getMetaValue(LoginFastActivity.this, "api_key"));
                                            PushManager.enableLbs(LoginFastActivity.this);
                                            share.put("real_name", d_login.getReal_name());
                                            share.put("amount", d_login.getAmount());
                                            share.put("avatar", d_login.getAvatar());
                                            share.put("sex", d_login.getSex());
                                            share.put("email", d_login.getEmail());
                                            share.put("level", d_login.getLevel());
                                            share.put("is_bind_no", d_login.getCredit_card_no());
                                            share.put("pay_method", d_login.getPay_method());
                                            share.put("USER_JOINTLY", d_login.getJointly_card());
                                            share.put("ONE_KEY_FAST_ORDER", d_login.getFast_order());
                                            share.put("collect_driver_number", d_login.getCollect_number());

                                            share.put("CERT_STATUS", ""+d_login.getCert_status());
                                            share.put("CERT_REALNAME", d_login.getCert_real_name());
                                            share.put("CERT_NO", d_login.getCert_no());
                                            // Only the first entry of the company's group list is
                                            // stored as the pay group, and only when the list
                                            // exists and is non-empty.
                                            if(d_login.getCompany() != null && d_login.getCompany().getGroup_list() != null
                                                    &&d_login.getCompany().getGroup_list().size()!=0){
                                                share.put("pay_group_id", d_login.getCompany().getGroup_list().get(0).getId());
                                                share.put("pay_groupe_name", d_login.getCompany().getGroup_list().get(0).getName());
                                            }
                                            // The whole company object is saved under the key
                                            // "compony", null or not.
                                            share.saveObjBySharedPreferences(d_login.getCompany(), "compony");
                                            //发布登录成功通知
                                            EventBus.getDefault().post(new LoginSuccessEvent(true));
                                            finish();
                                            overridePendingTransition(0, R.anim.slide_out_to_bottom);
                                        }
                                    }

                                    @Override
                                    public void netStatus(boolean b, boolean b1) {

                                    }

                                    @Override
                                    public void taskExcept(String exceptString, int errorCode) {
                                        loadingDialogDismiss();
                                        CommonUtil.toast(1,exceptString);
                                    }

                                    @Override
                                    public void netExcept(String exceptString, int errorCode) {
                                        loadingDialogDismiss();
                                        CommonUtil.toast(1,R.string.except_notice);
                                    }
                                });
                            }
                            else {
                                Toast.makeText(this, getString(R.string.checkcode_format_error),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }else
                        {
                            Toast.makeText(this, getString(R.string.checkcode_null),
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, getString(R.string.name_null),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.read_phone_state, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.id_tv_service_loginfast://公用H5服务条款
                // Opens the shared web page activity for the service terms, selected by the webTag
                // extra.
                Intent it = new Intent(LoginFastActivity.this, MoWebActivity.class);
                it.putExtra("webTag", 5);
                startActivity(it);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
        }
    }

    /***************************************** 选择区号的 DialogListener *************************************************/
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            // The full code is written into the hidden area-code view, which onClick reads as
            // areacode, while the visible view shows the stripped code, e.g. "0086" is stored as
            // is and shown as "+86".
            if (phoneDtos != null && phoneDtos.size() > 0) {
                String code = phoneDtos.get(position).getCode();
                String code_ = subStringCode(code);
                aQuery.id(R.id.id_tv_areacode_loginfast).visibility(View.GONE);
                aQuery.id(R.id.id_tv_areacode_tv1_loginfast).text("+" + code_).visibility(View.VISIBLE);
                aQuery.id(R.id.id_tv_areacode_loginfast).text(code);
                share.put("eare_code", code);
                share.put("eare_code_", code_);
                selectAreaDialog.dismiss();
            } else {
                // With no area-code list the hidden view gets a placeholder string and the dialog
                // just closes.
                aQuery.id(R.id.id_tv_areacode_loginfast).text(R.string.tv_code);
                selectAreaDialog.dismiss();
            }
        }
    };

    /***************************************** 没收到的 DialogListener *************************************************/
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // phone_click is filled by onClick before this dialog opens, so an empty value means
            // the phone field was empty at that click.
            if ("".equals(phone_click)) {
                Toast.makeText(LoginFastActivity.this,getString(R.string.et_phone),Toast.LENGTH_SHORT).show();
            } else {
                loadingDialogShow(false);
                AAClientProtocol.getCheckCodeVoiceTask(aQuery, Object.class, areacode, phone_click,
                        new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        loadingDialogDismiss();
                        // Every outcome of the voice request closes both the loading dialog and
                        // the alert dialog that started it.
                        UiUtil.hideAlertDialog();
                        Toast.makeText(LoginFastActivity.this,getString(R.string.dialog_toast_login),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void netStatus(boolean b, boolean b1) {

                    }

                    @Override
                    public void taskExcept(String exceptString, int errorCode) {
                        CommonUtil.toast(1, exceptString);
                        loadingDialogDismiss();
                        UiUtil.hideAlertDialog();
                    }

                    @Override
                    public void netExcept(String exceptString, int errorCode) {
                        CommonUtil.toast(1, R.string.except_notice);
                        loadingDialogDismiss();
                        UiUtil.hideAlertDialog();
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Resets SECONDE_INT so the next initView takes the "0" branch instead of restoring the
        // last login.
        share.put("SECONDE_INT", "0");
    }

    /**
     * Strips leading zeros by counting them and taking the substring after them, e.g. "0086"
     * counts b = 2 and returns "86", "00" returns "", and a code not starting with "0" comes back
     * unchanged; the code must be non-empty because array[0] is read first.
     */
    private String subStringCode(String code){
        char[] array = code.toCharArray();
        if( "0".equals(String.valueOf(array[0]) ) ){
            int b = 0;
            for( int i = 0; i < array.length; i++){
                if( "0".equals( String.valueOf(array[i])) ){
                    b++;
                } else {
                    break;
                }
            }
            return  code.substring(b);
        } else {
            return code;
        }
    }

    /**
     * Reply to the EareCodeEvent posted when no cached service object exists; on success the list
     * is reloaded from preferences and the area-code dialog opens, otherwise an error toast is
     * shown.
     */
    public void onEventMainThread(PhoneAreaEvent phoneAreaEvent){
        if(phoneAreaEvent.isGetPhoneArea()){
            loadingDialogDismiss();
            allDto = (ServiceAllDto) share.getObjBySharedPreferences("service");
            phoneDtos = allDto.getTel_area_code();
            selectAreaDialog = new SelectAreaCodeDialog(this, itemClickListener, phoneDtos);
            selectAreaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            selectAreaDialog.setCanceledOnTouchOutside(true);
            selectAreaDialog.show();
        } else {
            loadingDialogDismiss();
            Toast.makeText(this, getString(R.string.phone_earecode_geterror), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets other screens close this one by posting a FinshActivityEvent.
     */
    public void onEventMainThread(FinshActivityEvent finshActivityEvent){
        finish();
    }

    /**
     * Sets max and runs one tick on a new thread; each tick decrements max, so startTimeThread(61)
     * shows "60s" down to "1s" over about 60 s and the next tick, at 0, re-enables the button only
     * when the phone field is non-empty and restores the label.
     */
    private void startTimeThread(int maxTime) {
        max = maxTime;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    max--;
                    if (max == 0) {
                        if (!SomeLimit.isNull(aQuery.find(R.id.id_et_usename_loginfast).getText().toString().trim())) {
                            aQuery.id(R.id.id_btn_getcode_loginfast).enabled(true);
                        } else {
                            aQuery.id(R.id.id_btn_getcode_loginfast).enabled(false);
                        }
                        aQuery.id(R.id.id_btn_getcode_loginfast).text(R.string.btn_get_code).textColorId(R.color.white);
                    } else if (max == -1) {
                        aQuery.id(R.id.id_btn_getcode_loginfast).enabled(true).text(R.string.btn_get_code).textColorId(R.color.white);
                    } else {
                        // The next tick is posted before the label update, so the countdown
                        // continues even though the label is written after it.
                        handler.postDelayed(this, 1000);
                        aQuery.id(R.id.id_btn_getcode_loginfast).enabled(false).text(max + "s").textColorId(R.color.white_40);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
