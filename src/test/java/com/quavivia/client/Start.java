package com.quavivia.client;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.common.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    }

    private static void print(Activity a) {
        System.out.println("screen " + a.getClass().getSimpleName() + ": " + AppDriver.screen(a));
    }
}
