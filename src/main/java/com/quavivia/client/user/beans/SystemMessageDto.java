/*
 * Serializable holder for a message time, a message text and a couponids string; the accessor
 * names drop the m prefix that the fields carry.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

/**
 * 系统消息实体
 */

public class SystemMessageDto implements Serializable {
    //信息发送时间
    private String mSystemMessageTime;
    //信息内容
    private String mSystemMessageDesc;
    //优惠券id
    private String couponids;
    public String getSystemMessageTime() {
        return mSystemMessageTime;
    }

    public String getSystemMessageDesc() {
        return mSystemMessageDesc;
    }

    public void setSystemMessageTime(String mSystemMessageTime) {
        this.mSystemMessageTime = mSystemMessageTime;
    }

    public void setSystemMessageDesc(String mSystemMessageDesc) {
        this.mSystemMessageDesc = mSystemMessageDesc;
    }

    /**
     * couponids is kept as one string; nothing here splits it into separate ids.
     */
    public String getCouponids() {
        return couponids;
    }

    public void setCouponids(String couponids) {
        this.couponids = couponids;
    }
}
