/*
 * Drives the account screens under Robolectric against Backend, one test per job: changing the
 * password and binding ID-card and mail protection, logging out, closing the account, changing the
 * phone number, and editing the profile. Before each test, setUp starts serving, adds PHONE with
 * password abc123 and logs it in, so every job begins signed in. Screens are mostly reached by
 * clicking ids and following the intents they start: next joins a click to the activity it starts,
 * and security chains that through Settings. allStarted drains the activities one screen has
 * started. views flattens a view tree so dialogs can be searched by view type or text, and
 * LoginTest reuses it.
 */
package com.quavivia.client.user;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavivia.client.order.view.WheelView;
import android.provider.MediaStore;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.seting.activities.AccountSecurityActivity;
import com.quavivia.client.seting.activities.SettingMainActivity;
import com.quavivia.client.seting.activities.SignOffResultActivity;
import com.quavivia.client.user.activities.ResetPhoneSuccessActivity;
import com.quavivia.client.user.activities.SetUserPhoneActivity;
import com.quavivia.client.user.activities.UserInfoActivity;
import com.quavivia.client.user.beans.UserCheckDto;
import com.quavivia.client.user.view.activity.CertificationSuccessActivity;
import com.quavivia.client.utils.SomeLimit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9-13: password and its protection, log out, sign off, phone change, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The account setUp logs in before every test; job11 expects it to be closed and job12 expects
     * no balance left under it.
     */
    static final String PHONE = "13900000001";

    @Before
    public void setUp() {
        serve();
        // Added before login(PHONE) so that login signs in to an existing account whose password
        // is abc123, which jobs 9 and 13 type back.
        Backend.addAccount(PHONE, "abc123");
        login(PHONE);
    }

    /** Clicks the view and follows the activity it starts once it has started one. */
    static Activity next(Activity from, int id) {
        click(from, id);
        // Some clicks start the next screen only after a server reply, so this waits until one is
        // pending; peek leaves the intent queued, so follow still finds it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /** The account-security screen as Settings opens it after asking the server. */
    static Activity security() {
        return next(open(SettingMainActivity.class), R.id.id_account_security);
    }

    static void confirmDialog() {
        // Takes whichever dialog is showing, presses its positive button, then gives the click 200
        // ms to take effect before the caller checks finishing, broadcasts or login state.
        Dialog d = dialog();
        d.findViewById(R.id.dialog_positive).performClick();
        settle(200);
    }

    @Test
    public void job9_changePasswordAndProtectByIdAndMail() {
        Activity sec = security();
        Activity change = next(sec, R.id.id_reset_pwd);
        type(change, R.id.id_et_oldpwd_resetpassword, "abc123");
        type(change, R.id.id_et_newpwd_resetpassword, "new456");
        // The screen finishing and showing the success toast means abc123 was accepted, so from
        // here on new456 is the login password the protection forms must be given.
        click(change, R.id.id_btn_commit_resetpassword);
        assertTrue(waitFor(change::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // sec stays open under its finished child, so the same instance opens the protection menu
        // again for each path; the ID-card form takes new456, the password just set.
        Activity idCard = next(next(sec, R.id.id_pwd_protect), R.id.id_container_idcard);
        type(idCard, R.id.id_et_pwd_idcard_verification, "new456");
        type(idCard, R.id.id_et_name_verification, "张三");
        type(idCard, R.id.id_et_iscard_verification, "11010519491231002X");
        click(idCard, R.id.id_btn_commit_idverification);
        assertTrue(waitFor(idCard::isFinishing));

        Activity mail = next(next(sec, R.id.id_pwd_protect), R.id.id_container_mailbox);
        type(mail, R.id.id_et_mail_mailverification, "a@b.cn");
        click(mail, R.id.id_btn_getcode_mailverification);
        // The mail code is read only once Backend has one for the address, so the typed value
        // belongs to this request.
        assertTrue(waitFor(() -> Backend.smsCode("a@b.cn") != null));
        type(mail, R.id.id_et_code_mailverification, Backend.smsCode("a@b.cn"));
        type(mail, R.id.id_et_pwd_mailverification, "new456");
        click(mail, R.id.id_btn_commit_mailverification);
        assertTrue(waitFor(mail::isFinishing));

        // A fresh security() reopens Settings and asks the server again, so the UserCheckDto extra
        // reflects both bindings just made, 1 for identity and 1 for email.
        UserCheckDto check = (UserCheckDto) security().getIntent().getSerializableExtra("UserCheckDto");
        assertEquals(1, check.getIdentity());
        assertEquals(1, check.getEmail());
    }

    @Test
    public void job10_logoutFromSettings() {
        Activity settings = open(SettingMainActivity.class);
        click(settings, R.id.id_btn_exit_setting);
        // Exit asks for confirmation first; only after the positive click is the user logged out,
        // the unlogin broadcast sent and the settings screen finished.
        confirmDialog();
        assertTrue(waitFor(() -> !SomeLimit.isLogin()));
        assertTrue(LoginTest.sent("cn.abel.action.unlogin"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void job10_loginElsewhereLogsThisDeviceOut() {
        // The current token is saved and cleared so the next login(PHONE) obtains a second token
        // for the same account; putting the saved token back makes this device hold the older one.
        String old = ShareFavors.getInstance().getDecrypt("user_token");
        ShareFavors.getInstance().putEncrypt("user_token", "");
        login(PHONE); // the same account logs in on another phone: the old token now answers 3004
        ShareFavors.getInstance().putEncrypt("user_token", old);
        Activity info = open(UserInfoActivity.class);
        type(info, R.id.ed_username, "李四");
        // Saving the profile is simply a request made with the older token; the 3004 answer must
        // log out, broadcast isLogout with that code and finish the screen.
        click(info, R.id.common_text_right);
        assertTrue(waitFor(() -> !SomeLimit.isLogin()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "isLogout".equals(i.getAction()) && i.getIntExtra("code", 0) == 3004));
        assertTrue(info.isFinishing());
    }

    @Test
    public void job11_signOffClosesAccountAndReturnsHome() {
        Activity signOff = next(security(), R.id.id_accout_sign_off);
        click(signOff, R.id.tv_next);
        ((android.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shadowOf(signOff).peekNextStartedActivity() != null));
        // Login state is already cleared by the time the closure's next screen is pending.
        assertFalse(SomeLimit.isLogin());
        Activity result = follow(signOff);
        assertTrue(result instanceof SignOffResultActivity);
        assertTrue(waitFor(() -> shadowOf(result).peekNextStartedActivity() != null));
        // The result screen starts two activities; allStarted sorts their names, so the order in
        // which they were started does not matter.
        assertEquals("[MainActivity, SetUserPhoneActivity]", allStarted(result));
        // the closed account is new again for the phone hub
        assertEquals("com.quavivia.client.user.activities.RegisterActivity",
                started(LoginTest.enterPhone(PHONE)).getComponent().getClassName());
    }

    static String allStarted(Activity a) {
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        // Drains every intent started by a until started returns null; replaceAll keeps only what
        // follows the last dot, so both com.x.MainActivity and a relative .user.MainActivity
        // become MainActivity, and the TreeSet sorts and drops duplicates.
        for (Intent i; (i = started(a)) != null; ) names.add(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return names.toString();
    }

    @Test
    public void job12_changePhoneNumberLogsOut() {
        Activity info = open(UserInfoActivity.class);
        click(info, R.id.container_reset_phone);
        // The reset-phone row shows a confirmation dialog, which must be present before
        // confirmDialog looks it up; confirming starts the new-phone screen that follow opens.
        waitFor(() -> dialog() != null);
        confirmDialog();
        Activity newPhone = follow(info);
        type(newPhone, R.id.edt_phone_reset_phone, "13900000002");
        Activity code = next(newPhone, R.id.common_text_right);
        type(code, R.id.edt_phone_reset_phonecode, Backend.smsCode("13900000002"));
        Activity done = next(code, R.id.common_text_right);
        assertTrue(done instanceof ResetPhoneSuccessActivity);
        // Changing the number logs the user out and moves the account: Backend has a balance under
        // 13900000002 and none under PHONE.
        assertFalse(SomeLimit.isLogin());
        assertNotNull(Backend.balance("13900000002"));
        assertNull(Backend.balance(PHONE));
        click(done, R.id.btn_confirm_reser_phone);
        // Confirming on the success screen sends the user back to the phone hub and passes the new
        // number as user_phone.
        Intent hub = started(done);
        assertEquals(SetUserPhoneActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("13900000002", hub.getStringExtra("user_phone"));
    }

    static java.util.List<View> views(View root) {
        // Pre-order walk, root first then each child's subtree in order; a view that is not a
        // ViewGroup gives a one-element list.
        java.util.List<View> out = new java.util.ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The gallery's row for the picked picture: its file path. */
    static final class Row extends org.robolectric.fakes.BaseCursor {
        final String path;

        Row(String path) {
            this.path = path;
        }

        /**
         * Reports a row at once; together with getColumnIndex answering 0 for any name and
         * getString ignoring the column, any column the app reads yields path.
         */
        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndex(String name) {
            return 0;
        }

        @Override
        public String getString(int column) {
            return path;
        }

        /**
         * Nothing to release, so closing is a no-op.
         */
        @Override
        public void close() {
        }
    }

    static String photoFile() {
        try {
            // Writes a blank 200×200 bitmap as a quality-90 JPEG to a new temp file and returns
            // its path; an IOException is rethrown unchecked so callers need no throws clause.
            java.io.File f = java.io.File.createTempFile("photo", ".jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return f.getPath();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void job13_profileAvatarAndRealName() throws Exception {
        // Storage permission is granted up front so that opening the gallery is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                com.bridezo.health.requestpermission.utils.PermissionUtils.STORAGE_PERMISSIONS);
        Activity info = open(UserInfoActivity.class);
        type(info, R.id.ed_username, "李四");
        type(info, R.id.ed_mail, "li@si.cn");
        click(info, R.id.layout_birthday);
        // The first WheelView in the birthday dialog is taken as the year wheel; item 90 counted
        // from 1900 is 1990, which the birthday check below expects.
        for (View v : views(dialog().getWindow().getDecorView())) {
            if (v instanceof WheelView) {
                ((WheelView) v).setCurrentItem(90); // the year wheel starts at 1900
                break;
            }
        }
        for (View v : views(dialog().getWindow().getDecorView())) {
            // The confirm button is matched by its label; every button in the dialog with that
            // label is clicked.
            if (v instanceof Button && info.getString(R.string.confirm).equals(((Button) v).getText().toString())) v.performClick();
        }
        // the avatar: a picture from the gallery, cropped
        click(info, R.id.layout_image);
        // The avatar row starts an ACTION_PICK intent, which the test answers itself with a
        // content URI.
        Intent pick = started(info);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://gallery.test/images/7");
        // The URI is backed by a Row cursor, so the app resolving the picked picture gets the temp
        // JPEG's path.
        shadowOf(info.getContentResolver()).setCursor(picked, new Row(photoFile()));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Returning the pick starts a crop on the same URI; its answer puts a 320×320 bitmap in
        // the data extra, unlike the 200-pixel gallery file.
        Intent crop = started(info);
        assertEquals("content://gallery.test/images/7", crop.getDataString());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        // Saving sends the profile; once the screen finishes, ShareFavors holds the name, mail, a
        // 1990 birthday and an avatar URL ending in /avatar/PHONE.jpg.
        click(info, R.id.common_text_right);
        assertTrue(waitFor(info::isFinishing));
        assertEquals("李四", ShareFavors.getInstance().getDecrypt("real_name"));
        assertEquals("li@si.cn", ShareFavors.getInstance().getDecrypt("email"));
        assertTrue(ShareFavors.getInstance().getDecrypt("birthday").startsWith("1990-"));
        assertTrue(ShareFavors.getInstance().get("avatar").endsWith("/avatar/" + PHONE + ".jpg"));
        // the stand-in serves the uploaded picture there: the cropped 320×320 image as a JPEG
        byte[] avatar = new java.net.URL(ShareFavors.getInstance().get("avatar")).openStream().readAllBytes();
        // decodeByteArray returns null for bytes that are not an image, so a bad body fails here
        // with a NullPointerException rather than an assertion message.
        assertEquals(320, android.graphics.BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getWidth());

        Activity again = open(UserInfoActivity.class);
        // A second UserInfoActivity opens real-name certification; the name, the ID number and the
        // login password lead to CertificationSuccessActivity and set CERT_STATUS to 1.
        Activity realname = next(again, R.id.layout_realname);
        type(realname, R.id.ed_realname, "李四");
        type(realname, R.id.ed_number, "11010519491231002X");
        type(realname, R.id.id_edt_pwd_loginpwd, "abc123");
        click(realname, R.id.btn_confirm);
        assertTrue(waitFor(() -> shadowOf(realname).peekNextStartedActivity() != null));
        assertEquals(CertificationSuccessActivity.class.getName(), started(realname).getComponent().getClassName());
        assertEquals("1", ShareFavors.getInstance().get("CERT_STATUS"));
    }
}
