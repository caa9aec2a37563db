/*
 * Holds the client's server endpoint paths as public static final String constants, with banner
 * comments marking passenger, resource, order, driver and payment sections. The class has no
 * methods or instance state: a caller reads a field and gets a path with no scheme or host, so the
 * server address has to come from elsewhere. Because each field is a compile-time constant, Java
 * copies its value into every class that reads it, so a changed path reaches callers only once
 * they are recompiled. HttpKey reuses many of these field names with /v3 placed in front of the
 * path.
 */
package com.quavivia.client.network.protocol;

/**
 * 接口地址
 */
public class HttpInterface {

    /**
     * 邮箱验证码
     */
    public static final String DEND_MAIL_CODE = "/code/email";
    /**
     * 语音验证码
     */
    public static final String VOICE_CODE = "/code/voice";
    /**
     * Password-recovery and security paths; HttpKey holds /v3 copies under the same names as
     * separate literals, so editing a route here leaves its /v3 copy as it was.
     */
    public static final String RESERT_PWD_LOGIN = "/password/set_login";
    public static final String FIND_PWD_MAIL = "/password/forget/email";
    public static final String FIND_PWD_ID_CARD = "/password/forget/identity";
    public static final String FIND_PWD_METHOD = "/password/forget/list";
    /**
     * The BING_* fields point at set routes under /security, and CERTIFICATES_TYPE_LIST shares the
     * /security/identity prefix with BING_ID_CARD.
     */
    public static final String BING_MAIL = "/security/email/set";
    public static final String BING_ID_CARD = "/security/identity/set";
    public static final String CERTIFICATES_TYPE_LIST = "/security/identity/list";
    /**
     * 验证码登录
     */
    public static final String COMMON_CHECK_CODE_CVOICE = "/passenger/check_code_login";
    /**
     * 添加地址
     */
    public static final String ADD_TO_ADDRESS = "/order/add_to_address";

    public static final String LOGIN = "account/login";

    /**
     * 优惠券送领取
     */
    public static final String GET_COUPON = "/coupon/exchange";

    /**
     * 登录
     */
    public static final String USER_LOGIN = "/user/login";

    /**
     * 注册
     */
    public static final String USER_REGISTER = "/user/register";

    /**
     * 快速登录
     */
    public static final String PASSENGER_LOGIN_CODE = "/passenger/fast_login";
    /**
     * Login routes are split across two prefixes. PASSENGER_LOGIN, PASSENGER_LOGIN_CODE and
     * COMMON_CHECK_CODE_CVOICE sit under /passenger, while USER_LOGIN and USER_LOGIN_NO_CODE sit
     * under /user, so pick the field by its path rather than by the word LOGIN in its name.
     */
    public static final String PASSENGER_LOGIN = "/passenger/login";
    /**
     * 历史地址
     */
    public static final String HISTORY_ADDRESS = "/passenger/addresses_history";
    /**
     * 历史地址
     */
    public static final String HISTORY_SEARCH_ADDRESS = "/passenger/address/search_list";
    /**
     * 城市列表
     */
    public static final String RESOURE_CITIES = "/resource/cities";
    /**
     * 快速注册
     */
    public static final String PASSENGER_REGISTER_FAST = "/passenger/fast_register";

    /**
     * 获取验证码(登录、注册、忘记密码、修改手机号页面使用)
     */
    public static final String USER_CHECK = "/user/check";
    //发送验证码
    public static final String CODE_SMS = "/code/sms";
    //校验验证码
    public static final String COMMON_CHECK_CODE = "/common/check_code";
    /**
     * 快速注册并登陆,注册但不登陆
     */
    public static final String USER_REGISTER_LOGIN = "/user/register_login";
    /**
     * 登录
     */
    public static final String USER_LOGIN_NO_CODE = "/user/password/login";


    /**
     * 退出登录
     */
    public static final String LOGIN_OUT = "/user/logout";
    /**
     * 注销账号
     */
    public static final String LOGIN_OFF = "/user/logoff";

    /**
     * 下单之前判断是否注册登陆
     */
    public static final String CHECK_PHONE = "/user/check_phone";

    /**
     * DEVICE_FINGER shares the /common prefix with COMMON_VERSION, SWITCH_STATUS and PROMO_SCREEN,
     * not the /user prefix of the account fields around it.
     */
    public static final String DEVICE_FINGER = "/common/device_record";
    /**
     * 修改手机号
     */

    public static final String USER_PHONE_RESET = "/user/phone/modify";
    /**
     * 修改手机号校验
     */
    public static final String USER_PHONE_MODIFY_CHECK = "/user/phone/modify/check";
    /**
     * 推送绑定
     */

    public static final String PUSH_BAIDU_BIND = "/push/baidu/bind";

    /**
     * 优惠券列表
     */

    public static final String COUPON_SHOW = "/coupon/show";

    /**
     * 查询银联绑定的鱼尾号
     */

    public static final String PAY_UCF_BOUNDCARD = "/pay/ucf/boundcard";

    /**
     * 查询个人信息
     */

    public static final String USER_SHOW = "/user/show";


    /**
     * 查询当前账户的消息通知
     */
    public static final String NOTICE_LIST = "/notice/list";
    /**
     * 查询当前账户的消息通知单条已经读
     */
    public static final String HAS_READ_MESSAGE = "/notice/set/read";

    /**
     * 查询当前账户的消息通知单条已经删除
     */
    public static final String DELETE_MESSAGE = "/notice/set/delete";


    /**
     * 活动：
     */
    public static final String GET_HUODONG = "/passenger/navigation_common";

    /**
     * 查询当前账户的优惠券
     */
    public static final String COUPON_PASSENGER = "/coupon/passenger";
    /**
     * 系统优惠券推送
     */
    public static final String COUPON_MSG_SYSTEM = "/coupon/msg";

    /**
     * 乘客获取自动挑选后新人优惠券
     */
    public static final String COUPON_AUTO_SELECTED = "/coupons/auto_selected_coupons";

    /**
     * 挑选指定优惠券组
     */
    public static final String COUPON_RECEIVE = "/coupon/receive";

    /**
     * 修改就密码
     */
    public static final String CHANGE_PEW = "/password/modify";

    /**
     * 通用版本
     */
    public static final String COMMON_VERSION = "/common/version";

    /**
     * 免密或者操作密码
     */
    public static final String SWITCH_STATUS = "/common/setting";

    /**
     * 查询优惠券是否激活
     */
    public static final String COUPON_ACTIVE = "/coupon/active";
    /**
     * 查询优惠券是否可用
     */
    public static final String COUPON_AVAILABLE = "/coupon/available";
    /**
     * 地图坐标系映射
     */
    public static final String MAP_MAPPING = "/resource/map_mapping";
    /**
     * 推广码
     */
    public static final String INVITE_LIST = "/passenger/invite/list";
    /**
     * 升级弹窗
     */
    public static final String PROMO_SCREEN = "/common/promo_screen";
    /**
     * PAY_VOUCHER and PAY_VOUCHERS are distinct paths that differ only by a final s. HttpKey has a
     * /v3 field only for the singular one.
     */
    public static final String PAY_METHOD = "/pay/pay_method";
    public static final String PAY_VOUCHER = "/pay/voucher";
    public static final String PAY_VOUCHERS = "/pay/vouchers";
    public static final String PAY_ALIPAY = "/pay/alipay";
    /**
     * PAY_ALIPAY_WEB holds the same string as PYY_ALIPAY_WEB further down. Each is inlined
     * separately, so editing one does not change callers of the other.
     */
    public static final String PAY_ALIPAY_WEB = "/pay/alipay/web";
    //乘客微信支付
    public static final String PAY_WEXIN = "/pay/weixin/pay";
    /**
     * RECHARGE_HISTORY points at /pay/paylist, so search by that path rather than by the field's
     * wording when tracing its use.
     */
    public static final String RECHARGE_HISTORY = "/pay/paylist";
    public static final String INVITE_COUNT = "/passenger/invite/count";

    public static final String PAY_UNIONPAY = "/pay/upmp";
    /**
     * PAY_ALL_UNBIND is the only unbind route outside /pay: it lives under /user/card, while the
     * UCF bind and unbind pair sits under /pay/ucf.
     */
    public static final String PAY_ALL_UNBIND = "/user/card/unbind";
    public static final String PAY_UCF_BIND = "/pay/ucf/bind";
    public static final String PAY_UCF_UNBIND = "/pay/ucf/unbind";
    public static final String PAY_PAYPAL = "/pay/paypal";


    //===============================乘客相关=================================

    public static final String GET_GIF = "/gift/get_gift";

    public static final String GET_GIF_AMOUNT = "/gift/get_gift_amount";

    /**
     * GET_GIFT repeats GET_GIF's value, and GET_GIFT_AMOUNT repeats GET_GIF_AMOUNT's. Two fields
     * therefore lead to each gift route, and moving that route means editing both.
     */
    public static final String GET_GIFT = "/gift/get_gift";

    public static final String GET_GIFT_AMOUNT = "/gift/get_gift_amount";


    /**
     * Contacts, locations, invoices and feedbacks each have a read path plus create, update and
     * destroy paths under /passenger. The *_DESTORY fields point at paths ending in destroy.
     */
    public static final String PASSENGER_SHOW = "/passenger/show";
    public static final String PASSENGER_UPDATE = "/passenger/update";
    public static final String PASSENGER_CONTACTS = "/passenger/contacts";
    public static final String PASSENGER_CONTACTS_CREATE = "/passenger/contacts/create";
    public static final String PASSENGER_CONTACTS_UPDATE = "/passenger/contacts/update";
    public static final String PASSENGER_CONTACTS_DESTORY = "/passenger/contacts/destroy";
    public static final String PASSENGER_ADDRESSES = "/passenger/addresses";
    public static final String PASSENGER_LOCATIONS = "/passenger/locations";
    /**
     * Location create uses the singular location segment, while update and destroy use locations,
     * so none of these routes can be built from the read path by appending a suffix.
     */
    public static final String PASSENGER_LOCATIONS_CREATE = "/passenger/location/create";
    public static final String PASSENGER_LOCATIONS_UPDATE = "/passenger/locations/update";
    public static final String PASSENGER_LOCATIONS_DESTORY = "/passenger/locations/destroy";
    /**
     * All invoice routes use the singular invoice segment, with show as the read path. Feedback
     * reads use feedbacks, while the feedback write paths use feedback.
     */
    public static final String PASSENGER_INVOICES = "/passenger/invoice/show";
    public static final String PASSENGER_INVOICES_CREATE = "/passenger/invoice/create";
    public static final String PASSENGER_INVOICES_UPDATE = "/passenger/invoice/update";
    public static final String PASSENGER_INVOICES_DESTORY = "/passenger/invoice/destroy";
    public static final String PASSENGER_FEEDBACKS = "/passenger/feedbacks";
    public static final String PASSENGER_FEEDBACKS_CREATE = "/passenger/feedback/create";
    public static final String PASSENGER_FEEDBACKS_UPDATE = "/passenger/feedback/update";
    public static final String PASSENGER_FEEDBACKS_DESTORY = "/passenger/feedback/destroy";
    public static final String PASSENGER_FORGET_PWD = "/passenger/password/forget";
    public static final String PASSENGER_UPDATE_PWD = "/passenger/password/update";
    //实名认证
    public static final String REALNAME = "/passenger/authenticate_realname";

    /**
     * PASSENGER_HELP sits under /order/passenger beside the order routes, despite its PASSENGER
     * prefix.
     */
    public static final String PASSENGER_HELP = "/order/passenger/help_me";

    //===============================资源相关==================================
    public static final String RESOURCE_CITIES = "/resource/cities";
    /**
     * RESOURCE_CITIES just above holds the same /resource/cities path as RESOURE_CITIES earlier in
     * the class.
     */
    public static final String RESOURCE_SERVICES = "/resource/services";
    public static final String RESOURCE_CITY_LOCATIONS = "/resource/city/locations";
    public static final String RESOURCE_PICK = "/resource/pick";
    public static final String RESOURCE_SHARE = "/resource/share";
    public static final String RESOURCE_CITY_AIRPORTS = "/resource/city/airports";
    public static final String RESOURCE_CARS = "/resource/cars";
    public static final String RESOURCE_AIRPORT_CARS = "/resource/airport_cars";
    public static final String RESOURCE_INVOICES = "/resource/invoices";
    /**
     * RESOUCE_NEARBY_DRIVERS points at nearby_driver_list under /resource, and callers must use
     * the field name exactly as spelled.
     */
    public static final String RESOUCE_NEARBY_DRIVERS = "/resource/nearby_driver_list";
    public static final String SKIN = "/resource/skin";


    //===============================订单相关==================================
    public static final String ORDER_NEW = "/order/create";//创建预约用车订单
    public static final String ORDER_PASSENGER_ORDERS = "/order/passenger/orders";//查询当前乘客所有订单
    public static final String ORDER_SHOW = "/order/show";//订单详情
    public static final String ORDER_PASSENGER_CURRENT = "/order/passenger/current";//查询当前乘客正在执行的订单
    /**
     * Status names do not follow their paths: ORDER_STATUS_CURRENT is the bare /order/status
     * route, while ORDER_STATUS adds /indicator. Timeline and point are further sub-routes of the
     * same prefix.
     */
    public static final String ORDER_STATUS_CURRENT = "/order/status";//查询订单状态
    public static final String ORDER_STATUS = "/order/status/indicator";//查询订单状态指示
    public static final String ORDER_STATUS_TIMTLINE = "/order/status/timeline";//查询订单状态时间轴
    public static final String ORDER_STATUS_POINT = "/order/status/point";//查询订单状态关键点
    /**
     * ORDER_PASSENGER_CANCEL and ORDER_CANCEL_USER further down are two separate cancel routes.
     * CANCEL_ORDER_CHECK, CANCEL_RESAON_LIST and CANCEL_REASON_UP add three more under /order.
     */
    public static final String ORDER_PASSENGER_CANCEL = "/order/passenger/cancel";//乘客取消订单（已接订单）
    public static final String ORDER_PASSENGER_COMPLETE = "/order/passenger/complete";//乘客主动完成订单
    public static final String ORDER_PICK = "/order/pick";
    /**
     * COMPLAINTS and ORDER_COMPLAINTS share a trailing comment but point at different routes:
     * /passenger/complaints and /order/complain. COMPLAIN_WRONG_CAR extends the second with
     * /wrong_car.
     */
    public static final String COMPLAINTS = "/passenger/complaints";//乘客投诉
    public static final String ORDER_COMPLAINTS = "/order/complain";//乘客投诉
    public static final String ORDER_GRADE = "/order/grade"; //乘客评分
    public static final String CANCEL_RESAON_LIST = "/order/cancel_list"; //取消原因
    public static final String CANCEL_REASON_UP = "/order/cancel_report"; //取消订单上报
    public static final String CANCEL_ORDER_CHECK = "/order/cancel_check"; //判断订单是否调取消接口

    /**
     * The e_order fields use their own top-level segment rather than /order.
     */
    public static final String E_ORDER_LIST = "/e_order/list";  // 拼车订单列表
    public static final String E_ORDER_SEND = "/e_order/send";

    public static final String COMPLAIN_WRONG_CAR = "/order/complain/wrong_car";  // 乘客查看订单详情进行投诉
    public static final String COLLECTION_DRIVER = "/passenger/collect"; // 收藏司机

    /**
     * NOTICE_ORDER lives under /user/notice, apart from the /notice routes used for the message
     * list, read and delete.
     */
    public static final String NOTICE_ORDER = "/user/notice/order";
    public static final String ORDER_AD = "/order/ad";  // 修改下单之后是否有优惠券
//=============================驾驶员相关==================================


    /**
     * 位置上报
     */
    public static final String POSITION_UPLOAD = "/order/upload";


    /**
     * ORDER_DRIVER_INFO and GET_LOCATION_DRIVER are two different driver-position routes, one
     * under /order and one under /driver.
     */
    public static final String ORDER_DRIVER_INFO = "/order/driver_info";//获取司机位置

//===============================支付相关==================================

    /**
     * 跨境电商
     */
    public static final String PAY_UFCPAY = "/pay/ucfcard";

    /**
     * 创建订单
     */

    public static final String ORDER = "/order";

    /**
     * 补充消息
     */
    public static final String ORDER_VIEW = "/order/view";

    /**
     * 服务预估
     */
    public static final String SERVICE_ESTIMATE = "/order/service/estimate";

    /**
     * 紧急联系人短信
     */

    public static final String ORDER_EMERGENCY_CONTACT_SENDSMS = "/passenger/emergency_contact/sendsms";
    /**
     * MEMBERSHIP_CENTER maps to /resource/permit and MEMBER_SCORE_LIST to /user/score/list, so
     * neither path carries the word member.
     */
    public static final String MEMBERSHIP_CENTER = "/resource/permit";
    public static final String MEMBER_SCORE_LIST = "/user/score/list";
    /**
     * 司机呼叫乘客
     */
    public static final String ORDER_DRIVER_WAIT = "/order/driverWait";


    /**
     * 订单取消入口
     */
    public static final String ORDER_CANCEL_USER = "/order/cancel/user";

    /**
     * 快速带走
     */
    public static final String ONE_KEY_FAST_ORDER = "/passenger/fast_order";


    /**
     * 评价分享
     */
    public static final String APPRAISE_SHARE = "/appraise/createurl";

    public static final String NAVIGATE_MODEL = "/order/navigate_model";
    public static final String RULE_PRICE = "/system/rule/price";
    public static final String GET_APPRAISE_REASON = "/passenger/appraise";
    /**
     * GET_APPRAISE_REASON_V3 is the only field in this class whose value already starts with /v3.
     * It points at feedbacks_star rather than the appraise route of GET_APPRAISE_REASON.
     */
    public static final String GET_APPRAISE_REASON_V3 = "/v3/passenger/feedbacks_star";
    public static final String QUICK_ORDER = "/order_soon/create";
    /**
     * QUICK_ORDER and QUICK_ORDER_NEW both hold /order_soon/create, so either name reaches the
     * same route.
     */
    public static final String QUICK_ORDER_NEW = "/order_soon/create";

    public static final String IM_GET_ADMIN = "/passenger/getImConnect"; // 聊天admin

    /**
     * Driver collect and refuse each pair a write path with a _list read path under /passenger:
     * COLLECTION_DRIVER goes with DRIVER_COLLECTION_LIST, and DRIVER_TO_BLACK with
     * DRIVER_BLACK_LIST.
     */
    public static final String DRIVER_TO_BLACK = "/passenger/refuse"; // 不带

    public static final String DRIVER_COLLECTION_LIST = "/passenger/collect_list";

    public static final String DRIVER_BLACK_LIST = "/passenger/refuse_list";


    public static final String ORDER_TOKEN = "/order/token";
    public static final String GET_LOCATION_DRIVER = "/driver/location";

    /* 获取时时订单的聊天信息 */
    public static final String GET_ORDER_BY_GROUPID = "/passenger/getMsgFromGroupId";

    //乘客联系人
    public static final String EMERGENCY_CONTACT_SETTING = "/passenger/emergency_contact/setting";
    //乘客联系人删除
    public static final String EMERGENCY_CONTACT_DELETE = "/passenger/emergency_contact/delete";
    //乘客联系人保存
    public static final String EMERGENCY_CONTACT_SAVE = "/passenger/emergency_contact/save";
    //乘客联系人获取
    public static final String EMERGENCY_CONTACT_GET = "/passenger/emergency_contact/get";

    // 喜好设置
    public static final String USER_PREFERENCE_SET = "/user/preference/set";

    //问题上报
    public static final String ORDER_TIPS = "/user/order/tips";

    //聚合绑卡
    public static final String SEND_BIND_CREDIT = "/kq/bind";
    //聚合陪卡
    public static final String SEND_CODE_BIND_CARD = "/kq/verifycard";
    //聚合支付 bing
    public static final String CREDIT_BANNER = "/common/credit_banner";
    //标记乘客
    public static final String DRIVER_SERVICE = "/passenger/driver_service";
    //聚合支付 集合
    public static final String QUERY_CARD = "/credit/querycard";

    //充值界面数据获取
    public static final String SELECT_AMOPUNT = "/pay/amount_list";

    //聚合支付 PYY
    public static final String PYY_ALIPAY_WEB = "/pay/alipay/web";

    /*行程分享*/
    public static final String TRIP_SHRE_INFO = "/tripshare/createurl";

    /* 地址纠偏recommend */
    public static final String RECOMMEND_ADDRESS = "/passenger/address/recommend";

    // edit importance address commonly address
    public static final String EDIT_COMMONLY_ADDRESS = "/passenger/address/edit";
    // delete importance address commonly address
    public static final String DELETE_COMMONLY_ADDRESS = "passenger/address/delete";

    // query user search records
    public static final String SEARCH_RECORD = "/passenger/address/search_record";

    /**
     * The plain check and history routes sit beside electronic_check, electronic_create and
     * electronic_resend, all under /passenger/invoice.
     */
    public static final String CHECK_INVOICES = "/passenger/invoice/check";

    public static final String INVOICE_HISTORY = "/passenger/invoice/history";
    //    获取电子发票是否有效
    public static final String CHECK_INVOICE_ELECTRONIC = "/passenger/invoice/electronic_check";
    //    创建电子发票
    public static final String CREATE_INVOICE_ELECTRONIC = "/passenger/invoice/electronic_create";

    public static final String RESEND_INVOICE_ELECTRONIC = "/passenger/invoice/electronic_resend";
    /**
     * ORDER_PASSENGER_GOING and ORDER_PASSENGER_CURRENT are distinct routes under
     * /order/passenger.
     */
    public static final String ORDER_PASSENGER_GOING = "/order/passenger/going";

}
