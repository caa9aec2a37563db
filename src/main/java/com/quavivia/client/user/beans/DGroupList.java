package com.quavivia.client.user.beans;

import java.io.Serializable;

public class DGroupList implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
