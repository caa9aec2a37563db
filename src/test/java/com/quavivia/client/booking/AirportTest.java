/*
 * Drives the airport-pickup form end to end under Robolectric. Setup logs in a Beijing user and
 * credits a balance. The test fills the pickup page through Forms.airportPickup, submits it, and
 * checks that the backend holds the new order. It then opens the tracking screen with the intent
 * the form started and checks that the order details show the typed flight number.
 */
package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.order.activities.AirportOrdersActivity;
import com.quavivia.client.order.activities.OrderTrackingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: airport pickup: the airport from the list, a flight number, the destination and a time → order. */
@RunWith(RobolectricTestRunner.class)
public class AirportTest {

    @Before
    public void setUp() {
        // serve() runs before Forms.home and Forms.topUp, which issue protocol calls and block
        // until their replies arrive.
        serve();
        Forms.home("13800000017");
        // Adds a voucher BK100 worth 100 and redeems it; with an empty balance, BookingRulesTest
        // shows a debt dialog instead of an order.
        Forms.topUp("100");
    }

    @Test
    public void airportPickupBooksAnOrder() {
        AirportOrdersActivity form = open(AirportOrdersActivity.class, Forms.fromHome(AirportOrdersActivity.class));
        // Lets the form attach its pages, since Forms.page throws an AssertionError when no
        // MeetingAirport fragment is present yet.
        settle(1500);
        View meeting = Forms.airportPickup(form);
        // The pickup address is the airport row at position 0 that Forms.airportPickup chose in
        // the list picker.
        assertEquals("北京国际机场", ((android.widget.TextView) meeting.findViewById(R.id.get_on_address_text)).getText().toString());
        meeting.findViewById(R.id.submit).performClick();
        // Waits for the next started activity; if none arrives, it fails with the latest toast and
        // the dialog or screen text.
        Intent next = Forms.submitted(form);
        assertEquals(OrderTrackingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", Backend.orderStatus(next.getStringExtra("UserOrder")));
        // tracking's order details show the flight the order carries
        bindable();
        OrderTrackingActivity tracking = open(OrderTrackingActivity.class, next);
        settle(2000);
        menu(tracking, R.string.order_details);
        // Opens the activity that the order-details menu entry started.
        android.app.Activity details = follow(tracking);
        assertEquals(View.VISIBLE, details.findViewById(R.id.tr_flight_no).getVisibility());
        // The same flight number that Forms.airportPickup typed into the form.
        assertEquals("CA1234", ((android.widget.TextView) details.findViewById(R.id.flight_no)).getText().toString());
    }
}
