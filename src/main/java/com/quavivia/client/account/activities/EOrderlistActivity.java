/*
 * Pages through one month's orders from the server and sends a chosen subset by e-mail. The shown
 * month and the count of orders already loaded are the shared state. reload clears the list and
 * that count, getOrders asks for the page that starts at the count, and showOrders appends the
 * page and advances the count. The month buttons call reload, the more button calls getOrders
 * alone, and sendOrders joins the checked orders' ids into one request. Each request raises the
 * loading dialog, and each of its result callbacks dismisses it.
 */
package com.quavivia.client.account.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.adapter.EOrderlistAdapter;
import com.quavivia.client.account.beans.EOrder;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 可开票订单(快车订单)列表
 * Lists one month's orders (book_time "yyyy-MM") ten at a time; the checked orders are sent to an
 * e-mail address as an electronic itinerary.
 */
public class EOrderlistActivity extends BaseActivity {

    /**
     * Sent as the page size and also used to decide whether there is a further page: only a page
     * with this many orders or more keeps the more button visible.
     */
    private static final int PAGE_SIZE = 10;

    private EOrderlistAdapter adapter;
    /**
     * Starts at the current month. The month buttons step it, and every request formats it through
     * bookTime, so the list, the label and the send all refer to the same month.
     */
    private final Calendar month = Calendar.getInstance();
    /**
     * Counts the orders of the shown month loaded so far and is sent as the paging offset. After
     * two full pages it is 20, so the next request starts there.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_eorder_list);
    }

    @Override
    protected void initView() {
        // The handler is named by a string, so onClick must stay public under that name for these
        // buttons to reach it.
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_title_back);
        aQuery.id(R.id.common_text_title).text(R.string.invoice_order);
        aQuery.id(R.id.btn_month_prev).clicked(this, "onClick");
        aQuery.id(R.id.btn_month_next).clicked(this, "onClick");
        aQuery.id(R.id.btn_eorder_more).clicked(this, "onClick");
        aQuery.id(R.id.btn_eorder_send).clicked(this, "onClick");
        adapter = new EOrderlistAdapter(this);
        adapter.setOnItemChecked(new EOrderlistAdapter.OnItemChecked() {
            @Override
            public void onitemchecked(int count) {
                // The adapter reports how many rows are checked after each change, and the label
                // shows that count.
                aQuery.id(R.id.tv_eorder_count).text(getString(R.string.money_eorder_checked_count, count));
            }
        });
        aQuery.id(R.id.lv_eorder).adapter(adapter);
    }

    @Override
    protected void initData() {
        // reload uses the adapter created in initView, so initView must have run before this.
        reload();
    }

    private String bookTime() {
        // Locale.US keeps the digits and the "yyyy-MM" form the same whatever the device language
        // is.
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime());
    }

    /**
     * 重新从第一页加载当前月份
     */
    private void reload() {
        // Reset before getOrders reads it; otherwise the new month would be requested from the old
        // month's offset.
        offset = 0;
        adapter.clrearEOrder();
        adapter.notifyDataSetChanged();
        aQuery.id(R.id.tv_month).text(bookTime());
        // Clearing the rows drops their checks, so the checked count is reset to zero along with
        // them.
        aQuery.id(R.id.tv_eorder_count).text(getString(R.string.money_eorder_checked_count, 0));
        getOrders();
    }

    private void getOrders() {
        loadingDialogShow(false);
        AAClientProtocol.eOrderlist(aQuery, bookTime(), "" + PAGE_SIZE, "" + offset, EOrder.class, new HttpCallBack<EOrder>() {
            @Override
            public void onSuccess(List<EOrder> orders) {
                loadingDialogDismiss();
                showOrders(orders);
            }

            @Override
            public void onSuccess(EOrder order) {
                loadingDialogDismiss();
                // A single object is wrapped in a one-item list. A null answer becomes an empty
                // list, which hides the more button.
                List<EOrder> orders = new ArrayList<EOrder>();
                if (order != null) {
                    orders.add(order);
                }
                showOrders(orders);
            }

            @Override
            public void taskExcept(String errMsg, int code) {
                // A failure leaves the list and the offset as they were, so tapping more again
                // asks for the same page.
                loadingDialogDismiss();
                Toast.makeText(EOrderlistActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netExcept(String errMsg, int code) {
                loadingDialogDismiss();
                Toast.makeText(EOrderlistActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netStatus(boolean abort, boolean complete) {
            }
        }).execute(aQuery, false, -1);
    }

    private void showOrders(List<EOrder> orders) {
        // A null list changes neither the adapter nor the offset. A page of 7 after 10 loaded
        // raises the offset to 17 and hides the more button; a page of 10 keeps the button shown.
        if (orders != null) {
            adapter.addEorders(orders);
            offset += orders.size();
        }
        adapter.notifyDataSetChanged();
        // 满一页才可能还有下一页
        aQuery.id(R.id.btn_eorder_more).visibility(orders != null && orders.size() >= PAGE_SIZE ? View.VISIBLE : View.GONE);
        // The empty hint counts all loaded rows, not just this page, so an empty later page does
        // not show it.
        aQuery.id(R.id.tv_eorder_empty).visibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 发送选中订单到邮箱
     */
    private void sendOrders() {
        List<EOrder> checked = adapter.getCheckedItems();
        if (checked.isEmpty()) {
            Toast.makeText(this, R.string.money_eorder_choose_order, Toast.LENGTH_SHORT).show();
            return;
        }
        // The address is trimmed, so one made only of spaces counts as empty.
        String email = aQuery.id(R.id.edit_eorder_email).getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, R.string.invoice_toast_2, Toast.LENGTH_SHORT).show();
            return;
        }
        // Ids are joined by commas with no spaces, so orders 5, 8 and 13 give "5,8,13".
        StringBuilder ids = new StringBuilder();
        for (EOrder order : checked) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(order.getOrder_id());
        }
        loadingDialogShow(false);
        // The month currently shown is sent with the ids. Success only shows a toast and leaves
        // the list and its checks as they are.
        AAClientProtocol.eOrdersend(aQuery, ids.toString(), email, bookTime(), Object.class, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                loadingDialogDismiss();
                Toast.makeText(EOrderlistActivity.this, R.string.email_send_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<Object> result) {
                loadingDialogDismiss();
                Toast.makeText(EOrderlistActivity.this, R.string.email_send_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void taskExcept(String errMsg, int code) {
                loadingDialogDismiss();
                Toast.makeText(EOrderlistActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netExcept(String errMsg, int code) {
                loadingDialogDismiss();
                Toast.makeText(EOrderlistActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netStatus(boolean abort, boolean complete) {
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.btn_month_prev:
                // Calendar carries into the year, so stepping back from the first month of a year
                // lands on the last month of the year before.
                month.add(Calendar.MONTH, -1);
                reload();
                break;
            case R.id.btn_month_next:
                month.add(Calendar.MONTH, 1);
                reload();
                break;
            case R.id.btn_eorder_more:
                // Asks for the page after the orders already loaded; the offset is not reset here.
                getOrders();
                break;
            case R.id.btn_eorder_send:
                sendOrders();
                break;
            default:
                break;
        }
    }
}
