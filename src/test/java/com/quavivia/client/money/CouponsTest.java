/*
 * Walks one logged-in user's coupons through the screens in a fixed order. The list loads the
 * usable coupon, and its detail shows value, status and code. The exchange screen then refuses an
 * unknown code and accepts a known one. Finally, an order paid with the first coupon is run to its
 * end, so the coupon moves to the other tab. The steps share the list view and the code read from
 * the detail, so they only work in this sequence.
 */
package com.quavivia.client.money;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshListView;
import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.promotion.activities.CouponDetailActivity;
import com.quavivia.client.promotion.activities.CouponExchangeActivity;
import com.quavivia.client.promotion.activities.UserCouponsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 34: the coupon list (usable, used or expired), a coupon's detail, exchanging a code. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    /**
     * Each money test class here logs in with its own number.
     */
    static final String PHONE = "13800000034";

    @Before
    public void setUp() {
        serve();
        login(PHONE);
    }

    @Test
    public void listDetailExchange() {
        UserCouponsActivity coupons = open(UserCouponsActivity.class);
        // Waits for the first load before reading the inner ListView of the pull-to-refresh
        // wrapper.
        waitFor(() -> screen(coupons).contains("新人专享券"));
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.lv_coupons)).getRefreshableView();
        assertTrue(screen(list), screen(list).contains("新人专享券") && screen(list).contains("10"));

        // the detail of the first coupon
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // follow opens the activity the item click started. The click position is the header
        // count, which makes it the first coupon row, not a header.
        Activity detail = follow(coupons);
        assertTrue(detail instanceof CouponDetailActivity);
        assertEquals("10" + detail.getString(R.string.yuan), text(detail, R.id.tv_coupon_detail_value));
        assertEquals(detail.getString(R.string.money_coupon_status_unused), text(detail, R.id.tv_coupon_detail_status));
        // Kept to pay the order with later in this test.
        String code = text(detail, R.id.tv_coupon_detail_code);

        // exchange: a wrong code is refused, a right one adds a coupon
        click(coupons, R.id.common_text_right);
        // The coupon list's right-hand title text starts the exchange screen.
        Activity exchange = follow(coupons);
        assertTrue(exchange instanceof CouponExchangeActivity);
        type(exchange, R.id.edit_coupon_code, "NOSUCH");
        click(exchange, R.id.btn_coupon_exchange);
        waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the exchange screen open for another try.
        assertFalse(exchange.isFinishing());
        type(exchange, R.id.edit_coupon_code, "WELCOME10");
        click(exchange, R.id.btn_coupon_exchange);
        assertTrue(waitFor(exchange::isFinishing));
        // After a successful exchange the list refreshes and holds the new coupon as well.
        assertTrue(waitFor(() -> screen(list).contains("兑换优惠券")));

        // the first coupon used on a finished trip moves to the other tab
        String order = CreditCardTest.placeOrder(PHONE, "2", "0", code);
        // Six advances take the order to status 9, the finished trip, which is what moves the
        // coupon out of the usable tab.
        for (int i = 0; i < 6; i++) Backend.advance(order);
        assertEquals("9", Backend.orderStatus(order));
        // The other tab reuses the same ListView, so the reference taken earlier shows its
        // content.
        click(coupons, R.id.btn_over_time_coupon);
        waitFor(() -> screen(list).contains("新人专享券"));
        // The used coupon must be listed there, while the exchanged one, still unused, must not.
        assertTrue(screen(list), screen(list).contains("新人专享券") && !screen(list).contains("兑换优惠券"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
