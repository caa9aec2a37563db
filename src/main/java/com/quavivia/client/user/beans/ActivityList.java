/*
 * Holds one list of ActivitysDto entries under navigation_common, read and replaced whole through
 * its getter and setter.
 */
package com.quavivia.client.user.beans;

import java.util.List;

/** 活动列表实体类 */
public class ActivityList {
    List<ActivitysDto> navigation_common;

    public List<ActivitysDto> getNavigation_common() {
        return navigation_common;
    }

    public void setNavigation_common(List<ActivitysDto> navigation_common) {
        this.navigation_common = navigation_common;
    }

}
