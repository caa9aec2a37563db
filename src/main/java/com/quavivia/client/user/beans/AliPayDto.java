package com.quavivia.client.user.beans;

import java.io.Serializable;

public class AliPayDto implements Serializable {
    private PayInvoke pay_invoke;

    public PayInvoke getPay_invoke() {
        return pay_invoke;
    }

    /**
     * The order string for the Alipay SDK, URL-encoded, and the server's signature of it.
     */
    public static class PayInvoke implements Serializable {
        private String content;
        private String sign;

        public String getContent() {
            return content;
        }

        public String getSign() {
            return sign;
        }
    }
}
