/*
 * Drives the recharge screen from start to finish under Robolectric against the local backend.
 * setUp starts the server and logs one fixed phone in. A single test then walks the four payment
 * rows, a voucher exchange and the history, all on the same RechargeActivity instance. Each check
 * reads the latest toast or started intent, so the steps must run in this order. The balance is
 * read before and after the voucher, so only the voucher can account for the credit.
 */
package com.quavivia.client.money;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.user.activities.RechargeActivity;
import com.quavivia.client.user.activities.RechargeHistoryActivity;
import com.quavivia.client.user.activities.VoucherExchangeActivity;
import com.quavivia.client.user.activities.WebPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 32: recharge from the user centre: amounts and methods, the payment SDKs, a voucher, the history. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * The account every request here runs as; Backend.balance is read for the same number, so the
     * two must match.
     */
    static final String PHONE = "13800000032";

    @Before
    public void setUp() {
        serve();
        login(PHONE);
    }

    @Test
    public void recharge() {
        RechargeActivity recharge = open(RechargeActivity.class);
        // The screen text is captured once and reused by each check below, which also passes it as
        // the failure message.
        String shown = screen(recharge);
        // The amount list must offer 50 followed by the localized yuan unit.
        assertTrue(shown, shown.contains("50" + recharge.getString(R.string.yuan)));
        for (int s : new int[]{R.string.pay_wei_xin, R.string.pay_ali, R.string.pay_yin_lian, R.string.pay_pay_pal})
            assertTrue(shown, shown.contains(recharge.getString(s)));

        // WeChat: the SDK finds no WeChat app
        pick(recharge, R.id.rl_pay_method1);
        // With no WeChat app on the device, the pick ends in a toast and not a started activity.
        assertEquals(recharge.getString(R.string.wei_xin_toast_uninstalled), ShadowToast.getTextOfLatestToast());
        // Alipay without its app: the server's web page in WebPayActivity
        pick(recharge, R.id.rl_pay_method2);
        // The Alipay pick must start WebPayActivity with a url under the backend's /pay/page/
        // path.
        Intent web = started(recharge);
        assertEquals(WebPayActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(Backend.url() + "/pay/page/"));
        Activity page = open(WebPayActivity.class, web);
        // The opened page must load exactly the url it was handed, read back from the WebView's
        // shadow.
        assertEquals(web.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.mo_webView)).getLastLoadedUrl());
        assertTrue(screen(page).contains(page.getString(R.string.pay_ali)));
        // UnionPay: its plugin stand-in answers unpaid, the app says so
        pick(recharge, R.id.rl_pay_method3);
        Intent plugin = started(recharge);
        // classOf turns the started intent's component name into a class, so the plugin's activity
        // can be opened without naming it here.
        Activity upmp = open(classOf(plugin), plugin);
        // The plugin's result code and data are handed back to RechargeActivity by hand through
        // its shadow, which runs the screen's result handling.
        shadowOf(recharge).receiveResult(plugin, shadowOf(upmp).getResultCode(), shadowOf(upmp).getResultIntent());
        // An unpaid result is reported with the pay_cancel toast.
        assertEquals(recharge.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());
        // PayPal: the server's page in WebPayActivity
        pick(recharge, R.id.rl_pay_method4);
        assertEquals(WebPayActivity.class.getName(), started(recharge).getComponent().getClassName());
        // None of the four attempts completed, so the balance is still "0" before the voucher.
        assertEquals("0", Backend.balance(PHONE));

        // a voucher code credits the balance
        click(recharge, R.id.common_text_right);
        Activity voucher = follow(recharge);
        assertTrue(voucher instanceof VoucherExchangeActivity);
        type(voucher, R.id.et_voucher_code, "VC100");
        click(voucher, R.id.btn_exchange_voucher);
        // The exchange reply arrives asynchronously, so the test waits until its dialog is
        // showing.
        waitFor(() -> dialog() != null);
        assertTrue(screen(dialog().getWindow().getDecorView()).contains("100"));
        // VC100 credits 100: the balance goes from "0" to "100".
        assertEquals("100", Backend.balance(PHONE));

        // the history shows the confirmed recharge only
        click(recharge, R.id.recharge_history);
        Activity history = follow(recharge);
        assertTrue(history instanceof RechargeHistoryActivity);
        waitFor(() -> screen(history).contains("充值卡"));
        String rows = screen(history);
        // Only the voucher row with 100 may be listed; the UnionPay attempt, left unpaid, must not
        // appear.
        assertTrue(rows, rows.contains("充值卡") && rows.contains("100") && !rows.contains("银联"));
    }

    /** Selects a method's row and confirms. */
    private static void pick(RechargeActivity recharge, int row) {
        click(recharge, row);
        click(recharge, R.id.btn_confirm_pay);
        // Gives the confirm's work time to finish before the caller reads toasts or started
        // intents.
        settle(500);
    }

    /**
     * Maps an explicit intent to the Activity class it targets; a name that fails to load becomes
     * an IllegalStateException, failing the test.
     */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
