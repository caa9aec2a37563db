/*
 * Checks the refusals and results the money flows depend on, each test starting from a fresh login
 * on its own number. Payment results reach RechargeActivity as the activity result of the payment
 * plugin it starts. Vouchers and cards go through their screens against the backend. Each refusal
 * is read from the latest toast or dialog, and the test also checks that no next screen started
 * and the balance or card state stayed the same.
 */
package com.quavivia.client.money;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.BindCreditActivity;
import com.quavivia.client.account.activities.CreditCardActivity;
import com.quavivia.client.user.activities.RechargeActivity;
import com.quavivia.client.user.activities.RechargeSuccessActivity;
import com.quavivia.client.user.activities.VoucherExchangeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the money jobs rest on: payment results, refused vouchers, refused cards and codes. */
@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest {
    static final String PHONE = "13800000036";

    @Before
    public void setUp() {
        serve();
        login(PHONE);
    }

    /** The UnionPay plugin's answer decides: only "success" (which here only a test can give) leads to the success page. */
    @Test
    public void unionPayResultDecidesSuccess() {
        RechargeActivity recharge = open(RechargeActivity.class);
        // The third payment row is the one whose confirm starts an external activity for a result.
        click(recharge, R.id.rl_pay_method3);
        click(recharge, R.id.btn_confirm_pay);
        settle(500);
        Intent plugin = started(recharge);
        // The same captured intent is answered twice: "fail" gives the pay_fail toast and starts
        // nothing, then "success" opens the success page.
        shadowOf(recharge).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        assertEquals(recharge.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertNull(started(recharge));

        shadowOf(recharge).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        Activity success = follow(recharge);
        assertTrue(success instanceof RechargeSuccessActivity);
        // The success page must format the recharge amount with recharge_amount_content, with 50
        // as the amount.
        assertTrue(screen(success), screen(success).contains(success.getString(R.string.recharge_amount_content, "50")));
    }

    /** A wrong voucher code is refused with the server's reason, a used one is not credited twice. */
    @Test
    public void voucherRefusals() {
        VoucherExchangeActivity voucher = open(VoucherExchangeActivity.class);
        // The exchange button stays disabled until a code is typed.
        assertFalse(voucher.findViewById(R.id.btn_exchange_voucher).isEnabled());
        type(voucher, R.id.et_voucher_code, "NOSUCH");
        click(voucher, R.id.btn_exchange_voucher);
        assertTrue(waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast())));
        type(voucher, R.id.et_voucher_code, "VC50");
        click(voucher, R.id.btn_exchange_voucher);
        // A credited voucher confirms in a dialog, and the backend balance then holds its 50.
        waitFor(() -> dialog() != null);
        assertEquals("50", Backend.balance(PHONE));

        VoucherExchangeActivity again = open(VoucherExchangeActivity.class);
        // The lower-case form must still be recognised as the used voucher, so it is refused with
        // voucher_used and the balance stays 50.
        type(again, R.id.et_voucher_code, "vc50");
        click(again, R.id.btn_exchange_voucher);
        assertTrue(waitFor(() -> again.getString(R.string.voucher_used).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("50", Backend.balance(PHONE));
    }

    /** A short number is refused before the lookup, an unknown card by the lookup, a wrong SMS code by the bind. */
    @Test
    public void cardRefusals() {
        CreditCardActivity card = open(CreditCardActivity.class);
        // Five digits are refused at once with credit_number_error.
        type(card, R.id.id_et_creditnumber_bindcredit, "41111");
        click(card, R.id.id_btn_next_bingcredit);
        assertEquals(card.getString(R.string.credit_number_error), ShadowToast.getTextOfLatestToast());
        type(card, R.id.id_et_creditnumber_bindcredit, "9999888877776666");
        click(card, R.id.id_btn_next_bingcredit);
        // A number the lookup does not know gets verify_bind_card, and no bind screen starts.
        assertTrue(waitFor(() -> card.getString(R.string.verify_bind_card).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(started(card));

        // The bind screen is opened directly with pan and bankName extras, skipping the lookup.
        Intent intent = new Intent(card, BindCreditActivity.class).putExtra("pan", "5500000000000004").putExtra("bankName", "MasterCard");
        Activity bind = open(BindCreditActivity.class, intent);
        type(bind, R.id.id_et_time_bindcredit, "1230");
        type(bind, R.id.id_et_cvn2_bindcredit, "123");
        type(bind, R.id.id_et_name_bindcredit, "张三");
        type(bind, R.id.id_et_iscard_bindcredit, "110101199001011234");
        type(bind, R.id.id_et_number_bindcredit, "13900003333");
        click(bind, R.id.id_btn_getcode_bindcredit);
        assertTrue(waitFor(() -> Backend.smsCode("13900003333") != null));
        // Types a code that cannot match: 111111 if the sent code happens to be 000000, otherwise
        // 000000.
        type(bind, R.id.id_et_code_bindcredit, "000000".equals(Backend.smsCode("13900003333")) ? "111111" : "000000");
        click(bind, R.id.id_btn_commit_bingcredit);
        // The wrong code is refused in a dialog and no page follows; the card screen opened
        // afterwards must still show no card.
        assertTrue(waitFor(() -> dialog() != null && screen(dialog().getWindow().getDecorView()).contains("验证码错误")));
        assertNull(started(bind));
        CreditCardActivity after = open(CreditCardActivity.class);
        settle(500);
        assertEquals(View.VISIBLE, after.findViewById(R.id.layout_no_card).getVisibility());
    }
}
