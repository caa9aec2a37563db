/*
 * One entry of a user menu: a long id, icon and text as int values, and a count string. Only the
 * count can change after construction.
 */
package com.quavivia.client.user.beans;

public class UserMainItem {
    private long id;
    private int icon;
    private int text;
    private String count;

    public UserMainItem(long id, int icon, int text, String count) {
        this.id = id;
        this.icon = icon;
        this.text = text;
        this.count = count;
    }

    public long getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public int getText() {
        return text;
    }

    public String getCount() {
        return count;
    }

    /**
     * The one field open to update; the string is stored as given, null included.
     */
    public void setCount(String count) {
        this.count = count;
    }
}
