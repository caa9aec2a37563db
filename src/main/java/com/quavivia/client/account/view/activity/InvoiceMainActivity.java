/*
 * Shows the invoice home screen and sends taps to invoice check, the order list, invoice history
 * or back. initData creates the InvoicePresenter and fetches the quota, and onResume fetches it
 * again each time the screen comes back. The presenter calls showInvoicesQuota, which only stores
 * the formatted amount, or an error method that shows a toast. The check button needs that stored
 * quota: it opens the check screen only after a fetch has succeeded.
 */
package com.quavivia.client.account.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.EOrderlistActivity;
import com.quavivia.client.account.activities.InvoiceCheckActivity;
import com.quavivia.client.account.activities.InvoiceHistoryActivity;
import com.quavivia.client.account.presenter.InvoicePresenter;
import com.quavivia.client.account.view.iactivityview.IInvoiceView;

/**
 * 我的发票主页面
 */
public class InvoiceMainActivity extends BaseActivity implements IInvoiceView {

    /**
     * Holds the last formatted quota, such as "¥12.50", set by showInvoicesQuota and passed on to
     * the check screen.
     */
    String          amount;
    TextView        commonTextTitle;                                            //标题
    InvoicePresenter invoicePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_invoice);
    }

    @Override
    protected void initView() {
        commonTextTitle = (TextView) findViewById(R.id.common_text_title);
        commonTextTitle.setTextColor(ContextCompat.getColor(this, R.color.text_black));
        commonTextTitle.setText(R.string.myinvoice);
        //发票查验
        findViewById(R.id.invoice_check).setOnClickListener(view -> invoiceCheck());
        //进入快车订单
        findViewById(R.id.invoice_ec_order).setOnClickListener(view -> invoiceeCorder());
        //历史开票
        findViewById(R.id.invoice_history).setOnClickListener(view -> invoiceHistory());
        //返回
        findViewById(R.id.common_btn_exit).setOnClickListener(view -> exit());
    }

    //进入可开订单
    public void invoiceCheck() {
        // Until a fetch has succeeded there is no quota to pass, so this tap only starts a fetch,
        // and the user must tap again after it arrives.
        if (invoicePresenter.isHaveValue()) {
            Intent intent = new Intent(InvoiceMainActivity.this, InvoiceCheckActivity.class);
            intent.putExtra(GlobalConstants.INVOICE_NOTICE, amount);           //我的发票额度
            Bundle bundle=new Bundle();
            // The whole InvoiceDto goes into the Bundle under the key "InvoiceDto", and
            // putSerializable accepts it only because InvoiceDto is Serializable.
            bundle.putSerializable("InvoiceDto", invoicePresenter.getInvoiceDto());
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }else {
            invoicePresenter.getInvoiceQuota();
        }

    }

    //点击进入能开订单（快车订单列表）
    public void invoiceeCorder() {
        startActivity(new Intent(InvoiceMainActivity.this, EOrderlistActivity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    //历史发票
    public void invoiceHistory() {
        startActivity(new Intent(InvoiceMainActivity.this, InvoiceHistoryActivity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }


    //返回
    public void exit() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the quota each time the screen comes to the front. This relies on initData
        // having already created invoicePresenter; if it has not, this line throws.
        invoicePresenter.getInvoiceQuota();
   }

    @Override
    protected void initData() {
        invoicePresenter = new InvoicePresenter().addTaskListener(this);
        invoicePresenter.getInvoiceQuota();
    }

    @Override
    public void showInvoicesQuota(String amount, String notice) {
        // The notice argument is ignored here; only the amount is kept for the check screen.
        this.amount = amount;
    }

    @Override
    public void businessError(int errorCode, String errorMsg) {
        Toast.makeText(this,errorMsg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void netError(int errorCode, String errorMsg) {
        // The server's message is replaced by a fixed network-error text, while businessError
        // shows the server's own message.
        Toast.makeText(this,getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
    }

}
