/*
 * One recharge record: a numeric amount plus payment type and creation time as text, all read-only
 * once filled.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class RechargeHistoryDto implements Serializable {
    private double amount;
    private String pay_type;
    private String created_at;

    public double getAmount() {
        return amount;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getCreated_at() {
        return created_at;
    }
}
