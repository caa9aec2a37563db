/*
 * Lets the user report, for the order named in the "order_id" extra, that the arriving car does
 * not match. Tapping the report area opens a confirm dialog. Confirming shows a loading dialog and
 * sends peopleCarComplainReport. A success, server-error or network-error callback closes both
 * dialogs, and either failure adds a toast. orderId is the one piece of state shared by initData,
 * the click handler and the request.
 */
package com.quavivia.client.order.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.view.MainAlertDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;

import java.util.List;

public class SpecialSituationReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_situation_report);
    }
    @Override
    protected void initView() {
        // AQuery binds these clicks by method name, so the public onClick(View) below must keep
        // that name and signature.
        aQuery.id(R.id.container_report).clicked(this, "onClick");
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick");
        aQuery.id(R.id.common_text_title).text(getString(R.string.different_cars));
    }
    /**
     * Stays null when the extra is missing, and the report path runs only when it is non-empty.
     */
    String orderId;
    @Override
    protected void initData() {
        if (getIntent().hasExtra("order_id")) {
            orderId = getIntent().getStringExtra("order_id");
        }
    }
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.common_btn_exit:
                finish();
                break;
            case R.id.container_report:

                // Without an order id, a tap on the report area does nothing.
                if(!TextUtils.isEmpty(orderId))
                 showCall("", getString(R.string.people_car_inconformity_report_dialog_content));

                break;


            default:
                break;

        }
    }
    private MainAlertDialog mainAlertDialog;
    private void showCall(String title, String content) {
        MainAlertDialog.Builder builder = new MainAlertDialog.Builder(this);
        builder.setMessage(content)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm_r, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        report(dialog);

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // Any earlier dialog is dismissed before its reference is replaced, so repeated taps leave
        // only the newest one held.
        if (mainAlertDialog != null)
            mainAlertDialog.dismiss();
        mainAlertDialog = builder.create(R.layout.call_customer_dialog);
    }

    private void report(final DialogInterface dialog) {
        loadingDialogShow(false);
        // The response body is never read, so it is parsed as a plain Object; only which callback
        // fires matters.
        AAClientProtocol.peopleCarComplainReport(aQuery, Object.class, orderId, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object obj) {
                loadingDialogDismiss();
                dialog.dismiss();
            }

            @Override
            public void onSuccess(List<Object> responseList) {

            }

            @Override
            public void taskExcept(String paramString,int paramInt) {
                loadingDialogDismiss();
                dialog.dismiss();
                CommonUtil.toast(Toast.LENGTH_LONG, paramString);
            }

            @Override
            public void netExcept(String paramString,int paramInt) {
                loadingDialogDismiss();
                dialog.dismiss();
                CommonUtil.toast(Toast.LENGTH_LONG, R.string.net_error);
            }

            @Override
            public void netStatus(boolean paramBoolean1, boolean paramBoolean2) {

            }
        });
    }


}
