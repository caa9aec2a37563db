package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.order.activities.AirportOrdersActivity;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.view.MeetingAirport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: airport pickup: the airport from the list, a flight number, the destination and a time → order. */
@RunWith(RobolectricTestRunner.class)
public class AirportTest {

    @Before
    public void setUp() {
        serve();
        Forms.home("13800000017");
        Forms.topUp("100");
    }

    @Test
    public void airportPickupBooksAnOrder() {
        AirportOrdersActivity form = open(AirportOrdersActivity.class, Forms.fromHome(AirportOrdersActivity.class));
        settle(1500);
        View meeting = Forms.page(form, MeetingAirport.class).getView();
        meeting.findViewById(R.id.get_on_address_text).performClick();
        settle(200);
        Forms.pickFromList(form, R.id.select_list_address, 0);
        assertEquals("北京国际机场", ((android.widget.TextView) meeting.findViewById(R.id.get_on_address_text)).getText().toString());
        ((EditText) meeting.findViewById(R.id.flight_number_text)).setText("CA1234");
        Forms.pickTime(meeting);
        Forms.address(1005, "国贸", 39.9087, 116.4600);
        meeting.findViewById(R.id.submit).performClick();
        Intent next = Forms.submitted(form);
        assertEquals(OrderTrackingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", Backend.orderStatus(next.getStringExtra("UserOrder")));
    }
}
