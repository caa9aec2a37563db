/*
 * Carries a single note string, set without a setter and read by getNote.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class FindPwdMail implements Serializable {
    private String note;

    public String getNote() {
        return note;
    }
}
