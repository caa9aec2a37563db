/*
 * Pairs a level_id with a url, both strings. The fixed serialVersionUID keeps serialized copies
 * readable while the fields stay compatible.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class CarTypeDto implements Serializable
{
    private static final long serialVersionUID = 1L;
    String level_id;
    String url;

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
