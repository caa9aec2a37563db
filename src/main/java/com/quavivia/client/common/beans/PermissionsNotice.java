package com.quavivia.client.common.beans;

/**
 * Result of a permission check: whether any listed permission is missing, and the names of the
 * missing ones joined in the order they were added.
 */
public class PermissionsNotice {
    private boolean isOpen;

    private StringBuilder str = new StringBuilder();

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void addStr(String s) {
        str.append(s);
    }
}
