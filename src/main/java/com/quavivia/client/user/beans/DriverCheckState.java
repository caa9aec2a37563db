/*
 * Plain holder for two independent strings, tag and tag_check_all, each read and written through
 * its own getter and setter, with no checks.
 */
package com.quavivia.client.user.beans;

/** 司机单程状态 */
public class DriverCheckState {
    private String tag;
    private String tag_check_all;

    public String getTag_check_all() {
        return tag_check_all;
    }

    public void setTag_check_all(String tag_check_all) {
        this.tag_check_all = tag_check_all;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
