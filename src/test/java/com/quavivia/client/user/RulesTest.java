/*
 * Checks the refusals and side routes the account flows depend on: a malformed number on the hub,
 * a wrong SMS code, login by voice code, unequal register passwords, a wrong password and a token
 * the server no longer knows. After setUp starts serving, each test reaches its screen through
 * LoginTest.enterPhone, or opens it directly, then asserts on the latest toast, the login state,
 * the backend's balances or the logout broadcast.
 */
package com.quavivia.client.user;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.activities.ChangePasswordActivity;
import com.quavivia.client.user.activities.LoginPwdActivity;
import com.quavivia.client.user.activities.SetUserPhoneActivity;
import com.quavivia.client.utils.SomeLimit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: refused input, the server's refusals, voice codes, forced logout. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() {
        serve();
    }

    @Test
    public void malformedPhoneIsRefusedOnTheHub() {
        Activity hub = open(SetUserPhoneActivity.class);
        type(hub, R.id.id_et_phone_setphone, "2380000000");
        click(hub, R.id.id_btn_next_setphone);
        // A fixed pause, not a wait, since a refused number starts nothing there could be a wait
        // for; the toast must show and no screen may be started.
        settle(500);
        assertEquals(hub.getString(R.string.please_input_correct_phone), ShadowToast.getTextOfLatestToast());
        assertNull(started(hub));
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        Backend.addAccount("13700000001");
        Activity login = follow(LoginTest.enterPhone("13700000001"));
        click(login, R.id.id_btn_getcode_loginpwd);
        assertTrue(waitFor(() -> Backend.smsCode("13700000001") != null));
        // Picks a code sure to differ from the real one: 123456, unless that is the real code, in
        // which case 654321.
        String wrong = Backend.smsCode("13700000001").equals("123456") ? "654321" : "123456";
        type(login, R.id.id_edt_code_loginpwd, wrong);
        ((CheckBox) login.findViewById(R.id.cb_privacy_login)).setChecked(true);
        click(login, R.id.id_btn_loginpwd);
        // This wait is not asserted, so if the toast never comes the assertEquals below reports
        // what was shown instead.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SomeLimit.isLogin());
    }

    @Test
    public void voiceCodeLogsIn() {
        Backend.addAccount("13700000002");
        Activity login = follow(LoginTest.enterPhone("13700000002"));
        click(login, R.id.id_btn_getcode_loginpwd);
        // The no-code link is clicked only once it has become visible after the SMS request.
        assertTrue(waitFor(() -> login.findViewById(R.id.id_tv_no_receiver_loginpwd).getVisibility() == View.VISIBLE));
        // The SMS code is kept so the wait below can tell when the voice code has replaced it
        // under the same number.
        String sms = Backend.smsCode("13700000002");
        click(login, R.id.id_tv_no_receiver_loginpwd);
        dialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(waitFor(() -> !sms.equals(Backend.smsCode("13700000002"))));
        type(login, R.id.id_edt_code_loginpwd, Backend.smsCode("13700000002"));
        ((CheckBox) login.findViewById(R.id.cb_privacy_login)).setChecked(true);
        click(login, R.id.id_btn_loginpwd);
        assertTrue(waitFor(SomeLimit::isLogin));
    }

    @Test
    public void registerRefusesUnequalPasswordsBeforeAsking() {
        Activity reg = follow(LoginTest.enterPhone("13700000006"));
        click(reg, R.id.id_btn_getcode_register);
        assertTrue(waitFor(() -> Backend.smsCode("13700000006") != null));
        type(reg, R.id.id_edt_code_register, Backend.smsCode("13700000006"));
        type(reg, R.id.id_et_newfpwd_register, "pass1234");
        type(reg, R.id.id_et_newspwd_register, "pass1235");
        ((CheckBox) reg.findViewById(R.id.cb_privacy)).setChecked(true);
        click(reg, R.id.id_btn_commit_register);
        // A fixed pause: the mismatch toast must show, and the null balance below shows nothing
        // was registered.
        settle(500);
        assertEquals(reg.getString(R.string.et_error_pswd), ShadowToast.getTextOfLatestToast());
        assertNull(Backend.balance("13700000006")); // no account was made
    }

    @Test
    public void wrongPasswordIsRefused() {
        Backend.addAccount("13700000003", "abc123");
        Activity login = follow(LoginTest.enterPhone("13700000003"));
        // This account's login screen asks for a code by itself on opening, so no code button is
        // clicked.
        assertTrue(waitFor(() -> Backend.smsCode("13700000003") != null));
        type(login, R.id.id_edt_code_loginpwd, Backend.smsCode("13700000003"));
        type(login, R.id.id_edt_pwd_loginpwd, "abc124");
        ((CheckBox) login.findViewById(R.id.cb_privacy_login)).setChecked(true);
        click(login, R.id.id_btn_loginpwd);
        assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(SomeLimit.isLogin());
    }

    /** A token the server no longer knows (3002) logs the user out from whatever screen asked. */
    @Test
    public void unknownTokenLogsOut() {
        login("13700000005");
        // Replaces the stored token with one the server does not know, so the password change
        // below runs into the 3002 answer.
        ShareFavors.getInstance().putEncrypt("user_token", "0123456789abcdef");
        Activity change = open(ChangePasswordActivity.class);
        type(change, R.id.id_et_oldpwd_resetpassword, "abc123");
        type(change, R.id.id_et_newpwd_resetpassword, "new456");
        click(change, R.id.id_btn_commit_resetpassword);
        assertTrue(waitFor(() -> !SomeLimit.isLogin()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "isLogout".equals(i.getAction()) && i.getIntExtra("code", 0) == 3002));
        assertTrue(change.isFinishing());
    }
}
