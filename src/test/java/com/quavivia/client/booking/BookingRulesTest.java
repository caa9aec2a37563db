package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.CreditCardActivity;
import com.quavivia.client.order.activities.AirportOrdersActivity;
import com.quavivia.client.order.activities.CarRentalActivity;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.activities.ReserveOrderActivity;
import com.quavivia.client.user.activities.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The harmless mistakes the booking forms check and the debt replies routed to the wallet. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

    @Before
    public void setUp() {
        serve();
        Forms.home("13800000099");
    }

    @Test
    public void noTimeThenNoDestinationAreRefusedBeforeAnyOrder() {
        ReserveOrderActivity form = open(ReserveOrderActivity.class, Forms.fromHome(ReserveOrderActivity.class));
        Forms.address(1004, "天安门", 39.9087, 116.3975);
        click(form, R.id.submit);
        assertEquals(form.getString(R.string.timeisnull), Forms.toast());
        Forms.pickTime(form);
        settle(1000); // the submit button drops a second tap within a second
        click(form, R.id.submit);
        assertEquals(form.getString(R.string.getoffaddressisnull), Forms.toast());
        assertNull(started(form));
    }

    @Test
    public void emptyBalanceRoutesToRechargeCardOrFaceToFace() {
        ReserveOrderActivity form = open(ReserveOrderActivity.class, Forms.fromHome(ReserveOrderActivity.class));
        Forms.pickTime(form);
        Forms.address(1004, "天安门", 39.9087, 116.3975);
        Forms.address(1005, "北京西站", 39.8946, 116.3220);
        click(form, R.id.submit);
        assertTrue(waitFor(() -> dialog() != null));
        Dialog debt = dialog();
        assertTrue(screen(debt.getWindow().getDecorView()), screen(debt.getWindow().getDecorView()).contains("余额不足"));
        Forms.press(form.getString(R.string.recharge));
        Intent next = started(form);
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ReserveOrderActivity", next.getStringExtra("go_to_the_car"));

        // an airport pickup may be guaranteed by a card instead (135004)
        airportToCard("绑定信用卡");

        // a rental may be paid face to face (135003): choosing it books the order
        rentFaceToFace("余额不足");
    }

    /** Submits an airport pickup and takes the card offer of the dialog saying offer: the card screen opens. */
    private static void airportToCard(String offer) {
        AirportOrdersActivity airport = open(AirportOrdersActivity.class, Forms.fromHome(AirportOrdersActivity.class));
        settle(1500);
        Forms.airportPickup(airport).findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> dialog() != null && screen(dialog().getWindow().getDecorView()).contains(offer)));
        Forms.press(airport.getString(R.string.bind_card));
        assertEquals(CreditCardActivity.class.getName(), started(airport).getComponent().getClassName());
    }

    /** Submits a day rental, takes the face-to-face offer of the dialog saying offer, submits again: booked, paid in person. */
    private static void rentFaceToFace(String offer) {
        CarRentalActivity rental = open(CarRentalActivity.class, Forms.fromHome(CarRentalActivity.class));
        settle(1500);
        View day = Forms.dayRental(rental);
        day.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> dialog() != null && screen(dialog().getWindow().getDecorView()).contains(offer)));
        Forms.press(rental.getString(R.string.dangmianfu));
        settle(1000);
        day.findViewById(R.id.submit).performClick();
        Intent booked = Forms.submitted(rental);
        assertEquals(OrderTrackingActivity.class.getName(), booked.getComponent().getClassName());
        assertEquals("2/0", Backend.orderPayer(booked.getStringExtra("UserOrder")));
    }

    @Test
    public void oneKeyFastOrderSwitchIsForMembersOnly() {
        // the home screen located the user, and the system granted location
        com.quavivia.client.network.utils.ShareFavors.getInstance().put("LOCATION_GAO_DE", "yes");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.app.Activity settings = open(com.quavivia.client.seting.activities.SettingMainActivity.class);
        click(settings, R.id.switch_setting);
        dialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(waitFor(() -> "一键叫车仅对会员开放".equals(Forms.toast())));
        assertNotEquals("1", com.quavivia.client.network.utils.ShareFavors.getInstance().get("ONE_KEY_FAST_ORDER"));
        assertFalse(((android.widget.CompoundButton) settings.findViewById(R.id.switch_setting)).isChecked());
    }

    @Test
    public void unpaidFareRoutesToPayTheDebtCardOrFaceToFace() {
        Forms.topUp("1");
        ReserveOrderActivity form = open(ReserveOrderActivity.class, Forms.fromHome(ReserveOrderActivity.class));
        Forms.pickTime(form);
        Forms.address(1004, "天安门", 39.9087, 116.3975);
        Forms.address(1005, "北京西站", 39.8946, 116.3220);
        click(form, R.id.submit);
        String first = Forms.submitted(form).getStringExtra("UserOrder");
        // the driver works the ride to its end; 1 yuan of balance does not cover the fare
        while (!"10".equals(Backend.orderStatus(first)) && !"9".equals(Backend.orderStatus(first))) Backend.advance(first);
        assertEquals("10", Backend.orderStatus(first));
        settle(1000);
        click(form, R.id.submit);
        assertTrue(waitFor(() -> dialog() != null && screen(dialog().getWindow().getDecorView()).contains("欠款")));
        Forms.press(form.getString(R.string.pay_debt));
        Intent next = started(form);
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        // the wallet and the user centre show what is owed: the fare (38.7 less the 10-yuan coupon) less the 1 yuan of balance
        RechargeActivity recharge = open(RechargeActivity.class, next);
        assertTrue(waitFor(() -> screen(recharge).contains(recharge.getString(R.string.debt_account) + " | 27.7 yuan")));
        TextView owed = open(com.quavivia.client.user.activities.UserMainActivity.class).findViewById(R.id.tv_balance);
        assertTrue(waitFor(() -> (recharge.getString(R.string.wait_pay) + "¥27.70").equals(owed.getText().toString())));

        // for an airport pickup the debt may be settled by binding a card (135006)
        airportToCard("欠款");

        // a rental is still booked when paid face to face (135005)
        rentFaceToFace("欠款");

        // a voucher redeemed from the wallet pays the fare
        Backend.addVoucher("DEBT30", "30");
        click(recharge, R.id.common_text_right);
        android.app.Activity voucher = follow(recharge);
        type(voucher, R.id.et_voucher_code, "DEBT30");
        click(voucher, R.id.btn_exchange_voucher);
        assertTrue(waitFor(() -> "9".equals(Backend.orderStatus(first))));
    }
}
