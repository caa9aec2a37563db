/*
 * Carries one message string in a mutable field, read and written through a getter and setter.
 */
package com.quavivia.client.share.event;

public class WeiXinShareEvent {
    String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
