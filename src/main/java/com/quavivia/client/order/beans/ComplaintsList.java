/*
 * Wraps a list of ComplaintsDto entries under complaint_list.
 */
package com.quavivia.client.order.beans;

import java.util.ArrayList;
import java.util.List;

public class ComplaintsList {
    /**
     * Starts as an empty list, so the getter returns non-null unless null is passed to the setter.
     */
    List<ComplaintsDto> complaint_list = new ArrayList<ComplaintsDto>();

    public List<ComplaintsDto> getComplaint_list() {
        return complaint_list;
    }

    public void setComplaint_list(List<ComplaintsDto> complaint_list) {
        this.complaint_list = complaint_list;
    }
}
