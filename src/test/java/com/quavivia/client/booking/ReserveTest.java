/*
 * Books a reserved ride and opens its tracking screen. Setup logs in and credits 100. The test
 * picks the first offered time, posts the pickup (tag 1004) and the destination (tag 1005) as
 * address events, and submits. It expects OrderTrackingActivity with the new order id at backend
 * status 1 and a from_tag naming the form. It then opens tracking with that intent and checks that
 * it is still open two seconds later.
 */
package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.activities.ReserveOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: reserve a ride: time, addresses, car, payer → booked order → tracking. */
@RunWith(RobolectricTestRunner.class)
public class ReserveTest {

    @Before
    public void setUp() {
        serve();
        Forms.home("13800000016");
        Forms.topUp("100");
    }

    @Test
    public void reserveBooksAnOrderAndOpensTracking() {
        ReserveOrderActivity form = open(ReserveOrderActivity.class, Forms.fromHome(ReserveOrderActivity.class));
        Forms.pickTime(form);
        Forms.address(1004, "天安门", 39.9087, 116.3975);
        Forms.address(1005, "北京西站", 39.8946, 116.3220);
        settle(500);
        click(form, R.id.submit);
        Intent next = Forms.submitted(form);
        assertEquals(OrderTrackingActivity.class.getName(), next.getComponent().getClassName());
        // UserOrder carries the order id that the backend looks up.
        String id = next.getStringExtra("UserOrder");
        assertEquals("1", Backend.orderStatus(id));
        // from_tag tells the tracking screen which form the order came from.
        assertEquals("ReserveOrderActivity", next.getStringExtra("from_tag"));
        // tracking (its OrderService bound as the system binds it) stays open while the reservation waits for a driver
        bindable();
        OrderTrackingActivity tracking = open(OrderTrackingActivity.class, next);
        settle(2000);
        // A finishing activity here would mean that tracking closed itself while the order was
        // still waiting.
        assertFalse(tracking.isFinishing());
    }
}
