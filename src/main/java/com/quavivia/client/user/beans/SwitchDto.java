/*
 * Serializable holder for four status strings, three of which the full constructor sets; the
 * fourth, mPlan_status, is set only through its setter.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class SwitchDto implements Serializable {

    private String recharge_status; // 充值开关
    private String wallet_status; // 钱包开关
    private String eInvoice_status;//电子发票服务的开关
    /**
     * The no-argument form leaves all four strings null.
     */
    public SwitchDto() {
    }

    /**
     * Takes the recharge, wallet and e-invoice statuses in that order; all three are Strings, so
     * swapped arguments still compile.
     */
    public SwitchDto(String recharge_status, String wallet_status, String eInvoice_status) {
        this.recharge_status = recharge_status;
        this.wallet_status = wallet_status;
        this.eInvoice_status = eInvoice_status;
    }

    public String geteInvoice_status() {
        return eInvoice_status;
    }

    public void seteInvoice_status(String eInvoice_status) {
        this.eInvoice_status = eInvoice_status;
    }

    public String getRecharge_status() {
        return recharge_status;
    }

    public void setRecharge_status(String recharge_status) {
        this.recharge_status = recharge_status;
    }

    public String getWallet_status() {
        return wallet_status;
    }

    public void setWallet_status(String wallet_status) {
        this.wallet_status = wallet_status;
    }

    /**
     * Not in the full constructor, so it stays null unless setmPlan_status is called.
     */
    private String mPlan_status; // 计划派单开关

    public String getmPlan_status() {
        return mPlan_status;
    }

    public void setmPlan_status(String mPlan_status) {
        this.mPlan_status = mPlan_status;
    }
}
