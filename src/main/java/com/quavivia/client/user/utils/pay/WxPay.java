/*
 * Starts a WeChat Pay recharge through the WeChat open SDK. It first checks through ShareUtil that
 * the app is installed and supported; if not, it toasts and stops. Otherwise it shows the loading
 * dialog and fetches a WeiXinPayDto. It then copies that DTO's signed fields into a PayReq and
 * sends it through the same IWXAPI instance. Nothing in this class waits for or reads the payment
 * outcome.
 */
package com.quavivia.client.user.utils.pay;

import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.user.beans.WeiXinPayDto;
import com.quavivia.client.user.utils.ShareUtil;

import java.util.List;

/**
 * 微信支付
 */
public class WxPay extends AbstractPay {
    @Override
    public void pay(final BaseActivity activity, String rechargeNum, String scoreTotal, final int buttonId) {
        // The same msgApi serves both the install check below and the sendReq call inside the
        // success callback.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
        if (ShareUtil.isWXAppInstalledAndSupported(activity, msgApi)) {//微信安装并可用
            // The loading dialog is shown here, and every callback that does work dismisses it.
            activity.loadingDialogShow(false);
            AAClientProtocol.getWXPayTask(activity.getAqery(), WeiXinPayDto.class, rechargeNum, scoreTotal,
                    new HttpCallBack<WeiXinPayDto>() {
                        @Override
                        public void onSuccess(List<WeiXinPayDto> objs) {

                        }

                        @Override
                        public void onSuccess(WeiXinPayDto obj) {
                            activity.loadingDialogDismiss();
                            // The pay button is disabled before sending and is not re-enabled
                            // anywhere in this class.
                            activity.getAqery().id(buttonId).enabled(false);
                            WeiXinPayDto.PayReqDto payReq = obj.getPay_invoke();
                            // Every PayReq field is copied unchanged from the server's PayReqDto,
                            // because the server-supplied sign is computed over these values.
                            PayReq req = new PayReq();
                            req.appId = payReq.getAppid();
                            req.partnerId = payReq.getPartnerId();
                            req.prepayId = payReq.getPrepayId();
                            req.packageValue = payReq.getPackageValue();
                            req.nonceStr = payReq.getNonceStr();
                            req.timeStamp = payReq.getTimeStamp();
                            req.sign = payReq.getSign();
                            msgApi.sendReq(req
                            );
                        }

                        @Override
                        public void taskExcept(String msg, int state) {
                            activity.loadingDialogDismiss();
                            // The server's msg is ignored, and a fixed pay_wei_xin_data_error text
                            // is shown instead.
                            Toast.makeText(activity, activity.getString(R.string.pay_wei_xin_data_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void netExcept(String msg, int state) {
                            activity.loadingDialogDismiss();
                            Toast.makeText(activity, activity.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void netStatus(boolean isShow, boolean isNetError) {

                        }
                    });
        } else {
            Toast.makeText(activity, activity.getString(R.string.wei_xin_toast_uninstalled), Toast.LENGTH_SHORT).show();
        }
    }
}
