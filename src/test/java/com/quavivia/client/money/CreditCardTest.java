/*
 * Binds a card end to end and supplies the order helpers the other money tests reuse. The test
 * goes through the card screen, a simulated card.io scan and the bind form with an SMS code read
 * from the backend. It continues to the success page and back to the card screen, then places an
 * order and checks that unbinding is refused while it runs. placeOrder calls the client protocol
 * directly, first for an order token and then to create the order. Reply is the callback base that
 * writes failures into an array the callers poll.
 */
package com.quavivia.client.money;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.BindCreditActivity;
import com.quavivia.client.account.activities.BindCreditSuccessActivity;
import com.quavivia.client.account.activities.CreditCardActivity;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.beans.OrderId;
import com.quavivia.client.order.beans.OrderToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/** Job 33: scan a card, phone and code bind it, the bound card is shown; unbinding is refused while an order runs. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {
    static final String PHONE = "13800000033", CARD_PHONE = "13900001111";

    @Before
    public void setUp() {
        serve();
        login(PHONE);
    }

    @Test
    public void bindShowAndUnbind() {
        CreditCardActivity card = open(CreditCardActivity.class);
        // A fresh account starts with the no-card layout showing.
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_no_card).getVisibility());
        // scan with card.io
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(card, R.id.bandCard);
        Intent scan = started(card);
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        CreditCard scanned = new CreditCard();
        scanned.cardNumber = "4111111111111111";
        // The scanner never runs; its result is handed back as card.io would return it, carrying a
        // test number ending in 1111.
        shadowOf(card).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, scanned));
        click(card, R.id.id_btn_next_bingcredit);
        waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
        Activity bind = follow(card);
        assertTrue(bind instanceof BindCreditActivity);
        // The bind screen must show the last four digits and the scheme looked up for the number.
        assertTrue(screen(bind), screen(bind).contains("尾号1111") && screen(bind).contains("VISA"));

        // phone and the code sent to it
        type(bind, R.id.id_et_time_bindcredit, "1230");
        type(bind, R.id.id_et_cvn2_bindcredit, "123");
        type(bind, R.id.id_et_name_bindcredit, "张三");
        type(bind, R.id.id_et_iscard_bindcredit, "110101199001011234");
        // The card's phone differs from the login phone; the code is sent to this one.
        type(bind, R.id.id_et_number_bindcredit, CARD_PHONE);
        click(bind, R.id.id_btn_getcode_bindcredit);
        // The backend records each code it sends, so the test reads it there instead of from a
        // real SMS.
        assertTrue(waitFor(() -> Backend.smsCode(CARD_PHONE) != null));
        type(bind, R.id.id_et_code_bindcredit, Backend.smsCode(CARD_PHONE));
        click(bind, R.id.id_btn_commit_bingcredit);
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Activity success = follow(bind);
        assertTrue(success instanceof BindCreditSuccessActivity);
        // From the success page the right title text returns to a card screen, which loads the
        // bound card asynchronously.
        click(success, R.id.common_text_right);
        Activity bound = follow(success);
        waitFor(() -> bound.findViewById(R.id.layout_have_card).getVisibility() == View.VISIBLE);
        assertTrue(screen(bound), screen(bound).contains("尾号1111") && screen(bound).contains("VISA"));

        // unbinding is refused while an order is unfinished
        placeOrder(PHONE, "1", "0", "");
        // The order placed just above is never advanced, so it is still unfinished when unbinding
        // is tried.
        click(bound, R.id.common_btn_right);
        // Picks unbind in the pop-up, then presses the negative button of the dialog that follows.
        // The refusal is expected as a new dialog that mentions the unfinished order and offers to
        // show it.
        dialog().findViewById(R.id.tv_unitecard_unite_card_pop).performClick();
        dialog().findViewById(R.id.dialog_negative).performClick();
        waitFor(() -> dialog() != null && screen(dialog().getWindow().getDecorView()).contains("未完成"));
        assertTrue(screen(dialog().getWindow().getDecorView()).contains(bound.getString(R.string.see_order)));
        dialog().findViewById(R.id.dialog_positive).performClick(); // Cancel
        // Cancelling must leave no dialog and the card still bound.
        assertNull(dialog());
        assertTrue(screen(bound).contains("尾号1111"));
    }

    /** Places an order now, from Tiananmen to Beijing South, through the app's protocol; returns its id. */
    static String placeOrder(String phone, String payMethod, String deptId, String coupon) {
        // token and id are arrays so the callbacks, which run later, can write results the waits
        // read. id[1] receives a failure message from Reply.
        AQuery aq = new AQuery(RuntimeEnvironment.getApplication());
        String[] token = {null}, id = {null, null};
        AAClientProtocol.getOrderTokenTask(aq, OrderToken.class, new Reply<OrderToken>(id) {
            public void onSuccess(OrderToken t) {
                token[0] = t.getOrder_token();
            }
        });
        // Order creation needs the token, so the two calls have to run in this order.
        waitFor(() -> token[0] != null);
        // Most positional arguments are fixed or empty. Only phone, payMethod, deptId and coupon
        // vary with the caller, as the payer and coupon tests use them.
        AAClientProtocol.orderCreateTask(aq, OrderId.class, token[0], "105_1", "天安门", "116.3974", "39.9087", "android", "86",
                phone, "116.3974", "39.9087", payMethod, "", "北京南站", "116.3786", "39.8650", "", "", "", "", "0", "0", coupon, "",
                deptId, "", "", "天安门", "北京南站", "", 0, "", "", "", "", "", "", "", "", "010", new Reply<OrderId>(id) {
                    public void onSuccess(OrderId o) {
                        id[0] = o.getOrder_id();
                    }
                });
        // Waits for either outcome; a refusal becomes an exception carrying the backend's code and
        // message.
        waitFor(() -> id[0] != null || id[1] != null);
        if (id[0] == null) throw new IllegalStateException("order refused: " + id[1]);
        return id[0];
    }

    /**
     * Callback base for the protocol calls: subclasses supply onSuccess and write slot 0, while
     * both failure kinds write a message into out[1].
     */
    abstract static class Reply<T> implements HttpCallBack<T> {
        final String[] out;

        Reply(String[] out) {
            this.out = out;
        }

        /**
         * A server refusal records the code first; for example code 1 with msg "x" gives "1 x".
         */
        public void taskExcept(String msg, int code) {
            out[1] = code + " " + msg;
        }

        /**
         * A network failure drops the code and is marked with a net prefix.
         */
        public void netExcept(String msg, int code) {
            out[1] = "net " + msg;
        }
    }
}
