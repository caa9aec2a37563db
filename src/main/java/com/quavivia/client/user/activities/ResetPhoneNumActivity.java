/*
 * Collects the new phone number and an area code, asks the server to send a verification code for
 * it, and on success opens ResetPhoneNumCodeActivity to enter that code. The area code list comes
 * from a ServiceAllDto cached in shared preferences under "service". If that list is missing or
 * empty, the screen posts an EareCodeEvent and waits for a PhoneAreaEvent before showing the
 * picker. The areaCode field is shared by the picker, the request and the next screen. When the
 * code screen returns RESULT_OK, this screen passes RESULT_OK on to its own caller and closes, so
 * the whole reset flow unwinds together.
 */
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
import com.quavivia.client.user.utils.SubStringUtils;
import com.quavivia.client.user.widget.SelectAreaCodeDialog;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class ResetPhoneNumActivity extends BaseActivity {

    /**
     * Links startActivityForResult in getCheckCode to the check in onActivityResult; both must use
     * this same value.
     */
    private static final int RESULT_REQUEST_CODE = 1234;
    private EditText editPhone;
    /**
     * Sent and forwarded as-is until the user picks another entry in the area code dialog, which
     * overwrites it with that entry's raw code.
     */
    private String areaCode = "086";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone_num);
    }

    @Override
    protected void initView() {
        editPhone = (EditText) findViewById(R.id.edt_phone_reset_phone);

        aQuery.id(R.id.common_text_title).text(R.string.reset_phone_num).textColorId(R.color.text_black);
        // AQuery's clicked(this, "onClick") finds the handler by name, so onClick must stay public
        // and take a single View, or these taps will do nothing.
        aQuery.id(R.id.common_text_right).text(getResources().getString(R.string.next_step)).textColorId(R.color.blue_1577cc).clicked(this, "onClick");

        aQuery.id(R.id.tv_choose_area_code_reset_phone).clicked(this, "onClick");
        aQuery.id(R.id.tv_choose_area_icon_reset_phone).clicked(this, "onClick");
        aQuery.find(R.id.common_btn_exit).clicked(this, "onClick");
        aQuery.find(R.id.img_clear_phone_reset_phone).clicked(this, "onClick");
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the trimmed text is non-empty, so a field
                // holding only spaces hides it.
                if (!TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                    aQuery.id(R.id.img_clear_phone_reset_phone).visible();
                } else {
                    aQuery.id(R.id.img_clear_phone_reset_phone).gone();
                }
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
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.common_text_right:
                // Only an empty value (after trimming) is rejected here; the number's format is
                // not checked before the request.
                if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                    CommonUtil.toast(1, getString(R.string.please_input_correct_phone));
                } else {
                    getCheckCode(areaCode, editPhone.getText().toString().trim());
                }
                break;
            case R.id.img_clear_phone_reset_phone:
                editPhone.setText("");
                break;
            case R.id.tv_choose_area_code_reset_phone:
            case R.id.tv_choose_area_icon_reset_phone:

                // Opens the picker straight away when the cached service data already holds at
                // least one area code.
                ServiceAllDto service = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
                if (service != null && service.getTel_area_code() != null && service.getTel_area_code().size() > 0) {
                    showSelectAreaCodeDialog(service.getTel_area_code());
                } else {
                    // With no usable cached list, this posts EareCodeEvent(0) and shows the
                    // loading dialog; the picker then opens only from onEventMainThread when a
                    // PhoneAreaEvent arrives.
                    EventBus.getDefault().post(new EareCodeEvent(0));
                    loadingDialogShow(false);
                }
                break;
        }
    }

    private void getCheckCode(String areaCode, String phone) {
        loadingDialogShow(false);
        // The trimmed number and the current areaCode are sent with the fixed value "15", the same
        // value the code screen's resend button uses.
        AAClientProtocol.getCheckCodeTask(aQuery, Object.class, areaCode, phone, "15", new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object dto) {
                loadingDialogDismiss();
                Intent intent = new Intent(ResetPhoneNumActivity.this, ResetPhoneNumCodeActivity.class);
                // The number is read from the field again when the response arrives, rather than
                // taken from the phone parameter.
                intent.putExtra("user_phone", editPhone.getText().toString().trim());
                intent.putExtra("area_code", ResetPhoneNumActivity.this.areaCode);
                // Started for a result so that onActivityResult can close this screen once the
                // code screen reports success.
                startActivityForResult(intent, RESULT_REQUEST_CODE);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                Toast.makeText(ResetPhoneNumActivity.this, getString(R.string.ver_code_send), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<Object> items) {
            }

            @Override
            public void taskExcept(String message, int code) {
                loadingDialogDismiss();
                CommonUtil.toast(1, message);
            }

            @Override
            public void netExcept(String message, int code) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.net_error);
            }

            @Override
            public void netStatus(boolean shows, boolean cache) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to RESULT_REQUEST_CODE closes this screen; backing out of the
        // code screen leaves the user here to edit the number.
        if (requestCode == RESULT_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Handles the reply to the EareCodeEvent fallback: the cached service data is read again, and
     * the picker opens only if the event reports success and the list is now non-empty.
     */
    public void onEventMainThread(PhoneAreaEvent event) {
        ServiceAllDto service = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        if (event.isGetPhoneArea() && service != null && service.getTel_area_code() != null && service.getTel_area_code().size() > 0) {
            // The loading dialog shown by the fallback branch of onClick is dismissed on both
            // outcomes.
            loadingDialogDismiss();
            showSelectAreaCodeDialog(service.getTel_area_code());
        } else {
            loadingDialogDismiss();
            Toast.makeText(ResetPhoneNumActivity.this, getString(R.string.phone_earecode_geterror), Toast.LENGTH_SHORT).show();
        }
    }

    private void showSelectAreaCodeDialog(final List<PhoneDto> phoneDtos) {
        final SelectAreaCodeDialog selectAreaDialog = new SelectAreaCodeDialog(this, phoneDtos);
        selectAreaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        selectAreaDialog.setCanceledOnTouchOutside(true); //点击外部区域关闭弹出框
        selectAreaDialog.show();
        selectAreaDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (phoneDtos != null && phoneDtos.size() > 0) {
                    // areaCode keeps the entry's raw code for the server, while the label shows
                    // SubStringUtils.subStringCode of it after a "+".
                    areaCode = phoneDtos.get(position).getCode();
                    String areaCodeReal = SubStringUtils.subStringCode(areaCode);
                    aQuery.id(R.id.tv_choose_area_code_reset_phone).text("+" + areaCodeReal).visibility(View.VISIBLE);
                    selectAreaDialog.dismiss();
                } else {
                    // With no entries, the label goes back to the tv_code text and areaCode keeps
                    // its previous value.
                    aQuery.id(R.id.tv_choose_area_code_reset_phone).text(R.string.tv_code);
                    selectAreaDialog.dismiss();
                }
            }
        });
    }
}
