/*
 * Books a scenic-line ride. The test opens the line list and taps the first line, which starts
 * ScenicSpotLineActivity. It posts the pickup as an address event, then opens the drop-off stop
 * picker from the line page and chooses its second row. The chosen stop must fill only the
 * drop-off field, leaving the pickup as posted. After a time is picked and the form submitted, it
 * must start OrderTrackingActivity with an order the backend holds at status 1.
 */
package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.activities.ScenicSpotLineActivity;
import com.quavivia.client.order.activities.ScenicSpotListActivity;
import com.quavivia.client.order.view.MeetingScenic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 19: scenic line: pick the line, the pickup, the drop-off stop and a time → order. */
@RunWith(RobolectricTestRunner.class)
public class ScenicTest {

    @Before
    public void setUp() {
        serve();
        Forms.home("13800000019");
        Forms.topUp("500");
    }

    @Test
    public void scenicLineBooksAnOrder() {
        ScenicSpotListActivity lines = open(ScenicSpotListActivity.class, Forms.fromHome(ScenicSpotListActivity.class));
        ListView list = lines.findViewById(R.id.lv_scenic);
        // The assertion message is the list screen's text, so an empty list reports what was shown
        // instead.
        assertTrue(screen(lines), list.getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ScenicSpotLineActivity form = (ScenicSpotLineActivity) follow(lines);
        // Lets the line screen attach MeetingScenic before Forms.page looks it up, since
        // Forms.page throws when the fragment is absent.
        settle(1500);
        View line = Forms.page(form, MeetingScenic.class).getView();
        Forms.address(1004, "天安门", 39.9087, 116.3975);
        line.findViewById(R.id.get_off_address_text).performClick();
        settle(200);
        // Tapping the drop-off field started the stop picker, and follow opens it.
        Activity stops = follow(form);
        ListView stopList = stops.findViewById(R.id.select_list_address);
        stopList.performItemClick(stopList.getAdapter().getView(1, null, stopList), 1, 0); // the other line's stop
        settle(300);
        // 北京古镇 is the name at row 1 of the stop list.
        assertEquals("北京古镇", ((TextView) line.findViewById(R.id.get_off_address_text)).getText().toString());
        assertEquals("天安门", ((TextView) line.findViewById(R.id.get_on_address_text)).getText().toString()); // the stop is the drop-off, not the pickup
        Forms.pickTime(line);
        line.findViewById(R.id.submit).performClick();
        // Fails with the toast and the dialog or screen text if the submission starts no next
        // screen.
        Intent next = Forms.submitted(form);
        assertEquals(OrderTrackingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", Backend.orderStatus(next.getStringExtra("UserOrder")));
    }
}
