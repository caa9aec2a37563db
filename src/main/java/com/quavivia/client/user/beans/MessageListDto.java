/*
 * Serializable holder for a message page: a last notice time string, an unread count and an
 * ArrayList of MessageDto entries.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageListDto implements Serializable {

    private String last_notice_time;
    /**
     * Boxed Integer, so it is null until set; unboxing it into an int while null throws
     * NullPointerException.
     */
    private Integer not_read;
    private ArrayList<MessageDto> list;

    public String getLast_notice_time() {
        return last_notice_time;
    }

    public void setLast_notice_time(String last_notice_time) {
        this.last_notice_time = last_notice_time;
    }

    public Integer getNot_read() {
        return not_read;
    }

    public void setNot_read(Integer not_read) {
        this.not_read = not_read;
    }

    public ArrayList<MessageDto> getList() {
        return list;
    }

    public void setList(ArrayList<MessageDto> list) {
        this.list = list;
    }
}
