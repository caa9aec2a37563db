/*
 * Declares the pay call that each channel class in this package implements.
 */
package com.quavivia.client.user.utils.pay;

import com.quavivia.client.BaseActivity;

/**
 * 支付
 */
public interface IPay {
    void pay(BaseActivity activity, String rechargeNum, String scoreTotal, int buttonId);
}
