/*
 * Shows one saved verification record, either the email or the ID-card name and number, chosen by
 * the integer "tag" extra, where 1 means ID card and anything else means email. The displayed
 * value is read from ShareFavors on every resume. Tapping the record opens the matching
 * verification screen and forwards the login flag, phone number and area code.
 */
package com.quavivia.client.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.utils.ShareFavors;

public class SecurityActivity extends BaseActivity {

    // 用来区分邮箱验证和身份证验证,tag=1，用户身份证验证，否则进入邮箱信息国际
    private int tag;
    /**
     * Read from the intent with a default of false and only passed on to the next screen.
     */
    private boolean not_login;
    //未登录前的手机号码，需要往下层界面传
    private String user_phone;
    /**
     * Forwarded together with user_phone to the verification screen.
     */
    private String area_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_security);

    }

    @Override
    protected void initView() {
        // 得到tag值
        tag = getIntent().getIntExtra("tag", 0);
        // 邮箱验证
        if (tag != 1) {
            aQuery.id(R.id.common_text_title).text(
                    getResources().getString(R.string.mail_security));
        } else {
            aQuery.id(R.id.common_text_title).text(
                    getResources().getString(R.string.id_security));
        }
        // 返回
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClicked");
        // 点击可以跳转
        aQuery.id(R.id.id_container_mailsecurity).clicked(this, "onClicked");

    }

    @Override
    protected void initData() {
        // These three extras are only read here and handed on unchanged when the record is tapped.
        not_login = getIntent().getBooleanExtra("not_login", false);
        user_phone = getIntent().getStringExtra("user_phone");
        area_code = getIntent().getStringExtra("area_code");

    }

    @Override
    protected void onResume() {
        // The display is refreshed on each resume so values changed on a verification screen
        // appear when returning here.
        super.onResume();
        // 显示用户信息
        if (tag != 1) {
            // The email is read through getDecrypt, while the ID-card fields below use plain get.
            String email = ShareFavors.getInstance().getDecrypt("email");
            aQuery.id(R.id.id_tv_mailnumber_mailsecurity).text(email);
        } else {
            // 身份证验证
            aQuery.id(R.id.id_tv_mailnumber_mailsecurity).text(
                    ShareFavors.getInstance().get("CERT_REALNAME")
                            + " "
                            + ShareFavors.getInstance().get(
                            "CERT_NO"));
        }

    }

    public void onClicked(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.common_btn_exit:
                finish();
                // Passing 0 means no enter animation, only the slide-out of this screen.
                overridePendingTransition(0, R.anim.slide_right_out);
                break;

            case R.id.id_container_mailsecurity:
                // 邮箱验证
                Intent intent = null;
                if (tag != 1) {
                    intent = new Intent(SecurityActivity.this,
                            MailVerificationActivity.class);
                }
                // 身份证验证
                else {
                    intent = new Intent(SecurityActivity.this,
                            IdCardVerificationActivity.class);
                }
                // 标记从验证界面过来
                intent.putExtra("from", "SecurityActivity");
                intent.putExtra("not_login", not_login);
                intent.putExtra("user_phone", user_phone);
                intent.putExtra("area_code", area_code);
                startActivity(intent);
                break;
            default:
                break;
        }


    }
}
