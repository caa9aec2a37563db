/*
 * Holds one invoice history record as read-only strings: its id and code, title and content,
 * amount, three status fields (status, electronic_status, is_paper), a use type, contact fields
 * (user name, phone, email, address, post code), a remark and the created and updated times. The
 * class has no setters or constructor, so the fields can only be read, through the getters. Being
 * Serializable, a record can be passed whole through Java serialization.
 */
package com.quavivia.client.account.beans;

import java.io.Serializable;

public class InvoiceHistoryDto implements Serializable {
    private String invoice_id;
    private String code;
    private String title;
    private String content;
    /**
     * The amount is a string, not a number, so callers must parse it before doing any arithmetic;
     * an unset field stays null through its getter.
     */
    private String amount;
    private String status;
    private String use_type;
    private String is_paper;
    private String electronic_status;
    private String user_name;
    private String phone;
    private String email;
    private String address;
    private String post_code;
    private String remark;
    /**
     * Both times are plain strings in whatever form they arrived; nothing here parses or orders
     * them.
     */
    private String created_at;
    private String updated_at;

    public String getInvoice_id() {
        return invoice_id;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getUse_type() {
        return use_type;
    }

    public String getIs_paper() {
        return is_paper;
    }

    public String getElectronic_status() {
        return electronic_status;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getPost_code() {
        return post_code;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
