/*
 * Callback for a permission request: all granted, or the denied list.
 */
package com.quavivia.client;

import java.util.List;

public interface PermissionListener {
    void granted();

    void denied(List<String> deniedList);
}
