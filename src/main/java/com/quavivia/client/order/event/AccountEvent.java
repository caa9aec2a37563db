/*
 * Holds four strings, which the constructor sets together and getters and setters then read or
 * replace one at a time. No value is checked, so null or empty strings are stored as passed.
 */
package com.quavivia.client.order.event;

public class AccountEvent {
    private String credit_card_no;
    private String pay_method;
    private String pay_group_id;
    private String pay_group_name;

    /**
     * Arguments go to the fields in declared order: card number, method, group id, group name.
     */
    public AccountEvent(String credit_card_no, String pay_method, String pay_group_id, String pay_group_name) {
        this.credit_card_no = credit_card_no;
        this.pay_method = pay_method;
        this.pay_group_id = pay_group_id;
        this.pay_group_name = pay_group_name;
    }

    public String getPay_group_name() {
        return pay_group_name;
    }

    public void setPay_group_name(String pay_group_name) {
        this.pay_group_name = pay_group_name;
    }

    public String getCredit_card_no() {
        return credit_card_no;
    }

    public void setCredit_card_no(String credit_card_no) {
        this.credit_card_no = credit_card_no;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getPay_group_id() {
        return pay_group_id;
    }

    public void setPay_group_id(String pay_group_id) {
        this.pay_group_id = pay_group_id;
    }
}
