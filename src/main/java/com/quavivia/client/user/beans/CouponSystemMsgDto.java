/*
 * Carries one text field, word, readable only through its getter.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class CouponSystemMsgDto implements Serializable {
    private String word;

    public String getWord() {
        return word;
    }
}
