/*
 * Wraps the membership list together with the current grade_id, an svip value and two integral
 * figures. All the scalars are Strings, so numeric use needs parsing.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;
import java.util.List;

public class MembershipResult implements Serializable {
    private String grade_id;
    private String svip;
    private String vip_integral_total;
    private String vip_integral_diff;
    /**
     * Null when the source has no list.
     */
    private List<Membership> list;

    public String getGrade_id() {
        return grade_id;
    }

    public String getSvip() {
        return svip;
    }

    public String getVip_integral_total() {
        return vip_integral_total;
    }

    public String getVip_integral_diff() {
        return vip_integral_diff;
    }

    public List<Membership> getList() {
        return list;
    }
}
