/*
 * Factory and result hub for payments. getPay maps a PAY_TYPE_ constant to a new channel object.
 * dispatchPaymentResult first shows a toast for the result code, then posts a PaymentResultEvent
 * on the default EventBus so subscribers can react.
 */
package com.quavivia.client.user.utils.pay;

import android.widget.Toast;

import com.quavivia.client.AAApplication;
import com.quavivia.client.R;
import com.quavivia.client.user.event.PaymentResultEvent;
import com.ypy.eventbus.EventBus;

/**
 * 支付工具类
 */
public class Pays {

    private Pays() {}

    public static final String PAY_TYPE_WX = "pay_type_wx"; // 微信
    public static final String PAY_TYPE_ALI = "pay_type_ali";// 支付宝
    public static final String PAY_TYPE_PAY_PAL = "pay_type_pay_pal"; // paypal
    public static final String PAY_TYPE_YIN_LIAN = "pay_type_yin_lian"; // 银联

    /**
     * Returns null for an unknown type; a null payType makes the string switch throw
     * NullPointerException.
     */
    public static AbstractPay getPay(String payType) {
        switch (payType) {
            case PAY_TYPE_WX :
                return new WxPay();
            case PAY_TYPE_ALI:
                return new AliPay();
            case PAY_TYPE_PAY_PAL:
                return new PayPalPay();
            case PAY_TYPE_YIN_LIAN:
                return new UnionPay();
        }
        return null;
    }

    /**
     * 处理支付结果 提示语
     */
    public static void dispatchPaymentResult(int payResult, String payType) {
        handlePaymentResult(payResult);

        PaymentResultEvent event = new PaymentResultEvent();
        event.setPaymentResult(payResult);
        EventBus.getDefault().post(event);
    }

    /**
     * Only 11 (cancel) and 12 (fail) get a toast; 13 and any other code show nothing here and
     * reach listeners only through the posted event.
     */
    private static void handlePaymentResult(int payResult) {

        switch (payResult) {
            case 11:
                // 支付取消
                Toast.makeText(
                        AAApplication.getApplication(),
                        AAApplication.getmContext().getResources()
                                .getString(R.string.pay_cancel), Toast.LENGTH_SHORT).show();
                break;
            case 12:
                // 支付失败
                Toast.makeText(
                        AAApplication.getApplication(),
                        AAApplication.getmContext().getResources()
                                .getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
