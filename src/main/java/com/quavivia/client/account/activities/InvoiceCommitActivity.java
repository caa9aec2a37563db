/*
 * Confirmation screen shown after an invoice request is submitted: it inflates its layout, sets
 * the black title text and points the back button at a handler looked up by the name "onClick".
 */
package com.quavivia.client.account.activities;

import android.os.Bundle;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;

/**
 * 发票提交、申请成功界面
 */

public class InvoiceCommitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_invoice_commit);
    }

    @Override
    protected void initView() {
        ((AQuery) aQuery.find(R.id.common_btn_exit).clicked(this, "onClick")).image(R.mipmap.common_title_back);

        ((AQuery) (aQuery.id(R.id.common_text_title).text(R.string.invoice_check_title))).textColorId(R.color.text_black);

    }

    /**
     * Nothing is loaded here; the screen shows only its static layout content.
     */
    @Override
    protected void initData() {

    }

}
