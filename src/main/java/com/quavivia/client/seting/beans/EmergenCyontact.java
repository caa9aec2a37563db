/*
 * A serializable emergency contact: name, phone, sharing status, and start and end times, all kept
 * as strings. No method here assigns the fields; they are only read.
 */
package com.quavivia.client.seting.beans;

import java.io.Serializable;

public class EmergenCyontact implements Serializable {
    private String contacts_name;
    private String contacts_phone;
    private String share_status;
    private String start_time;
    private String end_time;

    public String getContacts_name() {
        return contacts_name;
    }

    public String getContacts_phone() {
        return contacts_phone;
    }

    public String getShare_status() {
        return share_status;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
