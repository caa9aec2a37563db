/*
 * Wraps a list of certificate type strings; the getter returns the stored list itself, so changes
 * made through it show here too.
 */
package com.quavivia.client.user.beans;

import java.util.List;

/** 证件类型集合 */
public class CertificateTypeList {

    List<String> certificate_type_list;

    public List<String> getCertificate_type_list() {
        return certificate_type_list;
    }

    public void setCertificate_type_list(List<String> certificate_type_list) {
        this.certificate_type_list = certificate_type_list;
    }
}
