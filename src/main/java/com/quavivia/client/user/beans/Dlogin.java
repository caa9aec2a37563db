/*
 * Holds one account record: a token, contact and profile fields, balance and bonus figures, card
 * and certification details, and a company with its groups. Every field is private and has only a
 * getter, so values are set by reflection or Java deserialization, never by callers. Any field the
 * source omits stays null, 0 or 0.0. The class implements Serializable, and so do Company and
 * DGroupList, so the whole object graph can go into an Intent extra or an object stream.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;
import java.util.List;

public class Dlogin implements Serializable {
    private String token;
    private String phone;
    private String area;
    private String real_name;
    private String email;
    private String sex;
    private String birthday;
    private String avatar;
    private String level;
    private String user_type;
    /**
     * Held as a String while lock_amount is a double, so callers must parse it; a non-numeric or
     * null value throws when parsed.
     */
    private String amount;
    /**
     * Primitive, so it reads 0.0 when the source leaves it out, unlike the String fields, which
     * stay null.
     */
    private double lock_amount;
    private String count_bonus;
    private String pay_method;
    private String pay_group_id;
    private String pay_group_name;
    /**
     * Null when no company data was set, so getCompany can return null.
     */
    private Company company;
    private String credit_card_no;
    private String credit_card_bank_name;
    private String credit_card_bank_logo;
    private String credit_first_bind;
    private String cert_status;
    private String cert_no;
    private String cert_real_name;
    private String collect_number;
    /**
     * Another count kept as a String, so numeric use needs parsing.
     */
    private String order_count;
    private String fast_order;
    private String free_specify;
    private String specify_free;
    private String grade_id;
    private String vip;
    private String jointly_card;
    private String last_car_level;
    private String login_tips;
    private String order_tips;
    private String netease_accid;
    private String preference;
    private String recharge_info;

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevel() {
        return level;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getAmount() {
        return amount;
    }

    public double getLock_amount() {
        return lock_amount;
    }

    public String getCount_bonus() {
        return count_bonus;
    }

    public String getPay_method() {
        return pay_method;
    }

    public String getPay_group_id() {
        return pay_group_id;
    }

    public String getPay_group_name() {
        return pay_group_name;
    }

    public Company getCompany() {
        return company;
    }

    public String getCredit_card_no() {
        return credit_card_no;
    }

    public String getCredit_card_bank_name() {
        return credit_card_bank_name;
    }

    public String getCredit_card_bank_logo() {
        return credit_card_bank_logo;
    }

    public String getCredit_first_bind() {
        return credit_first_bind;
    }

    public String getCert_status() {
        return cert_status;
    }

    public String getCert_no() {
        return cert_no;
    }

    public String getCert_real_name() {
        return cert_real_name;
    }

    public String getCollect_number() {
        return collect_number;
    }

    public String getOrder_count() {
        return order_count;
    }

    public String getFast_order() {
        return fast_order;
    }

    public String getFree_specify() {
        return free_specify;
    }

    public String getSpecify_free() {
        return specify_free;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public String getVip() {
        return vip;
    }

    public String getJointly_card() {
        return jointly_card;
    }

    public String getLast_car_level() {
        return last_car_level;
    }

    public String getLogin_tips() {
        return login_tips;
    }

    public String getOrder_tips() {
        return order_tips;
    }

    public String getNetease_accid() {
        return netease_accid;
    }

    public String getPreference() {
        return preference;
    }

    public String getRecharge_info() {
        return recharge_info;
    }

    /**
     * The company account the passenger belongs to, with its pay groups.
     */
    public static class Company implements Serializable {
        /**
         * May be null or empty; each entry carries a group id, a name and the is_pay_group flag.
         */
        private List<DGroupList> group_list;

        public List<DGroupList> getGroup_list() {
            return group_list;
        }
    }
}
