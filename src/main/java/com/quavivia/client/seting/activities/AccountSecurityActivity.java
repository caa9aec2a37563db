/*
 * Account security menu that leads to password change, password protection and account sign-off
 * screens. initData reads the phone, area code and UserCheckDto from the launching intent, and
 * onClicked forwards them. The protection screen gets all three, the password screen gets phone
 * and area code, and sign-off gets none. Through EventBus main-thread handlers,
 * AccountSecurityCloseEvent closes this screen and VerifyEvent sets the email or identity flag to
 * 1 in the held UserCheckDto.
 */
package com.quavivia.client.seting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.user.activities.ChangePasswordActivity;
import com.quavivia.client.user.activities.PwdProtectActivity;
import com.quavivia.client.user.beans.UserCheckDto;
import com.quavivia.client.user.event.AccountSecurityCloseEvent;
import com.quavivia.client.user.event.VerifyEvent;

public class AccountSecurityActivity extends BaseActivity {
    private String user_phone;
    private String  area_code;
    private UserCheckDto userCheckDto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
    }

    @Override
    protected void initView() {
        ((AQuery) aQuery.id(R.id.common_text_title)).text(getResources().getString(R.string.account_security));
        ((AQuery) aQuery.id(R.id.id_reset_pwd)).clicked(this,"onClicked");
        ((AQuery) aQuery.id(R.id.id_pwd_protect)).clicked(this,"onClicked");
        ((AQuery) aQuery.id(R.id.id_accout_sign_off)).clicked(this,"onClicked");
        ((AQuery) aQuery.id(R.id.common_btn_exit)).clicked(this,"onClicked");

    }

    @Override
    protected void initData() {
        // Any extra that was not supplied leaves its field null, and that null is forwarded
        // unchanged by onClicked.
        Intent userInfoItent = getIntent();
        user_phone = userInfoItent.getStringExtra("user_phone");
        area_code = userInfoItent.getStringExtra("area_code");
        userCheckDto = (UserCheckDto) userInfoItent
                .getSerializableExtra("UserCheckDto");
    }

    public void onClicked(View v) {
        Intent intent ;
        switch (v.getId()) {
            case R.id.common_btn_exit:
                finish();
                // Enter animation 0 means only the exiting slide plays.
                overridePendingTransition(0, R.anim.slide_right_out);
                break;
            case R.id.id_accout_sign_off:
                intent = new Intent(this, SignOffActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                break;
            case R.id.id_pwd_protect:
                intent = new Intent(AccountSecurityActivity.this,
                        PwdProtectActivity.class);
                intent.putExtra("user_phone", user_phone);
                intent.putExtra("area_code", area_code);
                // The DTO is sent as it stands at click time, so flags already set by VerifyEvent
                // reach the protection screen.
                intent.putExtra("UserCheckDto", userCheckDto);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);

                break;
            case R.id.id_reset_pwd:
                intent = new Intent(this, ChangePasswordActivity.class);
                intent.putExtra("user_phone", user_phone);
                intent.putExtra("area_code", area_code);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                break;
        }
    }

    /**
     * Lets another screen close this one by posting the event, without holding a reference to it.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(AccountSecurityCloseEvent event) {
        finish();
    }

    public void onEventMainThread(VerifyEvent verifyEvent) {
        // Type 0 sets the email flag and type 1 sets the identity flag; any other type changes
        // nothing.
        int position = verifyEvent.getType();
        switch (position) {
            case 0:
                userCheckDto.setEmail(1);
                break;
            case 1:
                userCheckDto.setIdentity(1);
                break;
        }
    }
}
