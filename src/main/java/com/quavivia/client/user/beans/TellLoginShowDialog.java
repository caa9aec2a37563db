package com.quavivia.client.user.beans;

public class TellLoginShowDialog {
    private String tag;
    private String code;

    public String getTag() {
        return tag;
    }

    public String getCode() {
        return code;
    }
}
