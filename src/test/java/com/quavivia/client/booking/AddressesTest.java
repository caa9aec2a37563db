/*
 * Checks under Robolectric how the booking form's pickup and destination get filled from three
 * sources. setUp gives each test a fresh server, the user prepared by Forms.home and one saved
 * home address. Each test then opens ReserveOrderActivity, taps an address field, follows the
 * screen that tap starts and picks an entry there. It then checks that this screen finishes and
 * that the form's field shows the picked name.
 */
package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.order.activities.ReserveOrderActivity;
import com.quavivia.client.seting.activities.ChooseAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: the saved home address, a dragged map pin and the search history fill the form's pickup and destination. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    @Before
    public void setUp() {
        // serve comes first: it clears the app's stored settings and resets the server, so nothing
        // saved by an earlier test is seen here.
        serve();
        Forms.home("13800000022");
        // the home address the user saved earlier (what ChooseAddressActivity sends in mode 1001)
        Forms.Reply<Object> saved = new Forms.Reply<>();
        // Coordinates go longitude first, then latitude; "故宫" is the name the form later shows.
        AAClientProtocol.editCommonlyAddress(new AQuery(RuntimeEnvironment.getApplication()), Object.class, "010", "",
                "东城区景山前街4号", "故宫", "116.3972", "39.9163", 1, "1", saved);
        // The reply is delivered while waitFor drives the main looper. Its result is not checked,
        // so setUp goes on after 10 s even without a reply.
        waitFor(() -> saved.done);
    }

    @Test
    public void homeAddressBecomesThePickup() {
        ReserveOrderActivity form = open(ReserveOrderActivity.class, Forms.fromHome(ReserveOrderActivity.class));
        click(form, R.id.get_on_address_text);
        Activity chooser = follow(form);
        assertTrue(chooser instanceof ChooseAddressActivity);
        // Gives the chooser time to load the saved home address before its row is tapped.
        settle(1000);
        click(chooser, R.id.ll_home_poi);
        assertTrue(chooser.isFinishing());
        assertEquals("故宫", ((TextView) form.findViewById(R.id.get_on_address_text)).getText().toString());
    }

    @Test
    public void draggedMapPinBecomesThePickup() {
        ReserveOrderActivity form = open(ReserveOrderActivity.class, Forms.fromHome(ReserveOrderActivity.class));
        click(form, R.id.get_on_address_text);
        // Fed before follow creates the chooser, so its map can centre on this fix.
        feedLocation(39.9042, 116.4074); // the map centres on the device's fix
        Activity chooser = follow(form);
        settle(1000);
        com.amap.api.maps.MapView map = chooser.findViewById(R.id.map);
        double before = map.getMap().getCameraPosition().target.latitude;
        // the finger drags the map 100 pixels up: the pin now stands south of where it stood
        long t = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 900, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 300, 850, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 300, 800, 0));
        settle(500);
        double after = map.getMap().getCameraPosition().target.latitude;
        // Dragging up moves the centre south, so the latitude falls.
        assertTrue(after < before);
        TextView anchor = chooser.findViewById(R.id.anchor_address);
        // The anchor text arrives some time after the drag, so the test waits for it and keeps
        // whatever name it got for the final check.
        assertTrue(waitFor(() -> anchor.getText().toString().startsWith("北京市市中心南")));
        String named = anchor.getText().toString();
        click(chooser, R.id.anchor_address_layout);
        assertTrue(chooser.isFinishing());
        assertEquals(named, ((TextView) form.findViewById(R.id.get_on_address_text)).getText().toString());
    }

    @Test
    public void searchHistoryBecomesTheDestination() {
        // a place the user picked in an earlier search (what the search screen records on a pick)
        Forms.Reply<Object> recorded = new Forms.Reply<>();
        // Recorded before the form opens, so the search screen's history list has this entry.
        AAClientProtocol.passengerAddressSearchRecord(new AQuery(RuntimeEnvironment.getApplication()), Object.class,
                "北京西站", "丰台区莲花池东路118号", "010", "116.3220", "39.8946", 1, recorded);
        waitFor(() -> recorded.done);
        ReserveOrderActivity form = open(ReserveOrderActivity.class, Forms.fromHome(ReserveOrderActivity.class));
        click(form, R.id.get_off_address_text);
        Activity search = follow(form);
        android.widget.ListView history = search.findViewById(R.id.lv_address);
        // The history list loads after the screen opens, so the test waits until it has a row.
        assertTrue(waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0));
        // Row 0's view is built from the adapter so the click listener gets a real row view.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        settle(300);
        assertTrue(search.isFinishing());
        assertEquals("北京西站", ((TextView) form.findViewById(R.id.get_off_address_text)).getText().toString());
    }
}
