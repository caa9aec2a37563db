/*
 * Pairs a view_flag string with a view_url string, both read-only through the getters.
 */
package com.quavivia.client.common.beans;

import java.io.Serializable;

public class H5ViewDto implements Serializable {
    private String view_flag;
    private String view_url;

    public String getView_flag() {
        return view_flag;
    }

    public String getView_url() {
        return view_url;
    }
}
