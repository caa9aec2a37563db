/*
 * Checks the refusal paths of the order flow under Robolectric against the local backend: a server
 * advance with no driver, the last cancel reason sent without text, a low rating with no tag or
 * with a short comment, and a short complaint. Each test places a fresh order through the app's
 * own protocol calls and moves it with Backend.advance where needed. It then opens the screen
 * under test by an explicit intent. Finally it asserts both what the screen showed and that the
 * server state or the screen itself stayed unchanged.
 */
package com.quavivia.client.orderlife;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.activities.CancelOrderActivity;
import com.quavivia.client.order.activities.OrderInfoActivity;
import com.quavivia.client.order.activities.OrderIngActivity;
import com.quavivia.client.order.beans.OrderId;
import com.quavivia.client.order.beans.OrderToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** The rules the order-life jobs rest on: no driver, a reason without text, a low rating, a short complaint. */
@RunWith(RobolectricTestRunner.class)
public class OrderLifeRulesTest {

    /**
     * The account for every order here; placeOrder also sends it in the order request.
     */
    private static final String PHONE = "13800000012";

    @Before
    public void setUp() {
        serve();
        login(PHONE);
    }

    /** No driver takes the order (the passenger refused all three nearby): the waiting screen says so and closes, no tracking. */
    @Test
    public void noDriverClosesTheWaitingScreen() {
        AQuery aq = new AQuery(RuntimeEnvironment.getApplication());
        boolean[] done = new boolean[1];
        // The driverToBlack request must finish before the order is placed, hence the wait on
        // done; its callback only flags completion.
        AAClientProtocol.driverToBlack(aq, Object.class, "1", "101,102,103", ok(o -> done[0] = true));
        assertTrue(waitFor(() -> done[0]));
        String id = placeOrder();
        Activity waiting = open(OrderIngActivity.class, waitingIntent(id));
        // The first advance returns "12", the no-driver outcome, not a driver's acceptance.
        assertEquals("12", Backend.advance(id));
        // The waiting screen raises its dialog only after it sees the new status, so the test
        // waits until the dialog and its positive button exist.
        assertTrue(waitFor(() -> dialog() != null && dialog().findViewById(R.id.positiveButton) != null));
        dialog().findViewById(R.id.positiveButton).performClick();
        // Confirming closes the waiting screen, and no tracking screen was started from it.
        assertTrue(waiting.isFinishing());
        assertNull(started(waiting));
    }

    /** The last reason ("other") needs a text: refused while empty, filed once written. */
    @Test
    public void otherReasonNeedsText() {
        String id = placeOrder();
        Activity waiting = open(OrderIngActivity.class, waitingIntent(id));
        click(waiting, R.id.order_cancel);
        assertTrue(waitFor(() -> shadowOf(waiting).peekNextStartedActivity() != null));
        Activity cancel = follow(waiting);
        assertEquals(CancelOrderActivity.class, cancel.getClass());
        ListView reasons = cancel.findViewById(R.id.lv_cancel_reason);
        // Exactly four reasons are expected; row 3 is the last one, the reason that opens a text
        // box.
        assertTrue(waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 4));
        reasons.performItemClick(reasons.getAdapter().getView(3, null, reasons), 3, 3);
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.container_edit).getVisibility());
        click(cancel, R.id.btn_order_cancel);
        // Submitting with the box still empty is refused with a toast.
        assertEquals(cancel.getString(R.string.please_write_reason), ShadowToast.getTextOfLatestToast());
        settle(500);
        // After settling, the order is still at "1", so no cancel request reached the server.
        assertEquals("1", Backend.orderStatus(id));
        type(cancel, R.id.editText_otherreason, "临时有事不去了");
        click(cancel, R.id.btn_order_cancel);
        // With text typed, the same button files the cancel and the server status reaches "11".
        assertTrue(waitFor(() -> "11".equals(Backend.orderStatus(id))));
    }

    /** Two stars alone are refused (a low rating needs a tag or a comment), as is a comment under five characters. */
    @Test
    public void lowRatingNeedsTagOrComment() {
        String id = finishedOrder();
        Activity info = openInfo(id);
        // Rating is set only once the tag flow has children, so the tags have loaded.
        assertTrue(waitFor(() -> info.findViewById(R.id.appraise_bar_big) != null
                && ((android.view.ViewGroup) info.findViewById(R.id.flow_view)).getChildCount() > 0));
        ((android.widget.RatingBar) info.findViewById(R.id.appraise_bar_big)).setRating(2);
        click(info, R.id.bt_submit_appraise);
        // Two stars with no tag and no comment get the tag prompt.
        assertEquals(info.getString(R.string.get_appraise_tag_msg), ShadowToast.getTextOfLatestToast());
        click(info, R.id.tv_say_appraise);
        android.app.Dialog say = dialog();
        ((android.widget.EditText) say.findViewById(R.id.appraise_dialog_edit)).setText("太慢");
        say.findViewById(R.id.appraise_dialog_positive).performClick();
        // The comment dialog rejects it with the edit prompt.
        assertEquals(info.getString(R.string.get_appraise_edit_msg), ShadowToast.getTextOfLatestToast());
        click(info, R.id.bt_submit_appraise);
        // A second submit still gets the tag prompt, so the refused comment does not count.
        assertEquals(info.getString(R.string.get_appraise_tag_msg), ShadowToast.getTextOfLatestToast());
        settle(500);
        // The submit button stays visible; in the successful rating path it hides.
        assertEquals(View.VISIBLE, info.findViewById(R.id.bt_submit_appraise).getVisibility());
    }

    /** A complaint text of under five characters is refused and nothing is filed. */
    @Test
    public void shortComplaintRefused() {
        String id = finishedOrder();
        Activity info = openInfo(id);
        click(info, R.id.btn_order_info_complaint);
        Activity complaint = follow(info);
        // "太差" is two characters, too short to be filed.
        type(complaint, R.id.edit_content, "太差");
        click(complaint, R.id.btn_commit);
        assertEquals(complaint.getString(R.string.get_appraise_edit_msg), ShadowToast.getTextOfLatestToast());
        settle(500);
        // The complaint screen stays open, so nothing was submitted.
        assertFalse(complaint.isFinishing());
    }

    /**
     * Builds the same extras the booking flow passes to the waiting screen, with the order id
     * under "Order_id".
     */
    private static Intent waitingIntent(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderIngActivity.class).putExtra("Order_id", id)
                .putExtra("from_tag", "PlaceOrderMapActivity").putExtra("pay", "2").putExtra("city_code", "010");
    }

    /**
     * Five advances take a fresh order to its finished state; unlike the version in
     * OrderLifeJobsTest, this one does not assert the status.
     */
    private static String finishedOrder() {
        String id = placeOrder();
        for (int i = 0; i < 5; i++) Backend.advance(id);
        return id;
    }

    private static Activity openInfo(String id) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class);
        // Status 9 and action "OrderTracking" open the screen as tracking opens it when a trip
        // ends.
        in.putExtra("order_id", id).putExtra("status", 9).putExtra("action", "OrderTracking");
        return open(OrderInfoActivity.class, in);
    }

    /** An order placed through the app's own protocol helpers, as the booking screens place it (pay face to face). */
    private static String placeOrder() {
        AQuery aq = new AQuery(RuntimeEnvironment.getApplication());
        String[] id = new String[1];
        // Two chained requests: a token first, then the order sent with that token under rule
        // "105_1" from 天安门 to 王府井 with pay "2".
        AAClientProtocol.getOrderTokenTask(aq, OrderToken.class, ok(t -> AAClientProtocol.orderTask(aq, OrderId.class,
                t.getOrder_token(), "105_1", "天安门", "116.3974", "39.9087", "5", "86", PHONE, "116.3974", "39.9087", "2", "",
                "王府井", "116.4109", "39.9149", "", "", "", "", "0", "0", "", "", "", "", "", "天安门", "王府井", "", 0, "天安门", "-1",
                ok(o -> id[0] = o.getOrder_id()))));
        // The id is set from the order callback, so the test blocks until that callback has run.
        assertTrue(waitFor(() -> id[0] != null));
        return id[0];
    }

    /**
     * Wraps a success lambda; either failure callback throws an AssertionError that carries the
     * code and message, so a server or network error surfaces as an assertion failure.
     */
    private static <T> HttpCallBack<T> ok(Consumer<T> then) {
        return new HttpCallBack<T>() {
            public void onSuccess(T result) {
                then.accept(result);
            }

            public void taskExcept(String msg, int code) {
                throw new AssertionError(code + " " + msg);
            }

            public void netExcept(String msg, int code) {
                throw new AssertionError(code + " " + msg);
            }
        };
    }
}
