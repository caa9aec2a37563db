/*
 * Wraps a list of Price entries; the getter returns the list itself, not a copy.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;
import java.util.List;

public class RulePrice implements Serializable {
    private List<Price> list;

    public List<Price> getList() {
        return list;
    }
}
