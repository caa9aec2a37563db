package com.quavivia.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.common.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The app's start on its host, Robolectric: `mvn -q test -Dtest=Start`. It starts the server
 * stand-in, lets the system create AAApplication and WelcomeActivity as the manifest declares them
 * and the app go on as on a phone (consent given on the first run, the guide passed with its
 * button), and prints what each screen it reaches shows, ending on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        AppDriver.serve();
        AppDriver.feedLocation(39.9087, 116.3975);
        Activity screen = AppDriver.open(WelcomeActivity.class);
        print(screen);
        for (int i = 0; i < 6 && !(screen instanceof MainActivity); i++) {
            Dialog consent = AppDriver.dialog();
            if (consent != null) {
                System.out.println("dialog: " + AppDriver.screen(consent.getWindow().getDecorView()));
                consent.findViewById(R.id.minlib_tv_confirm).performClick();
                AppDriver.settle(500);
            }
            View start = screen.findViewById(R.id.startBtn);
            if (start != null) {
                start.performClick();
            }
            final Activity from = screen;
            AppDriver.waitFor(() -> from.isFinishing() || org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
            Activity next = AppDriver.follow(from);
            if (next != null) {
                screen = next;
                print(screen);
            }
        }
        AppDriver.settle(2000);
        System.out.println("ends on " + screen.getClass().getSimpleName() + ": " + AppDriver.screen(screen));
        if (screen instanceof MainActivity) {
            System.out.println("services here: " + tiles(screen));
        }
    }

    /** The home tiles as the user sees them: a greyed (disabled) tile is a service not offered here. */
    private static String tiles(Activity home) {
        int[] tiles = {R.id.menu_one_tv, R.id.menu_two_tv, R.id.menu_three_tv, R.id.menu_four_tv, R.id.menu_five_tv, R.id.menu_six_tv};
        StringBuilder out = new StringBuilder();
        for (int id : tiles) {
            android.widget.TextView t = home.findViewById(id);
            out.append(out.length() == 0 ? "" : " | ").append(t.getText()).append(t.isEnabled() ? "" : " (greyed)");
        }
        return out.toString();
    }

    private static void print(Activity a) {
        System.out.println("screen " + a.getClass().getSimpleName() + ": " + AppDriver.screen(a));
    }
}
