/*
 * Checks that a skin the backend publishes with a time window is downloaded at launch and applied
 * to the home screen only while now falls inside that window. setUp clears the SkinManager
 * singleton through reflection and grants location. startWithSkin first gets storage permission
 * through the avatar picker, then publishes the skin with a window relative to now. It runs the
 * welcome screen until SkinIntentService is requested, runs that service by hand, waits for the
 * file and walks through the guide to home. The tests compare the first tile's text color with the
 * skin color or the default, and check that a skin file already on disk is not fetched again.
 */
package com.quavivia.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.quavivia.backend.Backend;
import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.common.activities.WelcomeActivity;
import com.quavivia.client.common.service.SkinIntentService;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.activities.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 7: a holiday skin the server offers is downloaded at the start and applied on the home screen in its window. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    /**
     * Expected color of the first tile's text when the skin applies, as an ARGB int to match
     * getCurrentTextColor.
     */
    private static final int SKIN_COLOR = 0xFFC8102E; // text_gray_black_selector in src/test/resources/home/spring.skin

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The singleton is cleared before the backend and app are used, so no skin manager from an
        // earlier test carries over.
        fresh();
        AppDriver.serve();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
    }

    @Test
    public void skinInItsWindowIsDownloadedAndApplied() throws Exception {
        // 3_600_000 ms is one hour, so the window runs from an hour before now to an hour after,
        // and now lies inside it.
        Activity home = startWithSkin(-3_600_000L, 3_600_000L);
        assertEquals(SKIN_COLOR, ((TextView) home.findViewById(R.id.menu_one_tv)).getCurrentTextColor());
    }

    @Test
    public void skinOutsideItsWindowIsNotApplied() throws Exception {
        // Both ends lie in the past, two hours and one hour before now. The window has closed, so
        // the tile keeps the default color of text_gray_black_selector.
        Activity home = startWithSkin(-7_200_000L, -3_600_000L);
        assertEquals(app.getResources().getColorStateList(R.color.text_gray_black_selector, null).getDefaultColor(),
                ((TextView) home.findViewById(R.id.menu_one_tv)).getCurrentTextColor());
    }

    @Test
    public void skinAlreadyDownloadedIsNotFetchedAgain() throws Exception {
        // The window includes now and a one-byte file of that name already exists. The welcome
        // screen must move on without requesting the download service.
        Backend.setSkin("spring", "2020-01-01 00:00:00", "2099-01-01 00:00:00", Backend.url() + "/download/spring.skin");
        java.nio.file.Files.write(new File(app.getFilesDir(), "spring.skin").toPath(), new byte[]{1});
        ShareFavors.getInstance().put("user_protocol", true);
        Activity welcome = AppDriver.open(WelcomeActivity.class);
        assertTrue(AppDriver.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        org.junit.Assert.assertNull(shadowOf(app).getNextStartedService());
    }

    /** The skin manager reads the skin only with storage permission: the user grants what the avatar picker asks for. */
    private void grantStorageAtTheAvatarPicker() {
        AppDriver.login("13800000048");
        Activity info = AppDriver.open(UserInfoActivity.class);
        AppDriver.click(info, R.id.layout_image);
        // The picked gallery picture is fed back as the picker's result. The app then asks for
        // permissions on the screen it starts next.
        shadowOf(info).receiveResult(AppDriver.started(info), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/7")));
        Activity ask = AppDriver.follow(info);
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        AppDriver.started(ask); // the system's permission dialog, answered here
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // new int[n] holds zeros, which is PERMISSION_GRANTED, so every requested permission is
        // reported as granted.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertTrue(AppDriver.waitFor(() -> AppDriver.started(info) != null)); // granted: the picked picture goes on to the crop
    }

    /** Publishes the skin for the window around now, starts the app and goes on to the home screen. */
    private Activity startWithSkin(long fromNow, long toNow) throws Exception {
        grantStorageAtTheAvatarPicker();
        byte[] skin;
        try (InputStream in = getClass().getResourceAsStream("/home/spring.skin")) {
            // The bytes are kept to compare their length with the downloaded file later.
            skin = in.readAllBytes();
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        Backend.setSkin("spring", f.format(new Date(now + fromNow)), f.format(new Date(now + toNow)), Backend.publish("spring.skin", skin));
        ShareFavors.getInstance().put("user_protocol", true);

        Activity welcome = AppDriver.open(WelcomeActivity.class);
        // The welcome screen only requests the service and Robolectric does not run it. So the
        // test builds SkinIntentService with the captured intent, runs its start command, and
        // waits until the file reaches the published size.
        assertTrue(AppDriver.waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(SkinIntentService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(SkinIntentService.class, download).create().startCommand(0, 1);
        assertTrue(AppDriver.waitFor(() -> new File(app.getFilesDir(), "spring.skin").length() == skin.length));

        // Only after the download does the test follow the welcome screen to the guide and press
        // start to reach home.
        assertTrue(AppDriver.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        Activity guide = AppDriver.follow(welcome);
        guide.findViewById(R.id.startBtn).performClick();
        Activity home = AppDriver.follow(guide);
        assertTrue(home instanceof MainActivity);
        return home;
    }

    /** Forgets what the app's singletons kept from an earlier test (stored settings, the skin manager's context). */
    private static void fresh() throws Exception {
        // The static "instance" field is set to null through reflection, so the manager's earlier
        // context is not kept across tests.
        java.lang.reflect.Field skin = com.quavivia.client.utils.SkinManager.class.getDeclaredField("instance");
        skin.setAccessible(true);
        skin.set(null, null);
    }
}
