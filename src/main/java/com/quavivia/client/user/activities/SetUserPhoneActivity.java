package com.quavivia.client.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.PhoneAreaEvent;
import com.quavivia.client.dto.PhoneDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.beans.EareCodeEvent;
import com.quavivia.client.user.beans.UserCheckDto;
import com.quavivia.client.user.beans.WritePhoneCloseEvent;
import com.quavivia.client.user.utils.SubStringUtils;
import com.quavivia.client.user.widget.SelectAreaCodeDialog;
import com.quavivia.client.utils.DeviceUtil;
import com.ypy.eventbus.EventBus;

import java.util.List;

/**
 * 填写手机号 (the login hub). Takes a phone number and its area code and asks the server which
 * way on: getUserCheckStatue tells whether the number is registered; a registered number goes to
 * LoginPwdActivity, a new one is first confirmed free to register (checkPhone) and goes to
 * RegisterActivity. Both get user_phone and area_code; the login screen also gets isSame ("yes" =
 * code-only login, when the number was last used on this device or has no password) and
 * security. This screen stays under them and closes on WritePhoneCloseEvent, which login,
 * register and password reset post when they succeed.
 */
public class SetUserPhoneActivity extends BaseActivity {

    private EditText editPhone;
    /**
     * Full area code as the server lists it ("086"); only the label shows it shortened ("+86").
     */
    private String areaCode = "086";
    private ShareFavors share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_act_setuserphone);
        setExitAnim(0, R.anim.slide_out_to_bottom);
        // A logout broadcast must not close the screen that logs the user in again.
        setTag(1);
    }

    @Override
    protected void initView() {
        share = ShareFavors.getInstance();
        editPhone = (EditText) findViewById(R.id.id_et_phone_setphone);

        aQuery.id(R.id.common_text_title).text(R.string.check_phone);
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick");
        aQuery.id(R.id.id_tv_areacode_setphone).clicked(this, "onClick");
        aQuery.id(R.id.id_btn_next_setphone).clicked(this, "onClick");

        // A number passed in (after a phone change) wins over the one remembered from the last
        // visit.
        String phone = share.getDecrypt("remember_phone");
        String area = share.get("REMEMBER_USER_PHONE_AREA");
        if (getIntent().hasExtra("user_phone")) {
            phone = getIntent().getStringExtra("user_phone");
        }
        if (getIntent().hasExtra("area_code")) {
            area = getIntent().getStringExtra("area_code");
        }
        if (!TextUtils.isEmpty(area)) {
            areaCode = area;
        }
        showAreaCode();
        if (!TextUtils.isEmpty(phone)) {
            editPhone.setText(phone);
            editPhone.setSelection(phone.length());
        }
        aQuery.id(R.id.id_btn_next_setphone).enabled(!TextUtils.isEmpty(editPhone.getText().toString().trim()));
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                aQuery.id(R.id.id_btn_next_setphone).enabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
    }

    @Override
    protected void initData() {
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(0, R.anim.slide_out_to_bottom);
                break;
            case R.id.id_tv_areacode_setphone:
                // The area codes come with the cached "service" list; without it MainActivity is
                // asked to fetch it and answers with a PhoneAreaEvent.
                ServiceAllDto service = (ServiceAllDto) share.getObjBySharedPreferences("service");
                if (service != null && service.getTel_area_code() != null && service.getTel_area_code().size() > 0) {
                    showSelectAreaCodeDialog(service.getTel_area_code());
                } else {
                    EventBus.getDefault().post(new EareCodeEvent(0));
                    loadingDialogShow(false);
                }
                break;
            case R.id.id_btn_next_setphone:
                String phone = editPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, getString(R.string.et_phone), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isPhone(areaCode, phone)) {
                    Toast.makeText(this, getString(R.string.please_input_correct_phone), Toast.LENGTH_SHORT).show();
                    return;
                }
                getUserCheckStatue(phone, areaCode);
                break;
            default:
                break;
        }
    }

    /**
     * Digits only; a mainland number (area 86) has 11 digits starting with 1, others 5 to 15.
     */
    private boolean isPhone(String area, String phone) {
        if (!phone.matches("\\d+")) {
            return false;
        }
        if ("86".equals(SubStringUtils.subStringCode(area))) {
            return phone.matches("1\\d{10}");
        }
        return phone.length() >= 5 && phone.length() <= 15;
    }

    /**
     * A number the server does not know yet: confirms it may register, then opens registration.
     */
    private void checkPhone(final String phone, final String area) {
        AAClientProtocol.checkPhone(aQuery, Object.class, phone, area, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object obj) {
                loadingDialogDismiss();
                rememberPhone(phone, area);
                Intent intent = new Intent(SetUserPhoneActivity.this, RegisterActivity.class);
                intent.putExtra("user_phone", phone);
                intent.putExtra("area_code", area);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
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
                CommonUtil.toast(1, content);
            }

            @Override
            public void netExcept(String content, int errcode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.net_error);
            }
        });
    }

    private void getUserCheckStatue(final String phone, final String area) {
        loadingDialogShow(false);
        AAClientProtocol.getUserCheckStatue(aQuery, UserCheckDto.class, phone, area, new HttpCallBack<UserCheckDto>() {
            @Override
            public void onSuccess(UserCheckDto dto) {
                if (dto.getRegister() != 1) {
                    checkPhone(phone, area);
                    return;
                }
                loadingDialogDismiss();
                rememberPhone(phone, area);
                Intent intent = new Intent(SetUserPhoneActivity.this, LoginPwdActivity.class);
                // LoginPwdActivity sends the Android ID as the device number of a login, and the
                // server answers the last one in last_imei_number.
                boolean sameDevice = DeviceUtil.getAndroidId(SetUserPhoneActivity.this).equals(dto.getLast_imei_number());
                intent.putExtra("isSame", sameDevice || dto.getPassword() == 0 ? "yes" : "no");
                intent.putExtra("security", dto.getSecurity());
                intent.putExtra("user_phone", phone);
                intent.putExtra("area_code", area);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }

            @Override
            public void onSuccess(List<UserCheckDto> list) {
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
     * Prefilled on the next visit; SomeLimit.logout clears both.
     */
    private void rememberPhone(String phone, String area) {
        share.putEncrypt("remember_phone", phone);
        share.put("REMEMBER_USER_PHONE_AREA", area);
    }

    private void showAreaCode() {
        aQuery.id(R.id.id_tv_areacode_setphone).text("+" + SubStringUtils.subStringCode(areaCode));
    }

    private void showSelectAreaCodeDialog(final List<PhoneDto> phoneDtos) {
        final SelectAreaCodeDialog selectAreaDialog = new SelectAreaCodeDialog(this, phoneDtos);
        selectAreaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectAreaDialog.setCanceledOnTouchOutside(true);
        selectAreaDialog.show();
        selectAreaDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaCode = phoneDtos.get(position).getCode();
                showAreaCode();
                selectAreaDialog.dismiss();
            }
        });
    }

    /**
     * Answer to the EareCodeEvent posted when the area-code list was not cached yet.
     */
    public void onEventMainThread(PhoneAreaEvent event) {
        loadingDialogDismiss();
        ServiceAllDto service = (ServiceAllDto) share.getObjBySharedPreferences("service");
        if (event.isGetPhoneArea() && service != null && service.getTel_area_code() != null && service.getTel_area_code().size() > 0) {
            showSelectAreaCodeDialog(service.getTel_area_code());
        } else {
            Toast.makeText(this, getString(R.string.phone_earecode_geterror), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Login, register or reset succeeded on a screen opened from here.
     */
    public void onEventMainThread(WritePhoneCloseEvent event) {
        finish();
    }
}
