/*
 * Wraps the pay request the server answers with. The outer object holds only pay_invoke, and the
 * nested PayReqDto carries app id, partner id, prepay id, package value, nonce, timestamp and
 * signature, all as strings.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class WeiXinPayDto implements Serializable {
    /**
     * Null until filled; callers read the nested request from here.
     */
    private PayReqDto pay_invoke;

    public PayReqDto getPay_invoke() {
        return pay_invoke;
    }

    /**
     * The WeChat pay request, every field signed by the server.
     */
    public static class PayReqDto implements Serializable {
        /**
         * Read-only strings; nothing here checks or changes them, so they reach the caller exactly
         * as received.
         */
        private String appid;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
