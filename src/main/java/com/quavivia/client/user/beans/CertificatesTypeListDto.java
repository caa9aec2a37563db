/*
 * Serializable holder for a list of certificate type strings, typed as ArrayList so that only that
 * list implementation can be set.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class CertificatesTypeListDto implements Serializable {
    private ArrayList<String> certificate_type_list;

    public ArrayList<String> getCertificate_type_list() {
        return certificate_type_list;
    }

    public void setCertificate_type_list(ArrayList<String> certificate_type_list) {
        this.certificate_type_list = certificate_type_list;
    }
}
