/*
 * Holds an id and a name, both strings read through getters only; Serializable.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class ComplaintsDto implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
