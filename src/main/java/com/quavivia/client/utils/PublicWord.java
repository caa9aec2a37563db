/*
 * Declares shared constants and no behaviour: string keys for passing or storing values under a
 * fixed name, and int codes that tell one selection or share result from another. Other code
 * refers to these by name, so changing a value here changes the key or code on both ends at once.
 */
package com.quavivia.client.utils;

public class PublicWord {
    /**
     * Each string constant is a key; writer and reader must use the same constant for a value to
     * be found.
     */
    public static final String RULE_ID = "rule_id";

    public static final String HAVE_SOME_ORDERS = "have_orders";

    // 有效时间
    public static final String OVERDUE_TIME = "overdue_time";

    public static final String RULE_CONTENT = "rule_content";

    public static final String EVENT_NAME = "event_name";
    public static final String VALUE_NAME = "value_name";
    public static final String WEIXIN_TIMELINE = "weixin_timeline";

    //公共
	//返回
    public static final int CHOICE_CAR_RESULTCODE = 1747;
    public static final int CHOICE_ADDRESS = 1749;
    public static final int CHOICE_AIRPORT_RESULTCODE = 1749;

    public static final int CHOICE_CONTACT_RESULTCODE = 1608;

    public static final int CHOICE_CITY_RESULTCODE = 1748;
    
    public static final int CHOICE_COUPON = 1750;
    
    //分享
    public static final int SINA_WEIBO= 1757;
    /**
     * The share codes 1757 and 1758 are in the same number range as the choice codes above and do
     * not collide with any other int here.
     */
    public static final int WEIXIN_FRIEND= 1758;
    
    //预订
    //城市    
    public static final String CHOICE_SERVICE_ID="ch_service_id";
    
    public static final String CHOICE_CITY_ID="ch_city_id";
    
    //联系人
    public static final String CHOICE_CONTACT_NAME="ch_contact_name";
    
    public static final String CHOICE_CONTACT_PHONT="ch_contact_phone";
  
    //价格
    public static final String CHOICE_BASE_PRICE="ch_base_price";
    
    //车型规则
    public static final String CHOICE_RULE_ID="ch_rule_id";
     
    public static final String CHOICE_LEVEL_NAME="ch_level_name";
    
    public static final String CHOICE_PRICE_TYPE="ch_price_type";
    //集团账户
    public static final int CHOICE_NAME = 1761;//姓名
    /**
     * The codes 1761 to 1763 are not used by any other int constant in this class.
     */
    public static final int CHOICE_YOUHUI = 1762;//优惠券
    public static final int CHOICE_ZHANGHU = 1763;//账号
}
