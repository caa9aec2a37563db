/*
 * Shows the amount available for invoice withdrawal and sends the user on to the check screen or
 * the history list. Each onResume calls getInvoiceValue, which shows a loading dialog and asks the
 * server for the quota. On success it stores the InvoiceDto, sets isGetValue and writes the
 * formatted amount into tv_value; both failure callbacks clear the flag and show a toast. onClick
 * reads that shared state: the btn_check path opens InvoiceCheckActivity only when a response is
 * held and the latest completed request succeeded.
 */
package com.quavivia.client.account.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.account.beans.InvoiceDto;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;

import java.text.DecimalFormat;

/**
 * 发票提现界面
 */

public class InvoiceActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set true by onSuccess and false by either failure callback; it stays true while a refresh
     * after an earlier success is still in flight.
     */
    private boolean isGetValue = false;

    /**
     * Last response passed to onSuccess; the failure callbacks leave it unchanged, which is why
     * onClick also checks isGetValue.
     */
    private InvoiceDto invoiceDto;
    // 提现入口
    private RelativeLayout btn_Invoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_invoice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the amount whenever the screen comes
        // back, for example after returning from the check or history screen.
        getInvoiceValue();
    }

    /**
     * Handlers are bound by the method name string "onClick", so the public onClick(View) below
     * must keep that name and signature.
     */
    @Override
    protected void initView() {
        ((AQuery) aQuery.id(R.id.common_title_bottom_line)).visibility(View.GONE);

        ((AQuery) (aQuery.find(R.id.common_text_title).textColor(Color.WHITE))).text(R.string.myinvoice);
        ((AQuery) (aQuery.find(R.id.common_text_right).textColor(Color.WHITE).text(R.string.invoice_history)))
                .clicked(this, "onClick");
        // RelativeLayout 提现入口
        aQuery.find(R.id.btn_check).clicked(this, "onClick");

        aQuery.find(R.id.common_layout_title).background(R.color.green_c682);
        aQuery.find(R.id.common_title_line).backgroundColor(Color.WHITE);
        aQuery.find(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_icon_back_w);

    }

    @Override
    protected void initData() {
    }

    /**
     * On KitKat and later the window gets translucent status and navigation bars and the
     * layout_statusbar view is made visible; on older versions that view is hidden.
     */
    public void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 布局文件 有 toolbar 情况下的设置
            ((AQuery) aQuery.find(R.id.layout_statusbar)).visibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            ((AQuery) aQuery.find(R.id.layout_statusbar)).visibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    public void onClick(View v) {
        Bundle mBundle = new Bundle();
        Intent iHis, iCheck;
        switch (v.getId()) {
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.btn_check:
                if (invoiceDto == null) {
                    Toast.makeText(this, getResources()
                            .getString(R.string.except_notice), Toast.LENGTH_SHORT).show();
                } else {
                    // If the latest fetch did not succeed, the tap does nothing and shows no
                    // message.
                    if (isGetValue) {
                        iCheck = new Intent(this, InvoiceCheckActivity.class);
                        // The amount travels twice: as a plain extra under INVOICE_NOTICE and
                        // inside the serialized InvoiceDto under the key "InvoiceDto".
                        iCheck.putExtra(GlobalConstants.INVOICE_NOTICE, invoiceDto.getAmount());
                        mBundle.putSerializable("InvoiceDto", invoiceDto);
                        iCheck.putExtras(mBundle);
                        startActivity(iCheck);
                        overridePendingTransition(R.anim.slide_right_in,
                                R.anim.slide_left_out);
                    }
                }
                break;
            case R.id.common_text_right:
                iHis = new Intent(this, InvoiceHistoryActivity.class);
                startActivity(iHis);
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
                break;
            default:
                break;
        }

    }

    /**
     * 获取可提现金额
     */
    private void getInvoiceValue() {
        // Every callback below dismisses this dialog, so any new callback must do the same or the
        // dialog stays up.
        loadingDialogShow(true);
        AAClientProtocol.getInvoicesQuotaTask(aQuery, "", "", "", InvoiceDto.class, new HttpCallBack<InvoiceDto>() {
            @Override
            public void onSuccess(InvoiceDto include) {
                isGetValue = true;
                invoiceDto = include;

                // "###.00" 对小于1的金额不输出整数位的0，需手动补上
                DecimalFormat df2 = new DecimalFormat("###.00");
                if ("0".equals(invoiceDto.getAmount())) {
                    ((AQuery) aQuery.id(R.id.tv_value)).text("¥0.00");
                } else {
                    // The amount is scaled by 100 only to test for values under 1. "12.3" gives
                    // 1230 and is shown as "¥12.30"; "0.5" gives 50, df2 yields ".50", and the
                    // prefix turns it into "¥0.50".
                    double value = 100 * Double.valueOf(invoiceDto.getAmount());
                    if (value >= 100) {
                        ((AQuery) aQuery.id(R.id.tv_value)).text("¥" + df2.format(
                                Double.valueOf(invoiceDto.getAmount())));
                    } else {
                        ((AQuery) aQuery.id(R.id.tv_value)).text("¥0" + df2.format(
                                Double.valueOf(invoiceDto.getAmount())));
                    }
                }
                loadingDialogDismiss();
            }

            @Override
            public void taskExcept(String msg, int resultType) {
                isGetValue = false;
                loadingDialogDismiss();
                // A task failure shows the message supplied with the callback, while netExcept
                // below shows the generic except_notice string.
                Toast.makeText(InvoiceActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netExcept(String msg, int resultType) {
                isGetValue = false;
                loadingDialogDismiss();
                Toast.makeText(InvoiceActivity.this, getResources().getString(R.string.except_notice), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

}
