/*
 * Lets the user redeem a voucher by typing its code. The exchange button starts disabled, and a
 * text watcher enables it only while the trimmed code is non-empty. Pressing it sends the code
 * through AAClientProtocol.payVoucherTask behind a loading dialog. The response status picks the
 * outcome: a success dialog that returns result code 17 to the caller, or a toast for a used or
 * expired voucher or a server or network failure.
 */
package com.quavivia.client.user.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.view.MainAlertDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.user.beans.PayVoucherDto;
import com.quavivia.client.user.beans.VoucherDto;

import java.util.List;

/**
 * 代金券充值(手动输入优惠券数据充值)
 */
public class VoucherExchangeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_act_voucher_exchange);
    }

    @Override
    protected void initView() {
        // AQuery's clicked(this, "onClick") finds the method by name. onClick must therefore stay
        // public and take a single View, or neither button will reach it.
        aQuery.id(R.id.common_btn_exit)
                .clicked(this, "onClick")
                .getImageView().setImageResource(R.mipmap.back_icon);

        aQuery.id(R.id.common_text_title)
                .text(getString(R.string.voucher))
                .textColorId(R.color.black_51);

        // 优惠券兑换按钮
        aQuery.id(R.id.btn_exchange_voucher)
                .clicked(this, "onClick");
        // Disabled until the watcher sees text, so an untouched field cannot submit.
        aQuery.id(R.id.btn_exchange_voucher).enabled(false);

        aQuery.id(R.id.et_voucher_code)
                .getEditText()
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Reads the field again and trims it, so a code made only of spaces keeps
                        // the button disabled. The Editable s itself is not used.
                        String codeStr = aQuery.id(R.id.et_voucher_code)
                                .getText().toString().trim();
                        if (TextUtils.isEmpty(codeStr)) {
                            aQuery.id(R.id.btn_exchange_voucher).enabled(false);
                        } else {
                            aQuery.id(R.id.btn_exchange_voucher).enabled(true);
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
    }

    @Override
    protected void initData() {

    }

    /**
     * 点击事件方法
     *
     * @param v
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit:// 返回
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.btn_exchange_voucher:// 兑换
                // Trimmed the same way as in the watcher, so the code sent matches the text that
                // enabled the button.
                String voucherCode = aQuery.id(R.id.et_voucher_code)
                        .getText().toString().trim();
                exchangeVoucher(voucherCode);
                break;
        }
    }

    /**
     * 代金券兑换请求
     *
     * @param voucherCode
     */
    private void exchangeVoucher(String voucherCode) {
        // A second check on the trimmed code. An empty code shows the edit_voucher hint and sends
        // no request.
        if (TextUtils.isEmpty(voucherCode)) {
            Toast.makeText(getApplicationContext(), getString(R.string.edit_voucher),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The loading dialog is dismissed in onSuccess, taskExcept and netExcept, so each of
            // those paths must keep its loadingDialogDismiss call.
            loadingDialogShow(false);
            AAClientProtocol.payVoucherTask(aQuery, VoucherDto.class, voucherCode,
                    new HttpCallBack<VoucherDto>() {

                        @Override
                        public void onSuccess(VoucherDto object) {
                            loadingDialogDismiss();

                            PayVoucherDto voucherInfo = object.getVoucher_info();
                            // 状态（1: 充值成功, 2: 已使用, 3: 已失效）
                            int status = voucherInfo.getStatus();
                            // Statuses other than 1, 2 and 3 show nothing, leaving the user on
                            // this screen with the loading dialog already closed.
                            switch (status) {
                                case 1:
                                    // The amount sits between the two strings, so an amount of 50
                                    // gives the voucher_success text, then 50, then the user_yuan
                                    // text.
                                    String voucherSuccess = getString(R.string.voucher_success) + voucherInfo.getAmount()
                                            + getString(R.string.user_yuan);
                                    // Not cancelable, so the only way out is the confirm button,
                                    // which is what sets the result.
                                    new MainAlertDialog.Builder(VoucherExchangeActivity.this).
                                            setCancelable(false)
                                            .setTitle(getString(R.string.action_prompt))
                                            .setMessage(voucherSuccess)
                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent();
                                                    intent.putExtra("Voucher", "success");
                                                    // The starting activity receives result code 17 with
                                                    // the extra Voucher=success in onActivityResult.
                                                    // Finishing right after delivers it.
                                                    setResult(17, intent);
                                                    finish();
                                                }
                                            }).create();
                                    break;
                                case 2:
                                    String voucherUsed = getString(R.string.voucher_used);
                                    Toast.makeText(getApplicationContext(), voucherUsed,
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case 3:
                                    String voucherOld = getString(R.string.voucher_old);
                                    Toast.makeText(getApplicationContext(), voucherOld,
                                            Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(List<VoucherDto> object) {
                        }

                        @Override
                        public void taskExcept(String message, int code) {
                            loadingDialogDismiss();
                            Toast.makeText(getApplicationContext(), message,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void netExcept(String message, int code) {
                            // Unlike taskExcept, this ignores the passed message and shows the
                            // generic net_error string.
                            loadingDialogDismiss();
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.net_error),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void netStatus(boolean hasNet, boolean isNetAvlible) {
                        }
                    });
        }
    }
}
