package com.quavivia.client.user.beans;

/**
 * Asks the password login screen to go on with a password reset: tag picks the way ("common" lets
 * the user choose, "mail" or "idcard"), code is the reset code the server gave.
 */
public class TellLoginShowDialog {
    private String tag;
    private String code;

    public TellLoginShowDialog(String tag, String code) {
        this.tag = tag;
        this.code = code;
    }

    public String getTag() {
        return tag;
    }

    public String getCode() {
        return code;
    }
}
