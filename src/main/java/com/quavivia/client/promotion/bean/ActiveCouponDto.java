/*
 * A serializable promotion entry: an id, an image, a description, an integer open_tag and an
 * open_url. The fields are read-only here, and no code shown assigns them.
 */
package com.quavivia.client.promotion.bean;

import java.io.Serializable;

public class ActiveCouponDto implements Serializable {
    private String id;
    private String img;
    private String descr;
    private int open_tag;
    private String open_url;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getDescr() {
        return descr;
    }

    public int getOpen_tag() {
        return open_tag;
    }

    public String getOpen_url() {
        return open_url;
    }
}
