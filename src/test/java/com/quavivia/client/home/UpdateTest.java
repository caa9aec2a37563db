/*
 * Drives the app's version check under Robolectric against the in-process test backend. Before
 * each check, a test primes the backend with a latest version and whether the update is forced.
 * The check is reached two ways: the settings screen's check-version button, or the start-up chain
 * from the welcome screen to the main screen. Both lead to an offer dialog that waitDialog polls
 * for. The tests then follow each answer: accepting a forced offer downloads the package and
 * starts an install view, accepting an optional one hands the download to UpdateService, and
 * refusing a forced one must exit the process.
 */
package com.quavivia.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quavivia.backend.Backend;
import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.common.service.UpdateService;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.seting.activities.SettingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 4, the update check: /common/version against the app's version (6.7.3.6). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // serve starts the backend before the application is read, so each test talks to it. A
        // test that sets no latest version, like currentVersionIsUpToDate, is expected to see the
        // app as current.
        AppDriver.serve();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void forcedUpdateDownloadsInPlaceAndInstalls() throws Exception {
        // true marks the offer as forced, which this test expects to be downloaded inside the app
        // and installed directly.
        Backend.setLatestVersion("6.8.0", true);
        Activity settings = AppDriver.open(SettingMainActivity.class);
        AppDriver.click(settings, R.id.id_check_version);
        Dialog offer = waitDialog();
        assertEquals("新版本 6.8.0", ((TextView) offer.findViewById(R.id.dialog_message)).getText().toString());
        offer.findViewById(R.id.dialog_positive).performClick();

        // The download finishes asynchronously, so the test polls until an activity start is
        // queued; peek leaves it queued for the get that follows.
        assertTrue(AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Comparing the saved bytes with the expected body checks two things: the file landed at
        // this fixed name under files/download, and the package fetched is the one for 6.8.0.
        File apk = new File(app.getFilesDir(), "download/aayongche.apk");
        assertEquals("release /download/app-6.8.0.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void homeChecksByItselfAtStart() {
        Backend.setLatestVersion("6.8.0", false);
        // The stored user_protocol flag is set before the welcome screen opens, so the loop below
        // only has to follow screens and press startBtn where one appears.
        ShareFavors.getInstance().put("user_protocol", true);
        Activity screen = AppDriver.open(com.quavivia.client.common.activities.WelcomeActivity.class);
        // Walks the start-up screens one at a time: wait for the current one to start a successor,
        // open it, and press its startBtn if it has one, until MainActivity is reached. A screen
        // that starts nothing fails the waitFor assertion instead of looping forever.
        while (!(screen instanceof com.quavivia.client.common.activities.MainActivity)) {
            // A final copy is needed because the lambda cannot capture the reassigned screen
            // variable.
            final Activity from = screen;
            assertTrue(AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
            screen = AppDriver.follow(from);
            if (screen.findViewById(R.id.startBtn) != null) {
                screen.findViewById(R.id.startBtn).performClick();
            }
        }
        // No button is pressed on the main screen: the offer must appear because the screen checks
        // on its own.
        Dialog offer = waitDialog();
        assertEquals(app.getString(R.string.need_update_title), ((TextView) offer.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("新版本 6.8.0", ((TextView) offer.findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void currentVersionIsUpToDate() {
        Activity settings = AppDriver.open(SettingMainActivity.class);
        AppDriver.click(settings, R.id.id_check_version);
        // The reply arrives asynchronously, so the test waits for any toast before comparing its
        // text.
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(app.getString(R.string.aways_news), ShadowToast.getTextOfLatestToast());
        // An up-to-date reply must show only the toast and leave no dialog open.
        assertNull(AppDriver.dialog());
    }

    @Test
    public void optionalUpdateDownloadsInTheService() {
        Backend.setLatestVersion("6.7.4", false);
        Activity settings = AppDriver.open(SettingMainActivity.class);
        AppDriver.click(settings, R.id.id_check_version);
        // Unlike the forced case, accepting starts a service, not an activity, and its url extra
        // carries the backend's full address of the package.
        waitDialog().findViewById(R.id.dialog_positive).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(Backend.url() + "/download/app-6.7.4.apk", start.getStringExtra("url"));

        // Robolectric does not run started services by itself, so the test builds UpdateService
        // from the captured intent and drives create and one startCommand.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Done when three things hold: the file is non-empty, a notification is active, and
        // notification 0 carries FLAG_AUTO_CANCEL so a tap dismisses it.
        assertTrue(AppDriver.waitFor(() -> new File(app.getFilesDir(), "download/aayongche.apk").length() > 0
                && nm.getActiveNotifications().length > 0
                && (shadowOf(nm).getNotification(0).flags & Notification.FLAG_AUTO_CANCEL) != 0));
    }

    @Test
    @SuppressWarnings("removal")
    public void refusingAForcedUpdateQuits() {
        Backend.setLatestVersion("7.0", true);
        Activity settings = AppDriver.open(SettingMainActivity.class);
        AppDriver.click(settings, R.id.id_check_version);
        Dialog offer = waitDialog();
        // The previous manager is saved so the finally block can restore it whatever the click
        // throws.
        SecurityManager before = System.getSecurityManager();
        // checkExit turns System.exit into a SecurityException carrying the status. The empty
        // checkPermission lets every other check pass, so only the exit is intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        String exit = null;
        try {
            offer.findViewById(R.id.dialog_negative).performClick();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(before);
        }
        // A non-null message means the negative click reached System.exit.
        assertNotNull("the app quits", exit);
    }

    /**
     * Polls until the current dialog has a positive button, so only a dialog with that button
     * counts as the offer; otherwise fails with "update offered".
     */
    private static Dialog waitDialog() {
        assertTrue("update offered", AppDriver.waitFor(() -> AppDriver.dialog() != null
                && AppDriver.dialog().findViewById(R.id.dialog_positive) != null));
        return AppDriver.dialog();
    }
}
