/*
 * One entry of a company's group list: id, name and an int is_pay_group flag that reads 0 when
 * absent.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class DGroupList implements Serializable {
    private String id;
    private String name;
    private int is_pay_group;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIs_pay_group() {
        return is_pay_group;
    }
}
