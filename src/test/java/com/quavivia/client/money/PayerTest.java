/*
 * Checks that the payer picked in AccountActivity is the one an order is placed with. The test
 * fetches the user info through the client protocol and opens AccountActivity with it and the
 * current payer as extras. It listens on EventBus for the AccountEvent the screen posts when
 * confirmed. Picking the company group must give method 3 and group 7, and picking the personal
 * row must give 1 and 0. The order placed with the group's values must be charged to the company,
 * leaving the personal balance at 0.
 */
package com.quavivia.client.money;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.order.activities.AccountActivity;
import com.quavivia.client.order.event.AccountEvent;
import com.quavivia.client.user.beans.Dlogin;
import com.quavivia.client.user.beans.UserInfoDto;
import com.ypy.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 31: the payer chosen in AccountActivity (personal or a company group) is the one the order is placed with. */
@RunWith(RobolectricTestRunner.class)
public class PayerTest {
    static final String PHONE = "13800000031";

    @Before
    public void setUp() {
        serve();
        login(PHONE);
        // Gives this user group 7 so AccountActivity has a company row to list.
        Backend.addGroup(PHONE, "7", "研发部");
    }

    @Test
    public void companyGroupPaysTheOrder() {
        // the booking form's account row opens AccountActivity with the user's info and the current payer
        Dlogin[] user = {null};
        // err is Reply's out array, written only on failure; the result itself lands in user[0].
        String[] err = {null, null};
        AAClientProtocol.getUserInfoTask(new AQuery(RuntimeEnvironment.getApplication()), UserInfoDto.class,
                new CreditCardTest.Reply<UserInfoDto>(err) {
                    public void onSuccess(UserInfoDto dto) {
                        user[0] = dto.getPassenger_info();
                    }
                });
        assertTrue(waitFor(() -> user[0] != null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class);
        // The extras give the personal payer as current: method 1, group 0, no group name.
        intent.putExtra("UserInfo", user[0]);
        intent.putExtra("pay_method", "1");
        intent.putExtra("pay_group_id", "0");
        intent.putExtra("pay_group_name", "");
        intent.putExtra("pay_from", "");
        AccountActivity account = open(AccountActivity.class, intent);
        String shown = screen(account);
        // The personal balance ¥0 and the group's name must both be shown.
        assertTrue(shown, shown.contains("¥0") && shown.contains("研发部"));
        assertEquals(android.view.View.GONE, account.findViewById(R.id.account).getVisibility()); // no card bound

        Chosen chosen = new Chosen();
        // Registered before confirming so the posted AccountEvent is caught in onEventMainThread.
        EventBus.getDefault().register(chosen);
        ListView groups = account.findViewById(R.id.listViewAccount);
        // The first row is the group added in setUp.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        click(account, R.id.common_text_right);
        // Confirming posts the event and finishes the screen.
        assertTrue(account.isFinishing());
        // Kept aside because chosen.event is overwritten by the next confirm.
        AccountEvent company = chosen.event;
        assertEquals("3", company.getPay_method());
        assertEquals("7", company.getPay_group_id());

        // personal again: the group is dropped
        AccountActivity again = open(AccountActivity.class, intent.putExtra("pay_method", "3").putExtra("pay_group_id", "7"));
        click(again, R.id.accountLayout);
        click(again, R.id.common_text_right);
        assertEquals("1", chosen.event.getPay_method());
        assertEquals("0", chosen.event.getPay_group_id());
        // Unregistered here so the subscriber does not outlive this check.
        EventBus.getDefault().unregister(chosen);

        // the order goes out with that payer; the company pays for the trip
        String order = CreditCardTest.placeOrder(PHONE, company.getPay_method(), company.getPay_group_id(), "");
        // The backend records the payer as method/group.
        assertEquals("3/7", Backend.orderPayer(order));
        for (int i = 0; i < 6; i++) Backend.advance(order);
        assertEquals("9", Backend.orderStatus(order));
        // After the trip the personal balance must still be 0, so the fare was not taken from it.
        assertEquals("0", Backend.balance(PHONE));
    }

    /**
     * Subscriber that keeps only the latest event, public so EventBus can reach its handler.
     */
    public static class Chosen {
        AccountEvent event;

        public void onEventMainThread(AccountEvent e) {
            event = e;
        }
    }
}
