/*
 * Serializable bean for one coupon in the user's coupon list, with snake_case fields that carry no
 * validation or defaults. Each getter returns the stored value as is, and each setter overwrites
 * it. UserCouponsAdapter reads type, status, value, value_name, event_name, overdue_time and
 * rule_content_simple to draw a row. The other fields are only stored and printed by toString.
 */
package com.quavivia.client.promotion.bean;

import java.io.Serializable;

/**
 * @description：所有优惠券
 */
public class AllCouponDto implements Serializable {
    /**
     * Fixed value used by Java serialization to check that a stored or sent instance matches this
     * class. It is the same 11L used by the other coupon beans.
     */
    private static final long serialVersionUID = 11L;

    private String get_time;  // 优惠获取时间
    /**
     * The adapter matches the exact strings "1", "2" and "3", so any other spelling, such as "01",
     * gets no status styling.
     */
    private String status;    //优惠状态 1-未使用 2-已使用 3-已过期
    private String rule_content;   // 优惠券规则文本
    private String rule_content_simple;   // 优惠券规则简述文本
    private String use_time; // 优惠使用时间
    private String img;    // 优惠活动图片地址
    private String coupon_code;     // 优惠码
    private String apply_service; // 优惠应用服务类型
    private String coupon_name;    // 优惠券名称
    private String apply_level;   // 优惠应用乘客等级
    /**
     * An int, so it is 0 until set. The adapter treats only 1 as an amount coupon; 0 and every
     * other value use the discount layout.
     */
    private int type;    // 优惠券类型 优惠券优惠类型
    private String id;    // 优惠活动 id
    private String overdue_time;   // 优惠活动过期时间
    /**
     * Read only for non-type-1 coupons: the first character is shown large, and the rest is shown
     * with the discount suffix.
     */
    private String value;  // 优惠值
    private String apply_city;  // 优惠应用城市
    /**
     * Read only for type 1 coupons: the first character is dropped, and the rest is split at the
     * first dot into integer and decimal parts.
     */
    private String value_name;  // 优惠值规则
    /**
     * Shown as the row title.
     */
    private String event_name; // 优惠券活动名称

    public String getRule_content_simple() {
        return rule_content_simple;
    }

    public void setRule_content_simple(String rule_content_simple) {
        this.rule_content_simple = rule_content_simple;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getApply_service() {
        return apply_service;
    }

    public void setApply_service(String apply_service) {
        this.apply_service = apply_service;
    }

    public String getApply_level() {
        return apply_level;
    }

    public void setApply_level(String apply_level) {
        this.apply_level = apply_level;
    }

    public String getApply_city() {
        return apply_city;
    }

    public void setApply_city(String apply_city) {
        this.apply_city = apply_city;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValue_name() {
        return value_name;
    }

    public void setValue_name(String value_name) {
        this.value_name = value_name;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getOverdue_time() {
        return overdue_time;
    }

    public void setOverdue_time(String overdue_time) {
        this.overdue_time = overdue_time;
    }

    public String getRule_content() {
        return rule_content;
    }

    public void setRule_content(String rule_content) {
        this.rule_content = rule_content;
    }

    /**
     * Lists every field in declaration order. Null fields print as the text null, because string
     * concatenation converts them without throwing.
     */
    @Override
    public String toString() {
        return "AllCouponDto{" +
                "get_time='" + get_time + '\'' +
                ", status='" + status + '\'' +
                ", rule_content='" + rule_content + '\'' +
                ", rule_content_simple='" + rule_content_simple + '\'' +
                ", use_time='" + use_time + '\'' +
                ", img='" + img + '\'' +
                ", coupon_code='" + coupon_code + '\'' +
                ", apply_service='" + apply_service + '\'' +
                ", coupon_name='" + coupon_name + '\'' +
                ", apply_level='" + apply_level + '\'' +
                ", type=" + type +
                ", id='" + id + '\'' +
                ", overdue_time='" + overdue_time + '\'' +
                ", value='" + value + '\'' +
                ", apply_city='" + apply_city + '\'' +
                ", value_name='" + value_name + '\'' +
                ", event_name='" + event_name + '\'' +
                '}';
    }
}
