/*
 * Checks how the home screen reacts when the device location changes between visits. Each test
 * logs in, walks the launch chain from the welcome screen to MainActivity, and waits until the
 * stored city code reflects the first fix. comeBackAt then simulates a home-key exit, a new fix
 * and a return, and hands back the prompt left showing. A move to another city must raise a
 * confirm dialog, and accepting it clears the cached services until the reload lands. A small move
 * within the same city only updates the stored latitude.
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
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.common.activities.WelcomeActivity;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.PlaceOrderMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 3: the home screen finds the user in another city, asks, and reloads the services for it. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

    /**
     * Application context shared by setUp and comeBackAt for sending broadcasts and looking up
     * strings.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
        app = RuntimeEnvironment.getApplication();
        AppDriver.feedLocation(39.9087, 116.3975); // Beijing
    }

    @Test
    public void cityChangedDialogReloadsServicesForTheNewCity() {
        AppDriver.login("13800000003");
        ActivityController<MainActivity> home = start();
        // The city code is stored encrypted, hence getDecrypt. Waiting for it makes sure the first
        // location lookup has finished before the test moves the device.
        assertTrue(AppDriver.waitFor(() -> "010".equals(ShareFavors.getInstance().getDecrypt("city_code"))));

        // the user leaves the app with the home key and comes back in Shanghai
        Dialog changed = comeBackAt(home, 31.2304, 121.4737);
        assertNotNull("city changed dialog", changed);
        assertEquals(app.getString(R.string.current_city) + "上海市", ((TextView) changed.findViewById(R.id.dialog_title)).getText().toString());
        changed.findViewById(R.id.dialog_positive).performClick();
        // Checked right after the click, before the looper runs the reload's answer. The service
        // cache must be empty in between and then filled again by the reload.
        assertNull("services dropped until the reload answers", ShareFavors.getInstance().getObjBySharedPreferences("service"));
        assertTrue(AppDriver.waitFor(() -> ShareFavors.getInstance().getObjBySharedPreferences("service") != null));

        AppDriver.click(home.get(), R.id.menu_one);
        Intent booking = AppDriver.started(home.get());
        assertEquals(PlaceOrderMapActivity.class.getName(), booking.getComponent().getClassName());
        // The booking intent now carries the new city's code and name, which shows the reload
        // replaced the old city for the tile.
        assertEquals("021", booking.getStringExtra("city_code"));
        assertEquals("上海市", booking.getStringExtra("city_name"));
    }

    @Test
    public void sameCityAsksNothing() {
        AppDriver.login("13800000004");
        ActivityController<MainActivity> home = start();
        assertTrue(AppDriver.waitFor(() -> "010".equals(ShareFavors.getInstance().getDecrypt("city_code"))));
        // This fix lies only several kilometres from the Beijing one, so no prompt is expected.
        // The new latitude is still stored, as the string "39.95".
        assertNull(comeBackAt(home, 39.95, 116.45));
        assertEquals("39.95", ShareFavors.getInstance().get("lat"));
    }

    /** Home key, the device moves, the user opens the app again; returns the dialog then showing, or null. */
    private Dialog comeBackAt(ActivityController<MainActivity> home, double lat, double lng) {
        // The close-system-dialogs broadcast with reason "homekey" is the signal Android sends on
        // a home-key press. It goes out before the lifecycle calls so the app can note the exit
        // first.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppDriver.settle(200);
        home.pause().stop();
        // The new fix is fed while the activity is stopped, so it is the location read on restart.
        AppDriver.feedLocation(lat, lng);
        home.restart().resume();
        // Waits until the stored latitude equals the new one as String.valueOf renders it, for
        // example 31.2304 becomes "31.2304". It then settles so any prompt has time to appear.
        AppDriver.waitFor(() -> String.valueOf(lat).equals(ShareFavors.getInstance().get("lat")));
        AppDriver.settle(500);
        Dialog d = AppDriver.dialog();
        // Only a dialog that has a positive button counts, so another dialog on screen does not
        // pass as the city-changed prompt.
        return d != null && d.findViewById(R.id.dialog_positive) != null ? d : null;
    }

    /** Starts the app as the launcher does, consent given before, and follows it to the home screen. */
    private static ActivityController<MainActivity> start() {
        // Consent is stored beforehand so the welcome screen skips its consent dialog.
        ShareFavors.getInstance().put("user_protocol", true);
        Activity screen = AppDriver.open(WelcomeActivity.class);
        // Steps through each started screen. When the next intent targets MainActivity, it is
        // built with a controller instead of follow, so the tests can drive its pause, stop and
        // restart later. A screen with a start button is clicked through.
        while (true) {
            final Activity from = screen;
            // Each step waits for a next intent first, so a screen that starts nothing fails this
            // assert instead of spinning in the loop.
            assertTrue(AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
            if (MainActivity.class.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName())) {
                ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, AppDriver.started(from)).setup();
                AppDriver.settle(1000);
                return home;
            }
            screen = AppDriver.follow(from);
            if (screen.findViewById(R.id.startBtn) != null) {
                screen.findViewById(R.id.startBtn).performClick();
            }
        }
    }
}
