/*
 * Checks that a keyword typed into the destination search screen, with its first result tapped,
 * becomes the reserve form's destination text. Nothing is submitted, so setup does no top-up.
 */
package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.order.activities.ReserveOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 22: a keyword search in the destination picker fills the form's destination. */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchTest {

    @Before
    public void setUp() {
        serve();
        Forms.home("13800000023");
    }

    @Test
    public void keywordSearchBecomesTheDestination() {
        ReserveOrderActivity form = open(ReserveOrderActivity.class, Forms.fromHome(ReserveOrderActivity.class));
        // Tapping the destination field starts the search screen, and follow opens it.
        click(form, R.id.get_off_address_text);
        Activity search = follow(form);
        type(search, R.id.keywords, "故宫");
        ListView list = search.findViewById(R.id.lv_address);
        // Results arrive asynchronously, so the test waits until the adapter exists and has at
        // least one row.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // screen() joins a row's texts with " | "; the first part is the name that the form should
        // show.
        String first = screen(list.getAdapter().getView(0, null, list)).split(" \\| ")[0];
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle(300);
        // Picking a row finishes the search screen and returns to the form.
        assertTrue(search.isFinishing());
        assertEquals(first, ((TextView) form.findViewById(R.id.get_off_address_text)).getText().toString());
    }
}
