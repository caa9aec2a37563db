/*
 * Holds an id and a note for a cancel reason, both strings read through getters only;
 * Serializable.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class CancelReasonDto implements Serializable {
    private String id;
    private String note;

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }
}
