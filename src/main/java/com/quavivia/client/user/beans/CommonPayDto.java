/*
 * Serializable holder for one pay_invoke string.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

/** 支付渠道实体对象 */
public class CommonPayDto implements Serializable {
    /**
     * Fixed at 11L; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 11L;
    private String pay_invoke;

    public String getPay_invoke() {
        return pay_invoke;
    }

    public void setPay_invoke(String pay_invoke) {
        this.pay_invoke = pay_invoke;
    }


}
