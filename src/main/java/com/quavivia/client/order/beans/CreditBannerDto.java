/*
 * Read-only holder for a banner: an enable flag kept as a String, an image path and a jump URL,
 * each exposed only through a getter.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class CreditBannerDto implements Serializable {
    private String banner_enable;
    private String img_path;
    private String jump_url;

    public String getBanner_enable() {
        return banner_enable;
    }

    public String getImg_path() {
        return img_path;
    }

    public String getJump_url() {
        return jump_url;
    }
}
