/*
 * Shows the user's invoice history in a pull-to-refresh list, loaded ten records at a time from
 * the server, and opens the detail screen for a tapped record. initView wires up the list, its
 * adapter and the refresh listeners. initData, both pull directions and the retry link all go
 * through getInvoiceHistory, which sends currentPage * 10 as the start offset. The callbacks read
 * currentPage to decide whether to replace the rows (page 0) or append to them. They also use it
 * to decide whether an empty or failed response swaps the list for the empty or error panel. The
 * adapter renders straight from the list field, so changes to that list are followed by
 * notifyDataSetChanged.
 */
package com.quavivia.client.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.beans.InvoiceHistoryDto;
import com.quavivia.client.account.beans.InvoiceHistoryListDto;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshBase;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshListView;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 开票历史界面
 *
 */
public class InvoiceHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Created once in initView over the same list instance, so later updates must mutate that list
     * rather than assign a new one.
     */
    private CommonAdapter adapter = null;
    /**
     * Holds every row loaded so far across pages; onItemClick also reads records from it by
     * position.
     */
    private List<InvoiceHistoryDto> list = new ArrayList<InvoiceHistoryDto>();  //开票记录列表集合
    /**
     * Zero-based page number; the request offset is currentPage * 10, so page 2 asks for records
     * starting at 20. Pull-down, retry and initData reset it to 0, while pull-up increments it
     * before requesting.
     */
    int currentPage = 0;   //当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_invoice_history);
    }

    @Override
    protected void initView() {
        // AQuery binds the click to the method named "onClick" by name, so renaming that method
        // silently breaks the back button.
        aQuery.find(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_title_back);
        aQuery.id(R.id.common_text_title).text(getResources().getString(R.string.invoice_history)).textColorId(R.color.text_black);
        // The error panel's message gets a clickable part that reloads the first page.
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.net_error_click_again));
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Link colour, white background and no underline make the clickable part look like
                // plain coloured text instead of the default link style.
                ds.setColor(getResources().getColor(R.color.blue_1577cc));
                ds.bgColor = getResources().getColor(R.color.white);
                ds.setUnderlineText(false);    //去除超链接的下划线
            }

            @Override
            public void onClick(View widget) {
                // Retrying restarts at page 0, so a successful response replaces the rows instead
                // of appending.
                currentPage = 0;
                getInvoiceHistory(currentPage * 10);
            }
        }, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        aQuery.id(R.id.tv_error_content).getTextView().setText(builder);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan; without it
        // the retry text cannot be clicked.
        aQuery.id(R.id.tv_error_content).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
        aQuery.id(R.id.tv_empty_content).getTextView().setText(getString(R.string.no_invoice_msg));
        aQuery.id(R.id.tv_empty_content).getTextView().setMovementMethod(LinkMovementMethod.getInstance());

        ((PullToRefreshListView) aQuery.id(R.id.lv_invoice_history).getView()).setOnItemClickListener(this);
        ((PullToRefreshListView) aQuery.id(R.id.lv_invoice_history).getView()).setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new CommonAdapter<InvoiceHistoryDto>(InvoiceHistoryActivity.this, R.layout.list_item_invoice_hty, list) {
            @Override
            public void convert(CommonViewHolder helper, InvoiceHistoryDto item, int position) {
                // "##0.00" always gives two decimals and at least one integer digit, so an amount
                // of "5" shows as "5.00" and "1234.5" as "1234.50".
                DecimalFormat df = new DecimalFormat("##0.00");
                ((TextView) helper.getView(R.id.tv_pay_type)).setText(item.getTitle());
                ((TextView) helper.getView(R.id.tv_created_at)).setText(item.getCreated_at());
                ((TextView) helper.getView(R.id.tv_amount)).setText(df.format(Double.valueOf(item.getAmount())) + "元");

                //1-纸质发票,2-电子发票
                if ("1".equals(item.getIs_paper())) {
                    ((TextView) helper.getView(R.id.tv_invoicetype_paper_electronic)).setText(getResources().getString(R.string.paper_invoice));
                    // Paper invoices take their label from status: 0, 1 and 2 each map to their
                    // own text and colour.
                    if (!TextUtils.isEmpty(item.getStatus())) {
                        int status = Integer.parseInt(list.get(position).getStatus());
                        switch (status) {
                            case 0:
                                ((TextView) helper.getView(R.id.tv_status)).setText(getResources().getString(R.string.invoice_status_1));
                                ((TextView) helper.getView(R.id.tv_status)).setTextColor(getResources().getColor(R.color.incoice_type_3));
                                break;
                            case 1:
                                ((TextView) helper.getView(R.id.tv_status)).setText(getResources().getString(R.string.invoice_status_2));
                                ((TextView) helper.getView(R.id.tv_status)).setTextColor(getResources().getColor(R.color.incoice_type_1));
                                break;
                            case 2:
                                ((TextView) helper.getView(R.id.tv_status)).setText(getResources().getString(R.string.invoice_status_3));
                                ((TextView) helper.getView(R.id.tv_status)).setTextColor(getResources().getColor(R.color.incoice_type_2));
                                break;
                        }
                    }
                } else if ("2".equals(item.getIs_paper())) {
                    ((TextView) helper.getView(R.id.tv_invoicetype_paper_electronic)).setText(getResources().getString(R.string.electronics_invoice));
                    // Electronic invoices take their label from electronic_status: 1 is in
                    // progress, 2 and 4 share the issued label, and 3 is the failure label.
                    if (!TextUtils.isEmpty(item.getElectronic_status())) {
                        int status = Integer.parseInt(item.getElectronic_status());
                        switch (status) {
                            case 1:
                                ((TextView) helper.getView(R.id.tv_status)).setText(getResources().getString(R.string.kaipiaoing));
                                ((TextView) helper.getView(R.id.tv_status)).setTextColor(getResources().getColor(R.color.incoice_type_2));
                                break;
                            case 2:
                            case 4:
                                ((TextView) helper.getView(R.id.tv_status)).setText(getResources().getString(R.string.yikai_invoice));
                                ((TextView) helper.getView(R.id.tv_status)).setTextColor(getResources().getColor(R.color.incoice_type_1));
                                break;
                            case 3:
                                ((TextView) helper.getView(R.id.tv_status)).setText(getResources().getString(R.string.kaipiao_fail));
                                ((TextView) helper.getView(R.id.tv_status)).setTextColor(getResources().getColor(R.color.incoice_type_3));
                                break;
                        }
                    }
                }
            }
        };
        ((PullToRefreshListView) aQuery.id(R.id.lv_invoice_history).getView()).setAdapter(adapter);
        ((PullToRefreshListView) aQuery.id(R.id.lv_invoice_history).getView()).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over at page 0, so the success callback clears the old rows
                // before adding the fresh ones.
                currentPage = 0;
                getInvoiceHistory(currentPage * 10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next block of ten; from page 1 this requests offset 20.
                currentPage = currentPage + 1;
                getInvoiceHistory(currentPage * 10);
            }
        });
    }

    @Override
    protected void initData() {
        // First load when the screen opens, always from page 0.
        currentPage = 0;
        getInvoiceHistory(currentPage * 10);
    }

    /**
     * 开票记录获取(每页为10条，传递当前页的数字*10即可)
     * @param page_index 起始条数(当前页*10)
     */
    private void getInvoiceHistory(int page_index) {
        // The loading dialog is dismissed again in every callback that reports a result or an
        // error.
        loadingDialogShow(false);
        // Page size "10" and the offset are passed as strings; the remaining three string
        // arguments are sent empty.
        AAClientProtocol.getInvoiceHis_(aQuery, InvoiceHistoryListDto.class, "10", page_index + "", "", "", "", new HttpCallBack<InvoiceHistoryListDto>() {
            @Override
            public void onSuccess(InvoiceHistoryListDto data) {
                loadingDialogDismiss();
                ((PullToRefreshListView) aQuery.id(R.id.lv_invoice_history).getView()).onRefreshComplete();
                try {
                    List<InvoiceHistoryDto> list_data = data.getInvoice_list();
                    if (list_data != null) {
                        if (list_data.size() > 0) {
                            // Only a page-0 response clears the rows; later pages are appended
                            // below the existing ones.
                            if (currentPage == 0) {
                                list.clear();
                            }
                            list.addAll(list_data);
                            adapter.notifyDataSetChanged();
                            aQuery.id(R.id.lv_invoice_history).visibility(View.VISIBLE);
                            aQuery.id(R.id.ll_empty).visibility(View.INVISIBLE);
                            aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
                        } else {
                            // An empty later page leaves the current rows and panels as they are;
                            // only an empty first page shows the empty panel.
                            if (currentPage == 0) {
                                aQuery.id(R.id.lv_invoice_history).visibility(View.INVISIBLE);
                                aQuery.id(R.id.ll_empty).visibility(View.VISIBLE);
                                aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while applying the response is only printed, and the screen
                    // keeps its previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(List<InvoiceHistoryListDto> data) {

            }

            @Override
            public void taskExcept(String msg, int status) {
                loadingDialogDismiss();
                ((PullToRefreshListView) aQuery.id(R.id.lv_invoice_history).getView()).onRefreshComplete();
                // A failure on page 0 clears the rows and shows the error panel with its retry
                // link. On later pages the loaded rows stay and only the toast appears.
                if (currentPage == 0) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    aQuery.id(R.id.lv_invoice_history).visibility(View.INVISIBLE);
                    aQuery.id(R.id.ll_empty).visibility(View.INVISIBLE);
                    aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
                }
                // Shows the message text that the server-side error callback supplied.
                Toast.makeText(InvoiceHistoryActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netExcept(String msg, int status) {
                // Handled the same way as taskExcept, except that the toast uses the generic
                // network error string.
                loadingDialogDismiss();
                ((PullToRefreshListView) aQuery.id(R.id.lv_invoice_history).getView()).onRefreshComplete();
                if (currentPage == 0) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    aQuery.id(R.id.lv_invoice_history).visibility(View.INVISIBLE);
                    aQuery.id(R.id.ll_empty).visibility(View.INVISIBLE);
                    aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
                }
                Toast.makeText(InvoiceHistoryActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netStatus(boolean isNetOn, boolean is2g3gOn) {

            }
        });
    }

    public void onClick(View v) {
        if (v.getId() == R.id.common_btn_exit) {
            finish();
            // Forward-style slide animation applied after closing the screen.
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(InvoiceHistoryActivity.this, InvoiceInfoActivity.class);
        Bundle bundle = new Bundle();
        // The record is stored as a Serializable under the key "InvoiceHistoryDto", which
        // InvoiceInfoActivity.getData reads back with the same key.
        bundle.putSerializable("InvoiceHistoryDto", list.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
