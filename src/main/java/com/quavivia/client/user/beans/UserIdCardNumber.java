/*
 * Serializable holder for one cert_no string that, unlike the one in CertNo, starts null rather
 * than empty.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

/**
 * 身份证号码传输对象
 */

public class UserIdCardNumber implements Serializable {
    private String cert_no;

    public String getCert_no() {
        return cert_no;
    }

    public void setCert_no(String cert_no) {
        this.cert_no = cert_no;
    }
}
