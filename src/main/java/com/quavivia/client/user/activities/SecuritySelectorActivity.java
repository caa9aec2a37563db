/*
 * Lets a user who is not yet logged in choose email or ID-card verification and passes the phone
 * number and area code on to the chosen screen. All key presses are swallowed, so the exit button,
 * which asks for confirmation, is the only way out shown here. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy. It finishes itself when a
 * SecuritySelectorCloseEvent is posted, which lets a later screen close it.
 */
package com.quavivia.client.user.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.view.MainAlertDialog;
import com.quavivia.client.user.beans.SecuritySelectorCloseEvent;
import com.ypy.eventbus.EventBus;

public class SecuritySelectorActivity extends BaseActivity {

    //未登录前的手机号码，需要往下层界面传
    private String user_phone;
    private String areacode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_selector);
        // The check prevents registering the same instance twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        // When an extra is absent the field stays null, and null is then forwarded in the intents
        // below.
        if (getIntent().hasExtra("user_phone")) {
            user_phone = getIntent().getStringExtra("user_phone");
        }
        if (getIntent().hasExtra("area_code")) {
            areacode = getIntent().getStringExtra("area_code");
        }
        aQuery.id(R.id.id_container_mail_securityselector).clicked(this, "onCliecked");
        aQuery.id(R.id.id_container_idcard_securityselector).clicked(this, "onCliecked");
        aQuery.id(R.id.btn_exit_selector).clicked(this, "onCliecked");
    }

    @Override
    protected void initData() {

    }

    // 屏蔽所有按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key-down, including back, so the user cannot leave with
        // hardware keys.
        return true;
    }

    public void onCliecked(View view) {

        switch (view.getId()) {
            //邮箱
            case R.id.id_container_mail_securityselector:

                Intent intent = new Intent(SecuritySelectorActivity.this, MailVerificationActivity.class);
                intent.putExtra("user_phone", user_phone);
                intent.putExtra("area_code", areacode);
                startActivity(intent);
                break;

            //身份证
            case R.id.id_container_idcard_securityselector:
                //要跳转到身份证验证界面
                Intent intent_id = new Intent(SecuritySelectorActivity.this, IdCardVerificationActivity.class);
                intent_id.putExtra("user_phone", user_phone);
                intent_id.putExtra("area_code", areacode);
                startActivity(intent_id);
                break;

            //退出key
            case R.id.btn_exit_selector:
                // Exiting asks for confirmation first instead of finishing at once.
                showDialog(getResources().getString(R.string.no_set_hint));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread because of the method name, so finish() runs on
     * the UI thread.
     */
    public void onEventMainThread(SecuritySelectorCloseEvent event) {
        finish();
    }

    /**
     * 退出对话窗
     */
    private void showDialog(final String message) {

        // The dialog cannot be cancelled, so the user must pick a button: confirm closes the
        // dialog and finishes this screen, while cancel only closes the dialog.
        new MainAlertDialog.Builder(this).setMessage(message).setTitle("").setCancelable(false)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();


    }
}
