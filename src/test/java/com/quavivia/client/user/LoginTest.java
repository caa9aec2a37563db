/*
 * Drives the phone-entry hub and the login, registration and password-recovery screens under
 * Robolectric against Backend, one test per job, after setUp has started serving. enterPhone types
 * a number on the hub and presses next, returning the hub with its next screen pending; the tests
 * here, AccountTest and RulesTest reach their screens through it. sent looks for a broadcast
 * action, and AccountTest uses it too. The recovery tests first bind mail and ID-card protection
 * through protectedLogin, then open the recovery dialog and pick a way through choose. SMS and
 * mail codes are read from Backend.smsCode after waiting for one to exist, never written into the
 * tests.
 */
package com.quavivia.client.user;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.androidquery.AQuery;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.SetIdCardDialog;
import com.quavivia.client.user.activities.IdCardVerificationActivity;
import com.quavivia.client.user.activities.LoginPwdActivity;
import com.quavivia.client.user.activities.MailVerificationActivity;
import com.quavivia.client.user.activities.RegisterActivity;
import com.quavivia.client.user.activities.ResetPwdActivity;
import com.quavivia.client.user.activities.SetUserPhoneActivity;
import com.quavivia.client.utils.SomeLimit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-8: phone entry, code login, password login, register, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        serve();
    }

    /** Enters the phone on the hub and presses next; returns the hub. */
    static Activity enterPhone(String phone) {
        Activity hub = open(SetUserPhoneActivity.class);
        type(hub, R.id.id_et_phone_setphone, phone);
        click(hub, R.id.id_btn_next_setphone);
        // The intent is only peeked, so callers can still follow or take it; this wait is not
        // asserted, so a refused number returns the hub with nothing started.
        waitFor(() -> org.robolectric.Shadows.shadowOf(hub).peekNextStartedActivity() != null);
        return hub;
    }

    static boolean sent(String action) {
        // Searches every broadcast the application has sent so far, so one sent earlier in the
        // same test also counts.
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void job4_newPhoneGoesToRegisterKnownToLogin() {
        // The area-code dialog lists codes from the service data home caches, so that data is
        // fetched and cached first.
        homeServices();
        Activity hub = open(SetUserPhoneActivity.class);
        assertFalse(hub.findViewById(R.id.id_btn_next_setphone).isEnabled()); // nothing typed yet
        click(hub, R.id.id_tv_areacode_setphone);
        assertTrue(waitFor(() -> dialog() instanceof com.quavivia.client.user.widget.SelectAreaCodeDialog));
        android.widget.ListView codes = findList(dialog().getWindow().getDecorView());
        // Clicks position 1, the list's second entry, which the next line expects to be +852;
        // getView builds the row view that the click reports.
        codes.performItemClick(codes.getAdapter().getView(1, null, codes), 1, 1);
        assertEquals("+852", ((android.widget.TextView) hub.findViewById(R.id.id_tv_areacode_setphone)).getText().toString());
        type(hub, R.id.id_et_phone_setphone, "91234567");
        click(hub, R.id.id_btn_next_setphone);
        assertTrue(waitFor(() -> org.robolectric.Shadows.shadowOf(hub).peekNextStartedActivity() != null));
        Intent next = started(hub);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("91234567", next.getStringExtra("user_phone"));
        // The area code travels without its plus sign: +852 becomes 852.
        assertEquals("852", next.getStringExtra("area_code"));
        // A number known to Backend goes to LoginPwdActivity with isSame yes; job6's account,
        // added with a password, is given no instead.
        Backend.addAccount("13800000002");
        next = started(enterPhone("13800000002"));
        assertEquals(LoginPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("yes", next.getStringExtra("isSame"));
    }

    /** What home caches when the stand-in lists the city's services, the phone area codes among them. */
    static void homeServices() {
        // Fixed coordinates and city code ask for one city's services, and only the single-result
        // onSuccess stores them, under service; the other callbacks do nothing, so a failed
        // request shows up only as the wait below timing out.
        AAClientProtocol.getLBSServicesTask(new AQuery(RuntimeEnvironment.getApplication()), ServiceAllDto.class,
                "39.9042", "116.4074", "010", "1", new HttpCallBack<ServiceAllDto>() {
                    @Override
                    public void onSuccess(ServiceAllDto result) {
                        ShareFavors.getInstance().saveObjBySharedPreferences(result, "service");
                    }

                    @Override
                    public void onSuccess(java.util.List<ServiceAllDto> list) {
                    }

                    @Override
                    public void netStatus(boolean a, boolean b) {
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                    }
                });
        assertTrue(waitFor(() -> ShareFavors.getInstance().getObjBySharedPreferences("service") != null));
    }

    static android.widget.ListView findList(android.view.View v) {
        // Depth-first search that returns the first ListView found, the root included, or null
        // when the tree has none.
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void job5_codeLoginStoresTokenAndBroadcasts() {
        Backend.addAccount("13800000003");
        Activity login = follow(enterPhone("13800000003"));
        // This account has no password, so the SMS code alone signs in.
        click(login, R.id.id_btn_getcode_loginpwd);
        assertTrue(waitFor(() -> Backend.smsCode("13800000003") != null));
        type(login, R.id.id_edt_code_loginpwd, Backend.smsCode("13800000003"));
        ((CheckBox) login.findViewById(R.id.cb_privacy_login)).setChecked(true);
        click(login, R.id.id_btn_loginpwd);
        assertTrue(waitFor(SomeLimit::isLogin));
        // A successful login stores the phone encrypted, sends the push1 broadcast and finishes
        // the login screen.
        assertEquals("13800000003", ShareFavors.getInstance().getDecrypt("phone"));
        assertTrue(sent("com.quavivia.client.model.service.push1"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void job6_passwordLoginWithCode() {
        Backend.addAccount("13800000004", "abc123");
        Activity login = follow(enterPhone("13800000004"));
        assertEquals("no", login.getIntent().getStringExtra("isSame"));
        // a new number asks for a code as the screen opens
        assertTrue(waitFor(() -> Backend.smsCode("13800000004") != null));
        type(login, R.id.id_edt_code_loginpwd, Backend.smsCode("13800000004"));
        // Password login still needs the SMS code, typed together with abc123.
        type(login, R.id.id_edt_pwd_loginpwd, "abc123");
        ((CheckBox) login.findViewById(R.id.cb_privacy_login)).setChecked(true);
        click(login, R.id.id_btn_loginpwd);
        assertTrue(waitFor(SomeLimit::isLogin));
    }

    @Test
    public void job7_registerLogsInAndShowsAgreements() {
        // No addAccount here: the unknown number sends the hub to RegisterActivity.
        Activity reg = follow(enterPhone("13800000005"));
        click(reg, R.id.id_tv_service_register);
        Intent agreement = started(reg);
        assertEquals(MoWebActivity.class.getName(), agreement.getComponent().getClassName());
        // The service-agreement link opens MoWebActivity with webTag 5; getIntExtra's 0 default
        // makes a missing tag fail.
        assertEquals(5, agreement.getIntExtra("webTag", 0));
        click(reg, R.id.id_btn_getcode_register);
        assertTrue(waitFor(() -> Backend.smsCode("13800000005") != null));
        type(reg, R.id.id_edt_code_register, Backend.smsCode("13800000005"));
        type(reg, R.id.id_et_newfpwd_register, "pass1234");
        // Both password fields must match; RulesTest shows that a mismatch is refused before any
        // account is made.
        type(reg, R.id.id_et_newspwd_register, "pass1234");
        ((CheckBox) reg.findViewById(R.id.cb_privacy)).setChecked(true);
        click(reg, R.id.id_btn_commit_register);
        assertTrue(waitFor(SomeLimit::isLogin));
        // A balance under the number shows Backend created the account.
        assertNotNull(Backend.balance("13800000005"));
    }

    @Test
    public void job8_forgottenPasswordResetByCode() {
        Backend.addAccount("13800000006", "old123");
        Activity login = follow(enterPhone("13800000006"));
        // For this unprotected account the recovery button goes straight to ResetPwdActivity,
        // whereas protected accounts below get a choice dialog first.
        click(login, R.id.common_text_right);
        waitFor(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Intent next = started(login);
        assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());
        // Opened with the captured intent so it gets the hub's extras; it asks for a code by
        // itself on opening, since nothing is clicked before the wait.
        Activity reset = open(ResetPwdActivity.class, next);
        assertTrue(waitFor(() -> Backend.smsCode("13800000006") != null));
        type(reset, R.id.id_edt_code_resetpwd, Backend.smsCode("13800000006"));
        type(reset, R.id.id_et_newfpwd_resetped, "new123");
        type(reset, R.id.id_et_newspwd_resetpwd, "new123");
        click(reset, R.id.id_btn_commit_resetpwd);
        // A successful reset also signs the user in and shows the reset_pwd_success toast.
        assertTrue(waitFor(SomeLimit::isLogin));
        assertEquals(reset.getString(R.string.reset_pwd_success), ShadowToast.getTextOfLatestToast());
    }

    /** Job 8 by mail: the login screen's code sends the reset mail, which carries the new password. */
    @Test
    public void job8_forgottenPasswordResetByMail() {
        Activity login = protectedLogin("13800000007");
        // The code left over from binding the mail in protectedLogin, kept so it can be told apart
        // from what the recovery mail brings.
        String bindingCode = Backend.smsCode("x@y.cn");
        choose(login, R.string.uiutil_find_pwd_by_mail);
        assertTrue(waitFor(() -> dialog() != null && screen(dialog().getWindow().getDecorView()).contains("@y.cn")));
        // The value now held under the mail address must differ from the binding code; it is later
        // typed as the new password.
        String mailed = Backend.smsCode("x@y.cn");
        assertNotEquals(bindingCode, mailed);
        dialog().dismiss();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60)); // the code button's countdown
        // Once the countdown has run, a fresh SMS code is requested and typed together with the
        // mailed password.
        click(login, R.id.id_btn_getcode_loginpwd);
        assertTrue(waitFor(() -> Backend.smsCode("13800000007") != null));
        type(login, R.id.id_edt_code_loginpwd, Backend.smsCode("13800000007"));
        type(login, R.id.id_edt_pwd_loginpwd, mailed);
        ((CheckBox) login.findViewById(R.id.cb_privacy_login)).setChecked(true);
        click(login, R.id.id_btn_loginpwd);
        assertTrue(waitFor(SomeLimit::isLogin));
    }

    /** Job 8 by ID card: the login screen's code and the right name and number lead to setting a new password. */
    @Test
    public void job8_forgottenPasswordResetByIdCard() {
        Activity login = protectedLogin("13800000008");
        choose(login, R.string.uiutil_find_pwd_by_idcard);
        // The ID-card way opens SetIdCardDialog; the name and number typed next match those
        // protectedLogin bound.
        assertTrue(dialog() instanceof SetIdCardDialog);
        ((EditText) dialog().findViewById(R.id.et_one)).setText("王五");
        ((EditText) dialog().findViewById(R.id.et_two)).setText("11010519491231002X");
        dialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(waitFor(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(ResetPwdActivity.class.getName(), started(login).getComponent().getClassName()); // as job8_forgottenPasswordResetByCode goes on
    }

    /** An account with mail and ID card protection set through their screens; its login screen with the SMS code typed. */
    private static Activity protectedLogin(String phone) {
        // Both protection screens are opened directly with user_phone and area_code 86 extras, and
        // both are confirmed with abc123.
        Backend.addAccount(phone, "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailVerificationActivity.class)
                .putExtra("user_phone", phone).putExtra("area_code", "86");
        Activity mail = open(MailVerificationActivity.class, intent);
        type(mail, R.id.id_et_mail_mailverification, "x@y.cn");
        click(mail, R.id.id_btn_getcode_mailverification);
        assertTrue(waitFor(() -> Backend.smsCode("x@y.cn") != null));
        type(mail, R.id.id_et_code_mailverification, Backend.smsCode("x@y.cn"));
        type(mail, R.id.id_et_pwd_mailverification, "abc123");
        click(mail, R.id.id_btn_commit_mailverification);
        assertTrue(waitFor(mail::isFinishing));
        // setClass changes the same Intent in place, so the ID-card screen receives the extras set
        // for the mail screen.
        Activity id = open(IdCardVerificationActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), IdCardVerificationActivity.class));
        type(id, R.id.id_et_pwd_idcard_verification, "abc123");
        type(id, R.id.id_et_name_verification, "王五");
        type(id, R.id.id_et_iscard_verification, "11010519491231002X");
        click(id, R.id.id_btn_commit_idverification);
        assertTrue(waitFor(id::isFinishing));
        // The known account leads to the login screen, which asks for a code on opening; the code
        // is typed but login is never pressed, so callers decide what follows.
        Activity login = follow(enterPhone(phone));
        assertTrue(waitFor(() -> Backend.smsCode(phone) != null));
        type(login, R.id.id_edt_code_loginpwd, Backend.smsCode(phone));
        return login;
    }

    /** Asks for password recovery on the login screen and picks a way in the dialog. */
    private static void choose(Activity login, int way) {
        // The recovery button shows a dialog of options; the one wanted is found by its label in
        // the flattened view list.
        click(login, R.id.common_text_right);
        assertTrue(waitFor(() -> dialog() != null));
        for (View v : AccountTest.views(dialog().getWindow().getDecorView())) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(login.getString(way))) {
                v.performClick();
                // Gives the chosen option 200 ms to open its dialog or send its request before the
                // caller looks.
                settle(200);
                return;
            }
        }
        // Reached only if no button carries the label, naming the missing option in the failure.
        fail("no choice " + login.getString(way));
    }
}
