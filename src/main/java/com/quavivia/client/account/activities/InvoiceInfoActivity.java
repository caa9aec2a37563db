/*
 * Shows the details of one invoice record passed in by the history list and lets the user open the
 * resend screen for an issued electronic invoice. initView first calls getData to take the record
 * from the Intent. It then shows or hides sections based on use_type, email and is_paper, and
 * picks the status icon, colours and texts. Paper invoices use status for this and electronic ones
 * use electronic_status. Finally it fills in the plain text fields. onClick handles the back and
 * resend buttons, passing the invoice id and email on. initStatusBar colours a status bar strip by
 * the paper status and makes the system bars translucent.
 */
package com.quavivia.client.account.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.beans.InvoiceHistoryDto;

import java.text.DecimalFormat;

/**
 * 发票详情页面
 *
 */
public class InvoiceInfoActivity extends BaseActivity {
    /**
     * Set by getData; initView dereferences it throughout, so getData has to run before anything
     * reads it.
     */
    InvoiceHistoryDto invoiceHistoryDto;//前面列表页传过来的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_invoice_info);

    }

    @Override
    protected void initView() {
        // Must come first, since every later step in initView reads invoiceHistoryDto.
        getData();
        aQuery.id(R.id.common_title_bottom_line).visibility(View.GONE);
        aQuery.find(R.id.common_text_title).textColor(Color.WHITE).text(getResources().getString(R.string.invoice_content));
        aQuery.find(R.id.common_title_line).backgroundColor(Color.WHITE);
        aQuery.find(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_icon_back_w);
        // Bound by method name through AQuery, like the back button, so both buttons go through
        // onClick below.
        aQuery.find(R.id.btn_resend_invoice_info).clicked(this, "onClick");//重发发票
        //显示纳税人识别号
        if ("1".equals(invoiceHistoryDto.getUse_type())) {//如果是个人，那么隐藏纳税人识别号
            aQuery.id(R.id.container_nashui_info).visibility(View.GONE);
            aQuery.id(R.id.line_nashuiren_bottom_info).visibility(View.GONE);
        } else if ("2".equals(invoiceHistoryDto.getUse_type()) && !TextUtils.isEmpty(invoiceHistoryDto.getCode())) {//如果是公司，那么显示纳税人识别号
            aQuery.id(R.id.container_nashui_info).visibility(View.VISIBLE);
            aQuery.id(R.id.line_nashuiren_bottom_info).visibility(View.VISIBLE);
            aQuery.id(R.id.tv_nashui_number).text(invoiceHistoryDto.getCode());
        }
        //显示邮箱或领取地址
        if (!TextUtils.isEmpty(invoiceHistoryDto.getEmail())) {
            aQuery.id(R.id.container_rl_email_info).visible();
        } else {
            aQuery.id(R.id.container_rl_email_info).gone();
        }
        //纸质电子发票的显示情况
        if ("1".equals(invoiceHistoryDto.getIs_paper())) {//纸质发票
            aQuery.id(R.id.tv_invoice_type_info).text(getResources().getText(R.string.paper_invoice));
            aQuery.id(R.id.container_ll_paper_info).visible();
            // Paper invoices never offer resending, whatever their status.
            aQuery.id(R.id.btn_resend_invoice_info).gone();//重发发票不显示
            if (!TextUtils.isEmpty(invoiceHistoryDto.getStatus())) {//0:未处理 1:审核中 2：已邮寄
                int status = Integer.parseInt(invoiceHistoryDto.getStatus());
                switch (status) {
                    case 0:
                        // Status 0 colours both the status block and the title bar with
                        // incoice_type_3 and shows the update time.
                        aQuery.id(R.id.iv_status).image(R.mipmap.account_invoice_status_3);//未处理
                        aQuery.id(R.id.layout_status).background(R.color.incoice_type_3);
                        aQuery.find(R.id.common_layout_title).background(R.color.incoice_type_3);
                        aQuery.id(R.id.tv_date).text(invoiceHistoryDto.getUpdated_at()).visibility(View.VISIBLE);
                        aQuery.id(R.id.tv_status).text(getResources().getString(R.string.invoice_status_1));
                        break;
                    case 1:
                        aQuery.id(R.id.iv_status).image(R.mipmap.account_invoice_status_1);//审核中
                        aQuery.id(R.id.layout_status).background(R.color.incoice_type_1);
                        aQuery.find(R.id.common_layout_title).background(R.color.incoice_type_1);
                        // Status 1 additionally shows the remark in tv_number next to the update
                        // time.
                        aQuery.id(R.id.tv_number).text(invoiceHistoryDto.getRemark()).visibility(View.VISIBLE);
                        aQuery.id(R.id.tv_date).text(invoiceHistoryDto.getUpdated_at()).visibility(View.VISIBLE);
                        aQuery.id(R.id.tv_status).text(getResources().getString(R.string.invoice_status_2));
                        break;
                    case 2:
                        // Status 2 sets only the icon, colours and status text; neither date nor
                        // remark is made visible.
                        aQuery.id(R.id.iv_status).image(R.mipmap.account_invoice_status_2);//已邮寄
                        aQuery.id(R.id.layout_status).background(R.color.incoice_type_2);
                        aQuery.find(R.id.common_layout_title).background(R.color.incoice_type_2);
                        aQuery.id(R.id.tv_status).text(getResources().getString(R.string.invoice_status_3));
                        break;
                }
            }
        } else if ("2".equals(invoiceHistoryDto.getIs_paper())) {//电子发票
            aQuery.id(R.id.tv_invoice_type_info).text(getResources().getText(R.string.electronics_invoice));
            aQuery.id(R.id.container_ll_paper_info).gone();
            if (!TextUtils.isEmpty(invoiceHistoryDto.getElectronic_status())) {//1-开票中，2/4-已开发票，3-开票失败
                // Electronic statuses follow the list screen's mapping: 1 in progress, 2 and 4
                // issued, 3 failed.
                int status = Integer.parseInt(invoiceHistoryDto.getElectronic_status());
                switch (status) {
                    case 1:
                        aQuery.id(R.id.btn_resend_invoice_info).gone();
                        aQuery.id(R.id.iv_status).image(R.mipmap.account_invoice_status_1);
                        aQuery.id(R.id.layout_status).background(R.color.incoice_type_1);
                        aQuery.find(R.id.common_layout_title).background(R.color.incoice_type_1);
                        aQuery.id(R.id.tv_number).text(invoiceHistoryDto.getRemark()).visibility(View.VISIBLE);
                        aQuery.id(R.id.tv_date).text(invoiceHistoryDto.getUpdated_at()).visibility(View.VISIBLE);
                        aQuery.id(R.id.tv_status).text(getResources().getString(R.string.kaipiaoing));
                        break;
                    case 2:
                    case 4:
                        // Only issued invoices (2 or 4) show the resend button; statuses 1 and 3
                        // hide it.
                        aQuery.id(R.id.btn_resend_invoice_info).visible();
                        aQuery.id(R.id.iv_status).image(R.mipmap.account_invoice_status_1);
                        aQuery.id(R.id.layout_status).background(R.color.incoice_type_1);
                        aQuery.find(R.id.common_layout_title).background(R.color.incoice_type_1);
                        aQuery.id(R.id.tv_number).text(invoiceHistoryDto.getRemark()).visibility(View.VISIBLE);
                        aQuery.id(R.id.tv_date).text(invoiceHistoryDto.getUpdated_at()).visibility(View.VISIBLE);
                        aQuery.id(R.id.tv_status).text(getResources().getString(R.string.yikai_invoice));
                        break;
                    case 3:
                        aQuery.id(R.id.btn_resend_invoice_info).gone();
                        aQuery.id(R.id.iv_status).image(R.mipmap.account_invoice_status_3);//开票失败
                        aQuery.id(R.id.layout_status).background(R.color.incoice_type_3);
                        aQuery.find(R.id.common_layout_title).background(R.color.incoice_type_3);
                        aQuery.id(R.id.tv_date).text(invoiceHistoryDto.getUpdated_at()).visibility(View.VISIBLE);
                        aQuery.id(R.id.tv_status).text(getResources().getString(R.string.kaipiao_fail));
                        break;
                }
            }
        }
        // Same "##0.00" format as the list, so an amount of "88.8" shows as "88.80元".
        DecimalFormat df = new DecimalFormat("##0.00");
        aQuery.id(R.id.tv_title).text(invoiceHistoryDto.getTitle());
        // The email field is an EditText, so its text is set through getEditText.
        aQuery.id(R.id.tv_email_info).getEditText().setText(invoiceHistoryDto.getEmail());
        aQuery.id(R.id.tv_address).text(invoiceHistoryDto.getAddress());
        aQuery.id(R.id.tv_tel).text(invoiceHistoryDto.getPhone());
        aQuery.id(R.id.tv_addressee).text(invoiceHistoryDto.getUser_name());
        aQuery.id(R.id.tv_type).text(invoiceHistoryDto.getContent());
        aQuery.id(R.id.tv_value).text(df.format(Double.valueOf(invoiceHistoryDto.getAmount())) + "元");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit:
                finish();
                // Leaving uses the opposite slide direction to the forward transition.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.btn_resend_invoice_info:
                Intent intent = new Intent(InvoiceInfoActivity.this, ResendInvoiceActivity.class);
                // The resend screen receives only the invoice id and email, under the keys
                // "invoice_id" and "email".
                intent.putExtra("invoice_id", invoiceHistoryDto.getInvoice_id());
                intent.putExtra("email", invoiceHistoryDto.getEmail());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);//跳转到重发发票页面
                break;
        }
    }

    /**
     * 获取列表页传过来的发票数据
     */
    public void getData() {
        // The key must match the one InvoiceHistoryActivity.onItemClick uses; if the extra is
        // absent, getSerializableExtra returns null.
        invoiceHistoryDto = (InvoiceHistoryDto) getIntent().getSerializableExtra("InvoiceHistoryDto");//前面列表页传过来的数据
    }

    /**
     * 将状态栏和标题栏融合的样式
     */
    public void initStatusBar() {
        // Uses the same colour mapping as the paper branch of initView: 0 is incoice_type_3, 1 is
        // incoice_type_1 and 2 is incoice_type_2.
        int status = Integer.parseInt(invoiceHistoryDto.getStatus());//0:未处理 1:审核中 2：已邮寄
        switch (status) {
            case 0:
                aQuery.find(R.id.layout_statusbar).background(R.color.incoice_type_3);
                break;
            case 1:
                aQuery.find(R.id.layout_statusbar).background(R.color.incoice_type_1);
                break;
            case 2:
                aQuery.find(R.id.layout_statusbar).background(R.color.incoice_type_2);
                break;
        }
        aQuery.find(R.id.layout_statusbar).visibility(View.VISIBLE);
        // The translucent flags let the content draw under the system bars, so the coloured
        // layout_statusbar view shows through behind the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void initData() {

    }
}
