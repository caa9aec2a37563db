/*
 * Holds versioned endpoint paths as public static final String constants, reusing field names from
 * HttpInterface. Most values here are the same-named HttpInterface path with /v3 placed in front:
 * for example, ORDER_SHOW is /order/show there and /v3/order/show here. It covers fewer routes
 * than HttpInterface, so a route with no field here is reachable by name only in its unprefixed
 * form. The class has no methods or state, and a caller picks the versioned or unversioned path by
 * which class it references. Since the fields are compile-time constants, edits reach callers only
 * after they are recompiled.
 */
package com.quavivia.client.network.protocol;

/**
 * 接口地址
 */
public class HttpKey {

    /**
     * 被邀请优惠券全部领取
     */
    public static final String COUPON_AUTO_SELECTED="/v3/coupons/auto_selected_coupons";



    /**
     * 添加地址
     */
    public static final String ADD_TO_ADDRESS="/v3/order/add_to_address";
    /**
     * These password-recovery and security paths are separate literals from their HttpInterface
     * twins, so editing one leaves the other unchanged.
     */
    public static final String RESERT_PWD_LOGIN="/v3/password/set_login";
    public static final String FIND_PWD_MAIL="/v3/password/forget/email";
    public static final String FIND_PWD_ID_CARD="/v3/password/forget/identity";
    public static final String FIND_PWD_METHOD="/v3/password/forget/list";
    public static final String CERTIFICATES_TYPE_LIST = "/v3/security/identity/list";
    public static final String BING_MAIL="/v3/security/email/set";
    public static final String BING_ID_CARD="/v3/security/identity/set";
    /**
     * DEND_MAIL_CODE and VOICE_CODE put the email and voice code routes under /v3/code, beside
     * CODE_SMS.
     */
    public static final String DEND_MAIL_CODE="/v3/code/email";
    /**
     * 语音验证码
     */
    public static final String VOICE_CODE="/v3/code/voice";

    /**
     * 订单投诉司机
     */
    public static final String COMPLAIN_WRONG_CAR="/v3/order/complain/wrong_car";
    /**
     * 乘客收藏司机
     */
    public static final String COLLECTION_DRIVER="/v3/passenger/collect";

    /**
     * MEMBERSHIP_CENTER maps to /v3/resource/permit, not to a path named after membership.
     */
    public static final String MEMBERSHIP_CENTER="/v3/resource/permit";

    public static final String GET_COUPON="/v3/coupon/exchange";

    public static final String USER_REGISTER_LOGIN="/v3/user/register_login";

    /**
     * 登录
     */
    public static final String USER_LOGIN="/v3/user/login";

    /**
     * 注册
     */
    public static final String USER_REGISTER="/v3/user/register";

    /**
     * 快速登录
     */
    public static final String PASSENGER_LOGIN_CODE="/v3/passenger/fast_login";
    /**
     * Login routes keep the split seen in HttpInterface: passenger fast and plain login sit under
     * /v3/passenger, while user login and password login sit under /v3/user.
     */
    public static final String PASSENGER_LOGIN="/v3/passenger/login";
    public static final String USER_LOGIN_NO_CODE="/v3/user/password/login";

    /**
     * 获取验证码
     */
    public static final String USER_CHECK="/v3/user/check";
    public static final String CODE_SMS="/v3/code/sms";
    public static final String COMMON_CHECK_CODE="/v3/common/check_code";
    /**
     * COMMON_CHECK_CODE_CVOICE is a check-code login route under /v3/passenger, unlike
     * COMMON_CHECK_CODE above, which sits under /v3/common.
     */
    public static final String COMMON_CHECK_CODE_CVOICE="/v3/passenger/check_code_login";

    public static final String HISTORY_ADDRESS="/v3/passenger/addresses_history";
    public static final String HISTORY_SEARCH_ADDRESS="/v3/passenger/address/search_list";

    /**
     * 添加推荐流程
     */
    public static final String RESOURCE_SHARE="/v3/resource/share";


    /**
     * Logout and logoff are separate /v3/user routes whose names differ by one word.
     */
    public static final String LOGIN_OUT="/v3/user/logout";
    public static final String LOGIN_OFF="/v3/user/logoff";
    /**
     * 校验手机号
     */
    public static final String CHECK_PHONE="/v3/user/check_phone";

    public static final String DEVICE_FINGER="/v3/common/device_record";
    /**
     * 修改手机号
     */

    public static final String USER_PHONE_RESET="/v3/user/phone/modify";
    /**
     * 修改手机号校验
     */
    public static final String USER_PHONE_MODIFY_CHECK="/v3/user/phone/modify/check";
    /**
     * 推送绑定
     */

    public static final String PUSH_BAIDU_BIND="/v3/push/baidu/bind";

    /**
     * 优惠券列表
     */

    public static final String COUPON_SHOW="/v3/coupon/show";


    /**
     * 查询当前账户的消息通知
     */
    public static final String NOTICE_LIST="/v3/notice/list";

    /**
     * 查询当前账户的消息通知单条已经读
     */
    public static final String HAS_READ_MESSAGE="/v3/notice/set/read";

    /**
     * 查询当前账户的消息通知单条已经删除
     */
    public static final String DELETE_MESSAGE="/v3/notice/set/delete";


    /**
     * 活动：
     */
    public static final String GET_HUODONG="v3/passenger/navigation_common";

    /**
     * 查询当前账户的优惠券
     */
    public static final String COUPON_PASSENGER="/v3/coupon/passenger";
    /**
     * 系统优惠券推送
     */
    public static final String COUPON_MSG_SYSTEM="/v3/coupon/msg";

    /**
     * 挑选指定优惠券组
     */
    public static final String COUPON_RECEIVE="/v3/coupon/receive";

    /**
     * 修改就密码
     */
    public static final String CHANGE_PEW="/v3/password/modify";


    /**
     * 免密或者操作密码
     */
    public static final String SWITCH_STATUS="/v3/common/setting";

    /**
     * 通用版本
     */
    public static final String COMMON_VERSION="/v3/common/version";


    /**
     * 查询优惠券是否激活
     */
    public static final String COUPON_ACTIVE="/v3/coupon/active";
    /**
     * 查询优惠券是否可用
     */
    public static final String COUPON_AVAILABLE="/v3/coupon/available";
    /**
     * The payment fields in this run sit under /v3/pay except PAY_ALL_UNBIND, which is under
     * /v3/user/card. There is no versioned field for HttpInterface's PAY_VOUCHERS or
     * PYY_ALIPAY_WEB.
     */
    public static final String PAY_METHOD="/v3/pay/pay_method";
    public static final String PAY_VOUCHER="/v3/pay/voucher";
    public static final String PAY_ALIPAY="/v3/pay/alipay";
    public static final String PAY_ALIPAY_WEB="/v3/pay/alipay/web";
    //乘客微信支付
    public static final String PAY_WEXIN="/v3/pay/weixin/pay";
    public static final String PAY_UNIONPAY="/v3/pay/upmp";
    public static final String PAY_ALL_UNBIND="/v3/user/card/unbind";
    public static final String PAY_PAYPAL="/v3/pay/paypal";
    public static final String PAY_UCF_BIND="/v3/pay/ucf/bind";
    public static final String PAY_UCF_UNBIND="/v3/pay/ucf/unbind";
    /**
     * 查询银联绑定的鱼尾号
     */
    public static final String PAY_UCF_BOUNDCARD="/v3/pay/ucf/boundcard";
    public static final String PAY_UFCPAY="/v3/pay/ucfcard";
    /**
     * RECHARGE_HISTORY points at /v3/pay/paylist and RULE_PRICE at /v3/system/rule/price, so
     * search by path when tracing them.
     */
    public static final String RECHARGE_HISTORY="/v3/pay/paylist";
    public static final String RULE_PRICE="/v3/system/rule/price";


    //===============================乘客相关=================================
    public static final String PASSENGER_UPDATE="/v3/passenger/update";
    /**
     * Of the contacts, locations, invoices and feedbacks routes, this class keeps only some read
     * and create paths. Their update and destroy routes exist only in HttpInterface.
     */
    public static final String PASSENGER_CONTACTS="/v3/passenger/contacts";
    public static final String PASSENGER_ADDRESSES="/v3/passenger/addresses";
    public static final String PASSENGER_LOCATIONS="/v3/passenger/locations";
    public static final String PASSENGER_INVOICES="/v3/passenger/invoice/show";
    public static final String PASSENGER_INVOICES_CREATE="/v3/passenger/invoice/create";
    public static final String PASSENGER_FEEDBACKS_CREATE="/v3/passenger/feedback/create";
    public static final String PASSENGER_FORGET_PWD="/v3/passenger/password/forget";
    public static final String PASSENGER_HELP="/v3/order/passenger/help_me";
    public static final String REALNAME="/v3/passenger/authenticate_realname";
    public static final String COMPLAINTS="/v3/passenger/complaints";
    /**
     * The refuse and collect routes keep HttpInterface's pairing of a write path with a _list read
     * path, here under /v3/passenger.
     */
    public static final String DRIVER_TO_BLACK="/v3/passenger/refuse";
    public static final String DRIVER_COLLECTION_LIST="/v3/passenger/collect_list";
    public static final String DRIVER_BLACK_LIST="/v3/passenger/refuse_list";

    //===============================资源相关==================================
    public static final String RESOURCE_CITIES="/v3/resource/cities";
    public static final String RESOURCE_SERVICES="/v3/resource/services";
    public static final String RESOURCE_INVOICES="/v3/resource/invoices";
    public static final String RESOUCE_NEARBY_DRIVERS="/v3/resource/nearby_driver_list";
    public static final String SKIN="/v3/resource/skin";


    //===============================订单相关==================================
    public static final String ORDER = "/v3/order";
    /**
     * ORDER_STATUS_CURRENT is the bare /v3/order/status route. The indicator, timeline and point
     * sub-routes have no versioned field here.
     */
    public static final String ORDER_NEW="/v3/order/create";//创建预约用车订单
    public static final String ORDER_SHOW="/v3/order/show";//订单详情
    public static final String ORDER_STATUS_CURRENT="/v3/order/status";//查询订单状态
    public static final String ORDER_PASSENGER_COMPLETE="/v3/order/passenger/complete";//乘客主动完成订单
    public static final String ORDER_COMPLAINTS="/v3/order/complain";//乘客投诉
    public static final String ORDER_GRADE="/v3/order/grade";//乘客评分
    public static final String CANCEL_ORDER_CHECK="/v3/order/cancel_check";//判断订单是否调取消接口

    /**
     * The E_ORDER fields keep their own /v3/e_order segment rather than sitting under /v3/order.
     */
    public static final String E_ORDER_LIST="/v3/e_order/list";
    public static final String E_ORDER_SEND="/v3/e_order/send";

    public static final String NAVIGATE_MODEL="/v3/order/navigate_model";
    public static final String ORDER_AD="/v3/order/ad";  // 修改下单之后是否有优惠券


//=============================驾驶员相关==================================


    /**
     * 位置上报
     */
    public static final String POSITION_UPLOAD="/v3/order/upload";

    /**
     * ORDER_DRIVER_INFO has a versioned form, but GET_LOCATION_DRIVER does not, so
     * /driver/location is reached only through HttpInterface.
     */
    public static final String ORDER_DRIVER_INFO="/v3/order/driver_info";//获取司机位置


    /**
     * 补充消息
     */
    public static final String ORDER_VIEW="/v3/order/view";



    /**
     * 服务预估
     */
    public static final String SERVICE_ESTIMATE="/v3/order/service/estimate";

    /**
     * 紧急联系人短信
     */

    public static final String ORDER_EMERGENCY_CONTACT_SENDSMS="/v3/passenger/emergency_contact/sendsms";

    /**
     * 司机呼叫乘客
     */
    public static final String ORDER_DRIVER_WAIT="/v3/order/driverWait";



    /**
     * 订单取消入口
     */
    public static final String ORDER_CANCEL_USER="/v3/order/cancel/user";

    /**
     * 快速带走
     */
    public static final String ONE_KEY_FAST_ORDER="/v3/passenger/fast_order";


    /**
     * 评价分享
     */
    public static final String APPRAISE_SHARE="/v3/appraise/createurl";

    /**
     * GET_APPRAISE_REASON here is /v3/passenger/appraise, while HttpInterface's
     * GET_APPRAISE_REASON_V3 is a different /v3 path ending in feedbacks_star.
     */
    public static final String GET_APPRAISE_REASON="/v3/passenger/appraise";
    public static final String QUICK_ORDER="/v3/order_soon/create";
    /**
     * QUICK_ORDER_NEW holds the same value as QUICK_ORDER, so both names reach one route.
     */
    public static final String QUICK_ORDER_NEW="/v3/order_soon/create";

    public static final String ORDER_TOKEN="/v3/order/token";

    public static final String SELECT_AMOPUNT="/v3/pay/amount_list";

    public static final String CREDIT_BANNER="/v3/common/credit_banner";

    public static final String DRIVER_SERVICE="/v3/passenger/driver_service";

    public static final String NOTICE_ORDER="/v3/user/notice/order";

    public static final String QUERY_CARD="/v3/credit/querycard";

    /*行程分享*/
    public static final String TRIP_SHRE_INFO="/v3/tripshare/createurl";

    /* 地址纠偏recommend */
    public static final String RECOMMEND_ADDRESS="/v3/passenger/address/recommend";

    // edit importance address commonly address
    public static final String EDIT_COMMONLY_ADDRESS="/v3/passenger/address/edit";
    // delete importance address commonly address
    public static final String DELETE_COMMONLY_ADDRESS="/v3/passenger/address/delete";



    // query user search records
    public static final String SEARCH_RECORD="/v3/passenger/address/search_record";


    /**
     * The emergency contact save, delete, get and setting routes, together with
     * ORDER_EMERGENCY_CONTACT_SENDSMS, all share /v3/passenger/emergency_contact.
     */
    public static final String EMERGENCY_CONTACT_SAVE="/v3/passenger/emergency_contact/save";

    //乘客联系人删除
    public static final String EMERGENCY_CONTACT_DELETE="/v3/passenger/emergency_contact/delete";
    //乘客联系人获取
    public static final String EMERGENCY_CONTACT_GET="/v3/passenger/emergency_contact/get";
    //乘客联系人
    public static final String EMERGENCY_CONTACT_SETTING="/v3/passenger/emergency_contact/setting";
    //聚合绑卡
    public static final String SEND_BIND_CREDIT="/v3/kq/bind";
    //聚合陪卡
    public static final String SEND_CODE_BIND_CARD="/v3/kq/verifycard";

    /* 喜好订制 */
    public static final String USER_PREFERENCE_SET="/v3/user/preference/set";

    /**
     * Cancel report and cancel list are declared apart from CANCEL_ORDER_CHECK and
     * ORDER_CANCEL_USER, but all four are /v3/order routes.
     */
    public static final String CANCEL_REASON_UP="/v3/order/cancel_report";
    public static final String CANCEL_RESAON_LIST="/v3/order/cancel_list";

    //问题上报
    public static final String ORDER_TIPS="/v3/user/order/tips";

    //    获取电子发票是否有效
    public static final String CHECK_INVOICE_ELECTRONIC="/v3/passenger/invoice/electronic_check";
    //    创建电子发票
    public static final String CREATE_INVOICE_ELECTRONIC="/v3/passenger/invoice/electronic_create";

    /**
     * Electronic invoice check, create and resend share the electronic_ prefix under
     * /v3/passenger/invoice. History and check below are plain routes under the same prefix.
     */
    public static final String RESEND_INVOICE_ELECTRONIC="/v3/passenger/invoice/electronic_resend";

    public static final String INVOICE_HISTORY="/v3/passenger/invoice/history";
    public static final String CHECK_INVOICES="/v3/passenger/invoice/check";
    
    /**
     * ORDER_PASSENGER_GOING is one of three /v3/order/passenger routes here, with
     * ORDER_PASSENGER_COMPLETE and PASSENGER_HELP. HttpInterface's current, cancel and orders
     * routes under that prefix have no versioned field.
     */
    public static final String ORDER_PASSENGER_GOING = "/v3/order/passenger/going";

}
