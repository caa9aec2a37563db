/*
 * Checks that a member who turns on the one-key switch gets an order straight from the home
 * screen's first tile. The test first raises the user to member level with points, credits a
 * balance, and marks a location fix. It then turns the switch on in settings and waits until
 * ONE_KEY_FAST_ORDER is stored as "1". Only after that does it start the app from WelcomeActivity
 * and follow the screens to MainActivity, so the home screen is built with the switch already set.
 * Tapping the first tile must start OrderIngActivity with an order the backend holds at status 1.
 */
package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.common.activities.WelcomeActivity;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.OrderIngActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: with the one-key switch on, the home screen's first tile places a quick order at once. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyOrderTest {

    private static final String PHONE = "13800000015";

    @Before
    public void setUp() {
        serve();
        Forms.home(PHONE);
    }

    @Test
    public void memberTurnsTheSwitchOnAndTheFirstTileOrdersAtOnce() {
        Backend.addPoints(PHONE, 2000); // 2000 points make an SVIP member, whose home screen keeps the one-key order
        Forms.topUp("100");
        // Marks the user as located and feeds a fix at 天安门's coordinates; BookingRulesTest grants
        // location permissions for the same switch.
        ShareFavors.getInstance().put("LOCATION_GAO_DE", "yes");
        com.quavivia.client.AppDriver.feedLocation(39.9087, 116.3975);
        Activity settings = open(com.quavivia.client.seting.activities.SettingMainActivity.class);
        click(settings, R.id.switch_setting);
        dialog().findViewById(R.id.dialog_positive).performClick();
        // The switch is stored only after the dialog is confirmed; for a user without points,
        // BookingRulesTest shows a refusal toast and the value left unset.
        assertTrue(waitFor(() -> "1".equals(ShareFavors.getInstance().get("ONE_KEY_FAST_ORDER"))));

        MainActivity home = start();
        click(home, R.id.menu_one);
        // The tile's order is placed asynchronously, so the test waits until an activity start is
        // recorded before reading it.
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent next = started(home);
        assertEquals(OrderIngActivity.class.getName(), next.getComponent().getClassName());
        String id = next.getStringExtra("Order_id");
        assertEquals("1", Backend.orderStatus(id));
    }

    /** Starts the app as the launcher does, consent given before, and follows it to the home screen. */
    private static MainActivity start() {
        // Stored before WelcomeActivity opens, so the start runs past the consent step.
        ShareFavors.getInstance().put("user_protocol", true);
        Activity screen = open(WelcomeActivity.class);
        // Follows each started screen until MainActivity appears; if a screen starts nothing,
        // waitFor returns false and the assertion fails instead of looping forever.
        while (!(screen instanceof MainActivity)) {
            final Activity from = screen;
            assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
            screen = follow(from);
            // Where a screen has a startBtn, it is tapped to move on.
            if (screen.findViewById(R.id.startBtn) != null) screen.findViewById(R.id.startBtn).performClick();
        }
        settle(1000);
        return (MainActivity) screen;
    }
}
