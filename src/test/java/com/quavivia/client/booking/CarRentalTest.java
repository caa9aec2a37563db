/*
 * Books two rentals with one logged-in user, one on each tab of the rental form. The day tab is
 * filled by Forms.dayRental, and the half-day tab by an address event and the time picker. Each
 * submission must start OrderTrackingActivity with a new order id that the backend holds at status
 * 1. The day submission comes first; the tab is then switched, and the half-day fragment is looked
 * up only after a settle.
 */
package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.order.activities.CarRentalActivity;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.view.HalfDayRent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: day and half-day rental: a start point and a time → order, on each tab. */
@RunWith(RobolectricTestRunner.class)
public class CarRentalTest {

    @Before
    public void setUp() {
        serve();
        Forms.home("13800000020");
        // Credits 500 through a voucher named BK500 before anything is submitted.
        Forms.topUp("500");
    }

    @Test
    public void dayAndHalfDayRentalBookOrders() {
        CarRentalActivity form = open(CarRentalActivity.class, Forms.fromHome(CarRentalActivity.class));
        settle(1500);
        View day = Forms.dayRental(form);
        day.findViewById(R.id.get_on_address_text).performClick(); // the address search looks in the form's city
        // CITY_NAME comes from the city_name extra "北京" that Forms.fromHome put on the form's
        // intent.
        assertEquals("北京", started(form).getStringExtra("CITY_NAME"));
        day.findViewById(R.id.submit).performClick();
        Intent first = Forms.submitted(form);
        assertEquals(OrderTrackingActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("1", Backend.orderStatus(first.getStringExtra("UserOrder")));

        ((RadioGroup) form.findViewById(R.id.main_tabGroup)).getChildAt(1).performClick();
        // Gives the half-day fragment time to attach after the second tab is clicked; Forms.page
        // throws if HalfDayRent is not present yet.
        settle(1000);
        View half = Forms.page(form, HalfDayRent.class).getView();
        // Posts the start point with tag 1004, as Forms.dayRental does, then picks a time on the
        // half-day page's own view.
        Forms.address(1004, "国贸", 39.9087, 116.4600);
        Forms.pickTime(half);
        half.findViewById(R.id.submit).performClick();
        Intent second = Forms.submitted(form);
        // A distinct id shows that the second tab booked a new order rather than returning the
        // first one.
        assertNotEquals(first.getStringExtra("UserOrder"), second.getStringExtra("UserOrder"));
        assertEquals("1", Backend.orderStatus(second.getStringExtra("UserOrder")));
    }
}
