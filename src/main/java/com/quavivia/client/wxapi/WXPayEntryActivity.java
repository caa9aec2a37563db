package com.quavivia.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quavivia.client.user.utils.pay.Pays;

/**
 * 微信支付结果回调
 * WeChat returns the result of the PayReq sent by WxPay to <package>.wxapi.WXPayEntryActivity.
 * errCode 0 is paid (13), -2 cancelled (11), anything else failed (12); the result goes out through
 * Pays.dispatchPaymentResult like the other payment methods.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Like WxPay, no app id here: the pay request carried it.
        api = WXAPIFactory.createWXAPI(this, null);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int paymentResult;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                paymentResult = 13;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                paymentResult = 11;
            } else {
                paymentResult = 12;
            }
            Pays.dispatchPaymentResult(paymentResult, Pays.PAY_TYPE_WX);
        }
        finish();
    }
}
