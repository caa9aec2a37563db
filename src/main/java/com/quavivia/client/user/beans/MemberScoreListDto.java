/*
 * Groups a month value, a running sum and a list of MemberScoreItemDto entries, each set and read
 * independently.
 */
package com.quavivia.client.user.beans;

import java.util.List;

/**
 * 本月VIP积分 及总积分
 */
public class MemberScoreListDto  {

    /**
     * Kept as a String while the sum below is an int, so the two cannot be compared or added
     * without parsing this one.
     */
    private String vip_integral_month;
    /**
     * Defaults to 0 when never set.
     */
    private int vip_integral_sum;
    private List<MemberScoreItemDto> list;

    public String getVip_integral_month() {
        return vip_integral_month;
    }

    public void setVip_integral_month(String vip_integral_month) {
        this.vip_integral_month = vip_integral_month;
    }

    public int getVip_integral_sum() {
        return vip_integral_sum;
    }

    public void setVip_integral_sum(int vip_integral_sum) {
        this.vip_integral_sum = vip_integral_sum;
    }

    public List<MemberScoreItemDto> getList() {
        return list;
    }

    public void setList(List<MemberScoreItemDto> list) {
        this.list = list;
    }
}
