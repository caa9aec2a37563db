/*
 * Wraps a list of amount strings; getList returns the held list itself, null if unset.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;
import java.util.List;

public class SelectAmountList implements Serializable {
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
