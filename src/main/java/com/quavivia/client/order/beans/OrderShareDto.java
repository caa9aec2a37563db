/*
 * Read-only holder for the share content of an order: a title, info text, logo and URL, all
 * Strings exposed only through getters.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class OrderShareDto implements Serializable {
    private String share_title;
    private String share_info;
    private String share_logo;
    private String share_url;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_info() {
        return share_info;
    }

    public String getShare_logo() {
        return share_logo;
    }

    public String getShare_url() {
        return share_url;
    }
}
