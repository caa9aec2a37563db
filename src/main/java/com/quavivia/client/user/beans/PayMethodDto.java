/*
 * Serializable holder for an int array under pay_invoke; the getter hands back the stored array,
 * so writes to its elements change this object.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

/**
 * 支付方式列表
 */
public class PayMethodDto implements Serializable {

    private static final long serialVersionUID = 11L;
    private int[] pay_invoke;

    public int[] getPay_invoke() {
        return pay_invoke;
    }

    public void setPay_invoke(int[] pay_invoke) {
        this.pay_invoke = pay_invoke;
    }
}
