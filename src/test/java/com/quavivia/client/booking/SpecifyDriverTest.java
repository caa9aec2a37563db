/*
 * Drives the reserve-order form in a Robolectric run against the local backend and checks that the
 * order it creates carries both the other passenger and the picked driver. setUp gives the account
 * a balance and a collected driver. The test then fills the passenger and driver pickers, which
 * are child activities whose results flow back into the form. Finally it reads the order detail
 * through the same client protocol the app uses, so the asserts cover both what the form shows and
 * what the backend stored.
 */
package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.order.activities.ReserveOrderActivity;
import com.quavivia.client.order.beans.UserOrderDetailDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 21: a favourite driver and another passenger chosen in the form, used by the order. */
@RunWith(RobolectricTestRunner.class)
public class SpecifyDriverTest {

    @Before
    public void setUp() {
        serve();
        Forms.home("13800000021");
        Forms.topUp("100");
        // the user collected driver 102 after an earlier ride
        Forms.Reply<Object> collected = new Forms.Reply<>();
        // The call is asynchronous. Waiting on the reply's done flag keeps the form from opening
        // before the server holds the collection, which the driver list read later depends on.
        AAClientProtocol.CollectionOrCancel(new AQuery(RuntimeEnvironment.getApplication()), Object.class, "1", "102", collected);
        waitFor(() -> collected.done);
    }

    @Test
    public void favouriteDriverAndOtherPassengerGoIntoTheOrder() {
        ReserveOrderActivity form = open(ReserveOrderActivity.class, Forms.fromHome(ReserveOrderActivity.class));
        Forms.pickTime(form);
        Forms.address(1004, "天安门", 39.9087, 116.3975);
        Forms.address(1005, "北京西站", 39.8946, 116.3220);

        // Tapping the passenger field starts a child screen. follow turns the started intent into
        // that activity so its fields can be filled, and confirming writes the typed name back
        // into the form's field.
        click(form, R.id.user_text);
        Activity passenger = follow(form);
        type(passenger, R.id.et_passenger_name, "李四");
        type(passenger, R.id.et_passenger_phone, "13911112222");
        click(passenger, R.id.btn_passenger_confirm);
        assertEquals("李四", ((TextView) form.findViewById(R.id.user_text)).getText().toString());

        click(form, R.id.driver);
        Activity drivers = follow(form);
        ListView list = drivers.findViewById(R.id.specifyDriver);
        // The driver list fills asynchronously from the server, so the click waits until at least
        // one row exists and then clicks row 0.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The short settle lets the picker's result reach the form before the driver label is
        // read.
        settle(300);
        assertEquals("李师傅", ((TextView) form.findViewById(R.id.driver_static)).getText().toString());

        // The pause before submit lets pending UI work finish. The submitted intent carries the
        // new order id under "UserOrder", and Backend.advance moves that order on before its
        // detail is read.
        settle(1000);
        click(form, R.id.submit);
        String id = Forms.submitted(form).getStringExtra("UserOrder");
        Backend.advance(id);
        Forms.Reply<UserOrderDetailDto> detail = new Forms.Reply<>();
        AAClientProtocol.getOrderDetailTask(new AQuery(form), UserOrderDetailDto.class, id, detail);
        waitFor(() -> detail.done);
        // The order must hold the phone typed for the other passenger, not the account's own
        // number, and the driver name picked in the list.
        assertEquals("13911112222", detail.result.getOrder_info().getPassenger_phone());
        assertEquals("李师傅", detail.result.getDriver_info().getDriver_name());
    }
}
