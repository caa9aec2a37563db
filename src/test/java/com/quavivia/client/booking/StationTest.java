/*
 * Books a station drop-off through the tabbed station-orders screen in a Robolectric run against
 * the local backend. The second tab holds the SendOffStation fragment. Its view receives the
 * pickup address, a station picked from a list and a time before submit. The test then checks that
 * the app moves to tracking and that the backend records the order with status "1".
 */
package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.activities.StationOrdersActivity;
import com.quavivia.client.order.view.SendOffStation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: train-station drop-off: the pickup, the station from the list and a time → order. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {

    @Before
    public void setUp() {
        serve();
        Forms.home("13800000018");
        Forms.topUp("100");
    }

    @Test
    public void stationDropOffBooksAnOrder() {
        StationOrdersActivity form = open(StationOrdersActivity.class, Forms.fromHome(StationOrdersActivity.class));
        settle(1500);
        RadioGroup tabs = form.findViewById(R.id.main_tabGroup);
        // Index 1 selects the second tab. The settle afterwards lets the fragment attach so
        // Forms.page can find its view.
        tabs.getChildAt(1).performClick();
        settle(1000);
        View sendOff = Forms.page(form, SendOffStation.class).getView();
        Forms.address(1004, "天安门", 39.9087, 116.3975);
        // Tapping the destination field opens the station list. Picking index 0 must write that
        // entry's name into the same field.
        sendOff.findViewById(R.id.get_off_address_text).performClick();
        settle(200);
        Forms.pickFromList(form, R.id.select_list_address, 0);
        assertEquals("北京南站", ((TextView) sendOff.findViewById(R.id.get_off_address_text)).getText().toString());
        Forms.pickTime(sendOff);
        sendOff.findViewById(R.id.submit).performClick();
        Intent next = Forms.submitted(form);
        assertEquals(OrderTrackingActivity.class.getName(), next.getComponent().getClassName());
        // The tracking intent carries the order id under "UserOrder", which is used to read the
        // order's stored status straight from the backend.
        assertEquals("1", Backend.orderStatus(next.getStringExtra("UserOrder")));
    }
}
