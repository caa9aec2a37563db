/*
 * Carries a single advertisement image URL, read through its getter.
 */
package com.quavivia.client.common.beans;

import java.io.Serializable;

public class AdvertisementListDto implements Serializable {
    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
