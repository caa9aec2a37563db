/*
 * Holds one message row as strings: its ids, content fields, read state and creation time. It can
 * go through Java serialization, and only setRead_status changes a field after the object is
 * filled, so a caller can mark the row read without fetching it again.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class MessageDto implements Serializable {
    private String id;
    private String batch_id;
    private String title;
    private String describe;
    private String image;
    private String link;
    private String read_status;
    private String created_at;

    public String getId() {
        return id;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getRead_status() {
        return read_status;
    }

    /**
     * Stores the value as given, null included, with no check of its form.
     */
    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }

    public String getCreated_at() {
        return created_at;
    }
}
