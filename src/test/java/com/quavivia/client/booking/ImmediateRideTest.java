package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.order.activities.OrderIngActivity;
import com.quavivia.client.order.activities.PlaceOrderMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: immediate ride on the map: pickup, destination, the car level shown → order → dispatch screen. */
@RunWith(RobolectricTestRunner.class)
public class ImmediateRideTest {

    @Before
    public void setUp() {
        serve();
        Forms.home("13800000014");
        Forms.topUp("100");
    }

    @Test
    public void immediateRideOpensTheDispatchScreen() {
        PlaceOrderMapActivity map = open(PlaceOrderMapActivity.class, Forms.fromHome(PlaceOrderMapActivity.class));
        settle(1000);
        Forms.address(1006, "天安门", 39.9087, 116.3975);
        Forms.address(1007, "北京西站", 39.8946, 116.3220);
        settle(1500);
        // the car level row: the user taps the first level (经济型)
        android.widget.AdapterView<?> levels = map.findViewById(R.id.horizon_listview);
        assertTrue(levels.getAdapter().getCount() > 0);
        levels.performItemClick(levels.getAdapter().getView(0, null, levels), 0, 0);
        settle(1500);
        // the fare as the stand-in computes it (经济型: 10 + 2.5/km × 8.6 km + 0.4/min × 18 min), struck as the new user's 10-yuan coupon lowers it
        android.widget.TextView full = map.findViewById(R.id.tv_discounted_price);
        assertEquals("￥38.7", full.getText().toString());
        assertTrue((full.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("￥28.7", ((android.widget.TextView) map.findViewById(R.id.tv_original_price)).getText().toString());
        click(map, R.id.layout_amount);
        String detail = screen(dialog().getWindow().getDecorView()); // the fare's details: the trip and the starting price
        assertTrue(detail, detail.contains("8.6 km") && detail.contains("10.00元"));
        dialog().dismiss();
        // the fare follows the coupon: the best one comes applied; none, then a picked one again
        java.util.function.Supplier<String> fare = () -> screen(map.findViewById(R.id.tv_original_price)) + screen(map.findViewById(R.id.tv_discounted_price));
        String discounted = fare.get();
        click(map, R.id.layout_coupon);
        click(follow(map), R.id.btn_no_privilege);
        assertTrue(waitFor(() -> !discounted.equals(fare.get())));
        settle(1000); // the row takes no second tap within a second
        click(map, R.id.layout_coupon);
        ListView coupons = follow(map).findViewById(R.id.lv_coupons);
        assertTrue(waitFor(() -> coupons.getCount() > 0));
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        assertTrue(waitFor(() -> discounted.equals(fare.get())));
        click(map, R.id.submit);
        Intent next = Forms.submitted(map);
        assertEquals(OrderIngActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PlaceOrderMapActivity", next.getStringExtra("from_tag"));
        assertEquals("1", Backend.orderStatus(next.getStringExtra("Order_id")));
    }
}
