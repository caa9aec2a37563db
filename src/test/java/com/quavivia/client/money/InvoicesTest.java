/*
 * Follows one account through the invoice screens after a finished order gives it something to
 * invoice. The order's fee, read from the trip-sheet list, becomes the quota the invoice form must
 * show. A paper invoice of 10 and an electronic one of 5 are requested next. The history must list
 * both before the electronic one's detail and resend screens are checked. Every screen is opened
 * from the same main invoice activity with follow, so each step depends on the ones before it.
 */
package com.quavivia.client.money;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.EOrderlistActivity;
import com.quavivia.client.account.activities.InvoiceCheckActivity;
import com.quavivia.client.account.activities.InvoiceHistoryActivity;
import com.quavivia.client.account.activities.InvoiceInfoActivity;
import com.quavivia.client.account.activities.InvoiceSuccessActivity;
import com.quavivia.client.account.activities.ResendInvoiceActivity;
import com.quavivia.client.account.view.activity.InvoiceMainActivity;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 35: the quota, a paper invoice (with city) and an electronic one, the history, a detail, resending the e-mail, trip sheets of chosen orders. */
@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {
    static final String PHONE = "13800000035";

    @Before
    public void setUp() {
        serve();
        login(PHONE);
    }

    @Test
    public void requestHistoryResend() {
        // Six advances take the order to status 9, so it appears among the finished orders the
        // invoice screens work from.
        String order = CreditCardTest.placeOrder(PHONE, "2", "0", "");
        for (int i = 0; i < 6; i++) Backend.advance(order);
        assertEquals("9", Backend.orderStatus(order));
        InvoiceMainActivity main = open(InvoiceMainActivity.class);

        // trip sheets: the finished order, its fee, chosen and sent
        click(main, R.id.invoice_ec_order);
        Activity sheets = follow(main);
        assertTrue(sheets instanceof EOrderlistActivity);
        waitFor(() -> screen(sheets).contains(order));
        ListView rows = sheets.findViewById(R.id.lv_eorder);
        // The first row's fee must be digits, a point, two digits and 元, with a whole part other
        // than 0. For example, 36.50元 passes and 0.50元 fails.
        String fee = textOf(rows.getChildAt(0), R.id.amount);
        assertTrue(fee, fee.matches("\\d+\\.\\d\\d元") && !fee.startsWith("0."));
        rows.getChildAt(0).findViewById(R.id.check_order).performClick();
        type(sheets, R.id.edit_eorder_email, "a@b.cn");
        click(sheets, R.id.btn_eorder_send);
        waitFor(() -> sheets.getString(R.string.email_send_success).equals(ShadowToast.getTextOfLatestToast()));
        // The fee without 元 is the amount the invoice form must show as the quota.
        String quota = fee.replace("元", "");

        // a paper invoice for 10 yuan, to a city
        click(main, R.id.invoice_check);
        Activity check = follow(main);
        assertTrue(check instanceof InvoiceCheckActivity);
        assertTrue(screen(check), screen(check).contains(quota));
        type(check, R.id.edit_value, "10");
        type(check, R.id.edit_title, "某某公司");
        // tv_type opens a list dialog; picking item 0 sets the invoice content for the paper
        // request.
        click(check, R.id.tv_type);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        type(check, R.id.edit_addressee, "张三");
        type(check, R.id.edit_tel, "13900002222");
        type(check, R.id.edit_address, "长安街1号");
        click(check, R.id.tv_area);
        // The city picker is started for a result. The test opens it from the captured intent,
        // waits for the cities, picks the first and hands its result back to the form, which then
        // must show that city.
        Intent pickCity = started(check);
        Activity cities = open(RechargeTest.classOf(pickCity), pickCity);
        waitFor(() -> ((ListView) cities.findViewById(R.id.lv_invoice_city)).getCount() > 0);
        ((ListView) cities.findViewById(R.id.lv_invoice_city)).performItemClick(null, 0, 0);
        shadowOf(check).receiveResult(pickCity, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertTrue(screen(check), screen(check).contains("北京"));
        click(check, R.id.btn_next);
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent done = started(check);
        assertEquals(InvoiceSuccessActivity.class.getName(), done.getComponent().getClassName());
        // invoiceType is expected to be 1 for this paper request and 2 for the electronic one
        // below.
        assertEquals("1", done.getStringExtra("invoiceType"));

        // an electronic invoice for 5 yuan
        click(main, R.id.invoice_check);
        Activity check2 = follow(main);
        type(check2, R.id.edit_value, "5");
        type(check2, R.id.edit_title, "张三");
        // This time item 1 of the content list is picked, which the detail below must show as 交通费.
        click(check2, R.id.tv_type);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Only the e-mail is filled for the electronic invoice; addressee, phone and address stay
        // empty.
        click(check2, R.id.rb_invoice_electronic);
        type(check2, R.id.edit_email, "old@b.cn");
        click(check2, R.id.btn_next);
        // If the form refuses, the latest toast becomes the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), waitFor(() -> shadowOf(check2).peekNextStartedActivity() != null));
        assertEquals("2", started(check2).getStringExtra("invoiceType"));

        // the history, the electronic invoice's detail, resend to a new address
        click(main, R.id.invoice_history);
        Activity history = follow(main);
        assertTrue(history instanceof InvoiceHistoryActivity);
        // Waiting for 5.00元 means the latest request is listed; the 10.00元 paper invoice must be
        // there as well.
        waitFor(() -> screen(history).contains("5.00元"));
        String both = screen(history);
        assertTrue(both, both.contains("10.00元") && both.contains(history.getString(R.string.paper_invoice)));
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.lv_invoice_history)).getRefreshableView();
        // Header count plus one selects the second row, which must be the electronic invoice.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Activity info = follow(history);
        assertTrue(info instanceof InvoiceInfoActivity);
        assertTrue(screen(info), screen(info).contains(info.getString(R.string.electronics_invoice)) && screen(info).contains("old@b.cn")
                && screen(info).contains("交通费")); // the content chosen: the second type
        click(info, R.id.btn_resend_invoice_info);
        Activity resend = follow(info);
        assertTrue(resend instanceof ResendInvoiceActivity);
        type(resend, R.id.edit_email_resend, "new@b.cn");
        click(resend, R.id.btn_resend_invoice_resend);
        // Resending reports success in a dialog, not a toast.
        assertTrue(waitFor(() -> dialog() != null && screen(dialog().getWindow().getDecorView())
                .contains(resend.getString(R.string.email_send_success))));
    }

    private static String textOf(android.view.View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
