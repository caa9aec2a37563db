/*
 * A serializable search-result row: an address, a distract text and an integer type. Unlike its
 * sibling beans, this one has setters, so it can be built in code.
 */
package com.quavivia.client.seting.beans;

import java.io.Serializable;

public class KeyWordsAddDto implements Serializable {
    private String address;
    private String distract;
    private int type;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistract() {
        return distract;
    }

    public void setDistract(String distract) {
        this.distract = distract;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
