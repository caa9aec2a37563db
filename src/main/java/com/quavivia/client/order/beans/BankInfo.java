/*
 * Holds only a bank name, read through its getter; it is Serializable and has no setter.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class BankInfo implements Serializable {
    private String bank_name;

    public String getBank_name() {
        return bank_name;
    }
}
