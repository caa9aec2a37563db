/*
 * Serializable tree of three levels: the outer object holds one UfcPostBean, which holds a url and
 * one UfcArgsBean of seven strings. Both nested classes are non-static inner classes, so each
 * instance is tied to an enclosing UfcCardPostDto and must be created through one, as in outer.new
 * UfcPostBean(). Serializing a nested instance also writes out that enclosing object, which works
 * because it is Serializable too.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class UfcCardPostDto implements Serializable {

    private static final long serialVersionUID = 11L;
    private UfcPostBean post;

    public UfcPostBean getPost() {
        return post;
    }

    public void setPost(UfcPostBean post) {
        this.post = post;
    }

    /**
     * Inner, not static: its hidden reference to the outer object is part of its serialized form.
     */
    public class UfcPostBean implements Serializable {

        private static final long serialVersionUID = 11L;
        /**
         * Package-private fields, so classes in the same package can read them without going
         * through the getters.
         */
        UfcArgsBean args;
        String url;

        public UfcArgsBean getArgs() {
            return args;
        }

        public void setArgs(UfcArgsBean args) {
            this.args = args;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Holds every value as a String, including total_fee, so no number parsing or range check
     * happens here.
     */
    public class UfcArgsBean implements Serializable {
        private static final long serialVersionUID = 11L;
        String mchid;
        String md5str;
        String orderid;
        String page_url;
        String server_url;
        String total_fee;
        String vsn;

        public String getMchid() {
            return mchid;
        }

        public void setMchid(String mchid) {
            this.mchid = mchid;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getVsn() {
            return vsn;
        }

        public void setVsn(String vsn) {
            this.vsn = vsn;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        public String getPage_url() {
            return page_url;
        }

        public void setPage_url(String page_url) {
            this.page_url = page_url;
        }

        public String getServer_url() {
            return server_url;
        }

        public void setServer_url(String server_url) {
            this.server_url = server_url;
        }

        public String getMd5str() {
            return md5str;
        }

        public void setMd5str(String md5str) {
            this.md5str = md5str;
        }
    }
}
