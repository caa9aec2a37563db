/*
 * Checks what the home screen shows and where its tiles lead once the launch chain reaches
 * MainActivity. setUp starts the local backend and feeds a Beijing fix. Each test logs in or stays
 * logged out, runs start to follow the screens to home, then reads the stored city, tile labels,
 * red dots, banner count and the intent a tile starts. A fix in a city the server does not serve
 * still yields a city code but no service, so the tile shows a toast instead of opening booking.
 */
package com.quavivia.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.common.activities.WelcomeActivity;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.PlaceOrderMapActivity;
import com.quavivia.client.user.activities.SetUserPhoneActivity;
import com.quavivia.client.user.view.PagerContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the home screen locates the user and shows the city's services, banners and red dots. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
        app = RuntimeEnvironment.getApplication();
        AppDriver.feedLocation(39.9087, 116.3975); // Beijing
    }

    @Test
    public void homeLocatesShowsServicesAndDotsAndATileOpensBooking() {
        AppDriver.login("13800000002");
        MainActivity home = start();
        // The stored latitude is the string form of the fed fix. The encrypted city code is the
        // one the backend maps that fix to.
        assertTrue(AppDriver.waitFor(() -> "010".equals(ShareFavors.getInstance().getDecrypt("city_code"))));
        assertEquals("39.9087", ShareFavors.getInstance().get("lat"));
        assertEquals(app.getString(R.string.one_key_car), text(home, R.id.menu_one_tv));
        assertEquals(app.getString(R.string.order_car), text(home, R.id.menu_two_tv));
        assertEquals(app.getString(R.string.zhuan_xian), text(home, R.id.menu_six_tv));
        // The message count arrives asynchronously, so the test waits for the badge to show before
        // reading its number.
        assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.message_point).getVisibility() == View.VISIBLE));
        // a new account has two unread messages (welcome, coupon) and an unseen coupon, which counts one more
        assertEquals("3", text(home, R.id.message_point));
        assertEquals(View.VISIBLE, home.findViewById(R.id.dot_act).getVisibility());
        // one banner: the server's one coupon event
        assertEquals(1, ((PagerContainer) home.findViewById(R.id.pager_container)).getViewPager().getAdapter().getCount());

        // the first tile books a ride now in the located city, which has that service
        AppDriver.click(home, R.id.menu_one);
        Intent booking = AppDriver.started(home);
        assertEquals(PlaceOrderMapActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("010", booking.getStringExtra("city_code"));
    }

    @Test
    public void loggedOutTileOpensTheLoginHub() {
        MainActivity home = start();
        // Without login the home screen at once starts the phone-login screen. That intent is
        // drained first, so the next one read belongs to the tile.
        Intent first = AppDriver.started(home);
        assertEquals(SetUserPhoneActivity.class.getName(), first.getComponent().getClassName());
        AppDriver.click(home, R.id.menu_three);
        Intent tile = AppDriver.started(home);
        assertEquals(SetUserPhoneActivity.class.getName(), tile.getComponent().getClassName());
        // The activity dot stays hidden for a logged-out user.
        assertEquals(View.GONE, home.findViewById(R.id.dot_act).getVisibility());
    }

    @Test
    public void fixInACityNotServedFindsNoService() {
        AppDriver.feedLocation(30.6598, 104.0633); // Chengdu, far from every city the server serves
        AppDriver.login("13800000005");
        MainActivity home = start();
        // The city code still resolves for the Chengdu fix, yet the tile answers with the
        // no-service toast.
        assertTrue(AppDriver.waitFor(() -> "028".equals(ShareFavors.getInstance().getDecrypt("city_code"))));
        AppDriver.click(home, R.id.menu_one);
        assertEquals("当前城市没有开通此服务", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the app as the launcher does, consent given before, and follows it to the home screen. */
    private MainActivity start() {
        ShareFavors.getInstance().put("user_protocol", true);
        Activity screen = AppDriver.open(WelcomeActivity.class);
        // Follows each started screen until a MainActivity is reached, pressing the start button
        // on any screen that has one. Each step first waits for the next intent, so a screen that
        // starts nothing fails the assert instead of looping forever.
        while (!(screen instanceof MainActivity)) {
            final Activity from = screen;
            assertTrue(AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
            screen = AppDriver.follow(from);
            if (screen.findViewById(R.id.startBtn) != null) {
                screen.findViewById(R.id.startBtn).performClick();
            }
        }
        // The settle lets the home screen's first requests answer before the tests read it.
        AppDriver.settle(1000);
        return (MainActivity) screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
