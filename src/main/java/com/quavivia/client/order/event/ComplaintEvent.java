/*
 * Mutable carrier for a complaint: an id and a comment, both Strings, each with a getter and a
 * setter and null until set.
 */
package com.quavivia.client.order.event;

public class ComplaintEvent {
    private String complaint_id;
    private String complaint_comment;

    public String getComplaint_id() {
        return complaint_id;
    }

    public void setComplaint_id(String complaint_id) {
        this.complaint_id = complaint_id;
    }

    public String getComplaint_comment() {
        return complaint_comment;
    }

    public void setComplaint_comment(String complaint_comment) {
        this.complaint_comment = complaint_comment;
    }
}
