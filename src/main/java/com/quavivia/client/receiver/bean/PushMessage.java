/*
 * A serializable push message: a title, a description and a nested CustomContent. Any of these may
 * be null, because nothing here assigns them.
 */
package com.quavivia.client.receiver.bean;

import java.io.Serializable;

public class PushMessage implements Serializable {
    private String title;
    private String description;
    private CustomContent custom_content;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public CustomContent getCustom_content() {
        return custom_content;
    }
}
