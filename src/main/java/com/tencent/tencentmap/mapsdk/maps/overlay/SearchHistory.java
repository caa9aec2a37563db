/*
 * Tracks strings in two recency lists. A first recordAccess puts a string on probation, a second
 * promotes it to the protected list, and later accesses move it to the end of the protected list.
 * isAbsent reports whether a non-blank string has not yet reached the protected list. Both public
 * methods synchronize on the instance.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
    private final int MAX_CAPACITY = 300;
    private List<String> probation = new ArrayList();
    private List<String> protectedList = new ArrayList();

    public synchronized boolean isAbsent(String str) {
        boolean z = false;
        // Null and blank strings are never reported as absent.
        if (str == null) {
            return false;
        }
        if (str.trim().length() == 0) {
            return false;
        }
        // A string that is only on probation still counts as absent.
        if (!this.protectedList.contains(str)) {
            z = true;
        }
        return z;
    }

    /**
     * Removes the oldest entry only when the list already exceeds 300, and callers add afterwards,
     * so a list can reach 301 entries. At 300 nothing is removed and the add makes 301; from then
     * on each add first drops one.
     */
    private void evictOldest(List<String> list) {
        if (list != null) {
            if (list.size() > 300) {
                list.remove(0);
            }
        }
    }

    public synchronized void recordAccess(String str) {
        if (str != null) {
            if (str.trim().length() != 0) {
                if (this.protectedList.contains(str)) {
                    // Removing and re-adding moves the string to the end, marking it most recent.
                    this.protectedList.remove(str);
                    this.protectedList.add(str);
                    return;
                } else if (this.probation.contains(str)) {
                    evictOldest(this.protectedList);
                    this.protectedList.add(str);
                    this.probation.remove(str);
                    return;
                } else {
                    evictOldest(this.probation);
                    this.probation.add(str);
                }
            }
        }
    }
}
