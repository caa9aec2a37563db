/*
 * Describes one membership level through its name, description, two image references, the
 * per-grade icons in icon_level and an isLocking flag. IconLevel pairs a grade_id string with an
 * icon. All values are read-only and Serializable.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;
import java.util.List;

public class Membership implements Serializable {
    private String name;
    private String descr;
    private String permit_icon_image;
    private String permit_banner_image;
    private List<IconLevel> icon_level;
    /**
     * Has no setter and stays false unless deserialization sets it; the getter is isLocking().
     */
    private boolean isLocking;

    public String getName() {
        return name;
    }

    public String getDescr() {
        return descr;
    }

    public String getPermit_icon_image() {
        return permit_icon_image;
    }

    public String getPermit_banner_image() {
        return permit_banner_image;
    }

    public List<IconLevel> getIcon_level() {
        return icon_level;
    }

    public boolean isLocking() {
        return isLocking;
    }

    /**
     * The icon a membership level shows for one grade.
     */
    public static class IconLevel implements Serializable {
        /**
         * Kept as a String, so it is compared as text rather than as a number.
         */
        private String grade_id;
        private String icon;

        public String getGrade_id() {
            return grade_id;
        }

        public String getIcon() {
            return icon;
        }
    }
}
