/*
 * Carries one cert_no string that starts as an empty string, not null, until it is set.
 */
package com.quavivia.client.user.beans;

/** 事前关联 身份证回传实体 */
public class CertNo {
    String cert_no = "";

    public String getCert_no() {
        return cert_no;
    }

    public void setCert_no(String cert_no) {
        this.cert_no = cert_no;
    }
}
