/*
 * Collects the relative request paths of the v3 API, grouped by area: passenger account,
 * resources, coupons and gifts, orders, payments, push binding and common checks. Every value is a
 * path that begins with "/v3/", and each string must match a server route exactly, since requests
 * are built from these values and a changed string changes the route for every caller. Some
 * constants share a value or a description, so compare the strings themselves rather than the
 * comments when choosing one.
 */
package com.quavivia.client.model.task;

public class HttpKey {

    public static final String PASSENGER_REGISTER_FAST = "/v3/passenger/fast_register"; //注册关键字

    public static final String PASSENGER_UPDATE = "/v3/passenger/update"; //修改乘客信息关键字

    public static final String PASSENGER_LOGIN = "/v3/passenger/login"; //用戶登录

    public static final String PASSENGER_SHOW = "/v3/passenger/show"; //用戶資料

    public static final String PASSENGER_FEEDBACKS = "/v3/passenger/feedbacks"; //用戶意見列表

    public static final String PASSENGER_FEEDBACKS_CREATE = "/v3/passenger/feedback/create"; //用戶意見回饋

    public static final String PASSENGER_INVOICES = "/v3/passenger/invoice/show"; //用戶發票信息查詢

    public static final String PASSENGER_INVOICES_CREATE = "/v3/passenger/invoice/create"; //用戶發票信息新建

    public static final String PASSENGER_UPDATE_PWD = "/v3/passenger/password/update"; //修改密码

    public static final String PASSENGER_FORGET_PWD = "/v3/passenger/password/forget"; //忘记密码接口

    public static final String PASSENGER_CONTACTS = "/v3/passenger/contacts"; //常用联系人

    public static final String PASSENGER_LOCATIONS = "/v3/passenger/locations"; //常用地址列表

    public static final String RESOUCE_NEARBY_DRIVERS = "/v3/resource/nearby_driver_list"; //获取司机列表

    public static final String RESOURCE_INVOICES = "/v3/resource/invoices";

    public static final String RESOURCE_PICK = "/v3/resource/pick";

    public static final String RESOURCE_SERVICES = "/v3/resource/services"; //获取服务类型列表

    public static final String RESOURCE_CITIES = "/v3/resource/cities"; //获取城市

    public static final String RESOURCE_SHARE = "/v3/resource/share"; //获取分享信息

    public static final String COUPON_PASSENGER = "/v3/coupon/passenger"; //未使用使用优惠券列表

    public static final String COUPON_ACTIVE = "/v3/coupon/active"; //推荐码验证有效性

    public static final String COUPON_SHOW = "/v3/coupon/show"; //单个优惠券信息

    public static final String COUPON_AVAILABLE = "/v3/coupon/available";  //可用代金券(没有优惠券)

    public static final String COUPON_RECEIVE = "/v3/coupon/receive"; //通过众筹领取优惠券

    public static final String GET_COUPON = "/v3/coupon/exchange";

    public static final String GET_GIFT = "/v3/gift/get_gift"; //领取红包

    public static final String GET_GIFT_AMOUNT = "/v3/gift/get_gift_amount"; //领取红包,确认金额

    public static final String PROMO_SCREEN = "/v3/common/promo_screen"; //公共接口, 客户端是否需要进入开屏网页

    public static final String ORDER = "/v3/order"; //订单创建

    public static final String SERVICE_ESTIMATE = "/v3/order/service/estimate"; //预估费用

    public static final String ORDER_STATUS_CURRENT = "/v3/order/status"; //订单当前状态

    public static final String ORDER_SHOW = "/v3/order/show"; //订单详情

    public static final String ORDER_PASSENGER_CURRENT = "/v3/order/passenger/current"; //当前订单

    public static final String ORDER_PASSENGER_COMPLETE = "/v3/order/passenger/complete"; //完成订单

    public static final String ORDER_GRADE = "/v3/order/grade"; //订单评分

    /**
     * A different route from RESOURCE_PICK: both end in "pick" but belong to different route
     * groups.
     */
    public static final String ORDER_PICK = "/v3/order/pick";

    public static final String ORDER_TOKEN = "/v3/order/token";

    public static final String ORDER_CANCEL_USER = "/v3/order/cancel/user";

    /**
     * Separate from PASSENGER_LOGIN; the two constants hold different paths, under account and
     * under passenger.
     */
    public static final String LOGIN = "/v3/account/login";

    /**
     * Holds the same path as PAY_ALIPAY_WEB, so either constant reaches the same route.
     */
    public static final String PYY_ALIPAY_WEB = "/v3/pay/alipay/web"; // 支付宝支付

    public static final String PAY_ALIPAY = "/v3/pay/alipay"; // 支付宝支付

    public static final String PAY_UNIONPAY = "/v3/pay/upmp"; // 银联支付

    public static final String PAY_PAYPAL = "/v3/pay/paypal"; // paypal

    public static final String PAY_VOUCHER = "/v3/pay/voucher"; //账户余额支付

    public static final String PAY_VOUCHERS = "/v3/pay/vouchers"; //账户余额

    public static final String PAY_UFCPAY = "/v3/pay/ucfcard"; //储蓄卡充值

    public static final String CHECK_INVOICES = "/v3/passenger/invoice/check"; //检查是否允许开发票

    /**
     * Same value as PYY_ALIPAY_WEB above; a change to the route has to be made in both constants.
     */
    public static final String PAY_ALIPAY_WEB = "/v3/pay/alipay/web"; //支付宝wap支付接口

    public static final String PUSH_BAIDU_BIND = "/v3/push/baidu/bind"; //baidu推送

    /**
     * Has the same description as COUPON_ACTIVE but points at a different route, under common
     * instead of coupon.
     */
    public static final String COMMON_CHECK_CODE = "/v3/common/check_code"; //推荐码验证有效性

    public static final String PAY_UCF_BOUNDCARD = "/v3/pay/ucf/boundcard";//查询已经绑卡的卡

    public static final String PAY_UCF_BIND="/v3/pay/ucf/bind"; //绑卡

    public static final String PAY_UCF_UNBIND="/v3/pay/ucf/unbind"; //解绑

    public static final String COMMON_VERSION = "/v3/common/version"; //检查版本号
}
