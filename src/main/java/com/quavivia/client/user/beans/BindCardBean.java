/*
 * A read-only pair of a request code and a request token, with no setters; it is Serializable.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class BindCardBean implements Serializable {
    private String request_code;
    private String request_token;

    public String getRequest_code() {
        return request_code;
    }

    public String getRequest_token() {
        return request_token;
    }
}
