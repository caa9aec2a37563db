/*
 * Each public method fills a TreeMap with its own fields and then takes one of two paths. It
 * either calls start, which adds the shared app fields, picks the base URL and runs a TaskHttp, or
 * it builds a TaskHttp, TaskHttpLbs or TaskHttpOrbit itself against a fixed HttpConfig address.
 * The TreeMap keeps keys in ascending order whatever order they were put in, so
 * HttpUtil.sortToParams always receives the same fields in the same key order. The dto class
 * passed along names the type the reply is converted to. bindPushTask and getInvoicesCreateTask
 * pass null instead.
 */
package com.quavivia.client.model.task;

import com.loopj.android.http.RequestParams;
import com.quavivia.client.R;
import com.quavivia.client.dto.AppraiseReasonDto;
import com.quavivia.client.dto.DaijinquanDto;
import com.quavivia.client.dto.InverseGeoCodingDto;
import com.quavivia.client.dto.InvoiceDto;
import com.quavivia.client.common.beans.ListCityDto;
import com.quavivia.client.dto.OrbitInfoDto;
import com.quavivia.client.dto.OrderDetailDto;
import com.quavivia.client.dto.OrderListDto;
import com.quavivia.client.order.beans.OrderStatusDto;
import com.quavivia.client.dto.PassengerInfoDto;
import com.quavivia.client.dto.PromossDto;
import com.quavivia.client.dto.ResDto;
import com.quavivia.client.dto.ResNearDriversDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.model.cache.NetUtils;
import com.quavivia.client.model.http.AesCiphers;
import com.quavivia.client.model.http.HttpConfig;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.localeUtil.LocaleUtil;
import com.quavivia.client.view.AAClientApplication;

import java.util.TreeMap;

/**
 * 静态请求入口：组装签名参数，经 TaskHttp / TaskHttpLbs / TaskHttpOrbit 发起请求，
 * 结果（已转换为对应 dto）通过 HttpCallback 返回
 */
public class TaskStart {
    /**
     * Method tags forwarded unchanged through start to onstart.
     */
    private static final int POST = 0;
    private static final int GET = 1;

    /** 百度推送通道绑定 */
    public static void bindPushTask(String user_id, String token, HttpCallback callback) {
        // A TreeMap accepts null values, so a null argument is stored as a null entry and left for
        // sortToParams to handle.
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("token", token);
        requestMaps.put("user_id", user_id);
        // device_type is a fixed "3" here, while addCommon separately adds app_device_type
        // "android", so both keys are sent.
        requestMaps.put("device_type", "3");
        start(POST, HttpUtil.PUSH_BAIDU_BIND, HttpKey.PUSH_BAIDU_BIND, requestMaps, null, callback);
    }

    /** 获取星级原因 */
    public static void getAppraiseReasonTask(String token, HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("token", token);
        // The api_name comes from HttpUtil.GET_APPRAISE_REASON_V3 rather than from HttpKey, unlike
        // the other start calls.
        start(GET, HttpUtil.GET_APPRAISE_REASON, HttpUtil.GET_APPRAISE_REASON_V3, requestMaps,
                AppraiseReasonDto.class, callback);
    }

    /** 获取司机轨迹（LBS 服务） */
    public static void getDriverOrbitTask(String order_id, String type, HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("order_id", order_id);
        requestMaps.put("type", type);
        // Skips start and addCommon, so no app_version, secret or api_name is added and no proxy
        // check is made. The fixed orbit address is used as it is.
        new TaskHttpOrbit(HttpConfig.mUrlDriverOrbit, HttpUtil.sortToParams(requestMaps),
                OrbitInfoDto.class, callback).onstart(GET);
    }

    /** 获取礼物金额 */
    public static void getGiftAmountTask(String token, HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("token", token);
        start(GET, HttpUtil.GET_GIFT_AMOUNT, HttpKey.GET_GIFT_AMOUNT, requestMaps, ResDto.class, callback);
    }

    /** 领取礼物 */
    public static void getGiftTask(String token, HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("token", token);
        start(GET, HttpUtil.GET_GIFT, HttpKey.GET_GIFT, requestMaps, ResDto.class, callback);
    }

    /** 逆地理编码（LBS 服务） */
    public static void getInverseGeoCoding(String lng, String lat, String coord_type, String type,
                                           HttpCallback callback) {
        // Takes lng before lat, the reverse of getNearbyDriverList, so swapped arguments at a call
        // site would silently swap the coordinates.
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("lng", lng);
        requestMaps.put("lat", lat);
        requestMaps.put("coord_type", coord_type);
        requestMaps.put("type", type);
        // Like the orbit call, it sends only these four fields to a fixed address, with no common
        // fields and no proxy switch.
        new TaskHttpLbs(HttpConfig.mUrlInverseGeoCoding, HttpUtil.sortToParams(requestMaps),
                InverseGeoCodingDto.class, callback).onstart(GET);
    }

    /** 乘客：创建发票 */
    public static void getInvoicesCreateTask(String token, String amount, String title,
                                             String invoice_type, String user_name, String phone,
                                             String city_code, String address, String post_code,
                                             HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("token", token);
        requestMaps.put("amount", amount);
        requestMaps.put("title", title);
        requestMaps.put("invoice_type", invoice_type);
        requestMaps.put("user_name", user_name);
        requestMaps.put("phone", phone);
        requestMaps.put("city_code", city_code);
        requestMaps.put("address", address);
        requestMaps.put("post_code", post_code);
        // All nine fields are put in as given, including empty ones such as post_code; nothing
        // here drops blanks.
        start(POST, HttpUtil.PASSENGER_INVOICES_CREATE, HttpKey.PASSENGER_INVOICES_CREATE, requestMaps,
                null, callback);
    }

    /** 获取发票信息 */
    public static void getInvoicesTypeTask(String token, HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("token", token);
        start(GET, HttpUtil.RESOURCE_INVOICES, HttpKey.RESOURCE_INVOICES, requestMaps, InvoiceDto.class,
                callback);
    }

    /** 定位服务：按位置与基站/网络信息获取城市服务（LBS 服务） */
    public static void getLBSServicesTask(String lon, String lat, String nettype, String ver,
                                          String phone, String imei, String imsi, String mac,
                                          String radius, String mcc, String mnc, String lac,
                                          String cellid, String signal, String nb, String wifi,
                                          String wifis, HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("lon", lon);
        requestMaps.put("lat", lat);
        requestMaps.put("nettype", nettype);
        requestMaps.put("ver", ver);
        requestMaps.put("phone", phone);
        requestMaps.put("imei", imei);
        requestMaps.put("imsi", imsi);
        requestMaps.put("mac", mac);
        requestMaps.put("radius", radius);
        requestMaps.put("mcc", mcc);
        requestMaps.put("mnc", mnc);
        requestMaps.put("lac", lac);
        requestMaps.put("cellid", cellid);
        requestMaps.put("signal", signal);
        requestMaps.put("nb", nb);
        requestMaps.put("wifi", wifi);
        requestMaps.put("wifis", wifis);
        // Unlike start, it adds the common fields itself and posts straight to HttpConfig.mUriLBS,
        // so a proxy never changes the address. api_name is HttpKey.RESOURCE_SERVICES.
        addCommon(requestMaps, HttpKey.RESOURCE_SERVICES);
        new TaskHttp(HttpConfig.mUriLBS, HttpUtil.sortToParams(requestMaps), ServiceAllDto.class,
                callback).onstart(POST);
    }

    /** 获得附近司机车型和数量 */
    public static void getNearbyDriverList(String lat, String lng, String level, String map_type,
                                           HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        // The keys are latitude and longitude here, not the lat and lng used by the LBS calls.
        requestMaps.put("latitude", lat);
        requestMaps.put("longitude", lng);
        requestMaps.put("level", level);
        requestMaps.put("map_type", map_type);
        start(GET, HttpUtil.RESOUCE_NEARBY_DRIVERS, HttpKey.RESOUCE_NEARBY_DRIVERS, requestMaps,
                ResNearDriversDto.class, callback);
    }

    /** 订单：获取正在执行订单 */
    public static void getOrderGoingTask(String token, String limit, String offset,
                                         HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("token", token);
        requestMaps.put("limit", limit);
        requestMaps.put("offset", offset);
        // api_name is the relative path with "/v3" put in front, so a path "/x" gives "/v3/x". The
        // URL built in start still uses the path without the prefix.
        start(GET, HttpUtil.ORDER_PASSENGER_GOING, "/v3" + HttpUtil.ORDER_PASSENGER_GOING, requestMaps,
                OrderListDto.class, callback);
    }

    /** 订单：查看订单 */
    public static void getOrderShowTask(String token, String order_id, HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("token", token);
        requestMaps.put("order_id", order_id);
        start(GET, HttpUtil.ORDER_SHOW, HttpKey.ORDER_SHOW, requestMaps, OrderDetailDto.class, callback);
    }

    /** 订单：获取当前行程状态 */
    public static void getOrderStatusTask(String token, String order_id, HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("token", token);
        requestMaps.put("order_id", order_id);
        start(GET, HttpUtil.ORDER_STATUS_CURRENT, HttpKey.ORDER_STATUS_CURRENT, requestMaps,
                OrderStatusDto.class, callback);
    }

    /** 首页广告 */
    public static void getPromoScreenTask(HttpCallback callback) {
        // An empty map still goes through start, so the request carries only the five fields from
        // addCommon.
        start(GET, HttpUtil.PROMO_SCREEN, HttpKey.PROMO_SCREEN, new TreeMap<String, String>(),
                PromossDto.class, callback);
    }

    /** 获取城市列表 */
    public static void getResourceCitiesTask(HttpCallback callback) {
        // Same shape as the promo call: only the common fields are sent.
        start(GET, HttpUtil.RESOURCE_CITIES, HttpKey.RESOURCE_CITIES, new TreeMap<String, String>(),
                ListCityDto.class, callback);
    }

    /** 兑换充值卡 */
    public static void payVoucherTask(String voucher_code, String token, HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("voucher_code", voucher_code);
        requestMaps.put("token", token);
        start(POST, HttpUtil.PAY_VOUCHER, HttpKey.PAY_VOUCHER, requestMaps, DaijinquanDto.class, callback);
    }

    /** 登录：密码登录或（密码为空时）验证码登录 */
    public static void startLoginTask(String phone, String password, String check_code,
                                      HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("phone", phone);
        // The password is sent only when present, AES-256 encrypted under a fixed key string and
        // Base64 encoded. Without a password the key is left out entirely rather than sent empty.
        if (!SomeLimit.isNull(password)) {
            requestMaps.put("password",
                    AesCiphers.encrypt256Base64String("YOUR_32_BYTE_AES_KEY_PLACEHOLDER", password));
        }
        // check_code is likewise added only when present. If both password and code are given,
        // both keys are sent.
        if (!SomeLimit.isNull(check_code)) {
            requestMaps.put("check_code", check_code);
        }
        start(POST, HttpUtil.PASSENGER_LOGIN, HttpKey.PASSENGER_LOGIN, requestMaps,
                PassengerInfoDto.class, callback);
    }

    /** 乘客：查看乘客 */
    public static void startPassengerShowTask(String token, HttpCallback callback) {
        TreeMap<String, String> requestMaps = new TreeMap<String, String>();
        requestMaps.put("token", token);
        start(GET, HttpUtil.PASSENGER_SHOW, HttpKey.PASSENGER_SHOW, requestMaps,
                PassengerInfoDto.class, callback);
    }

    /**
     * Writes five keys into the given map and replaces anything the caller put under the same
     * names; a caller's own api_name, for example, would be overwritten.
     */
    private static void addCommon(TreeMap<String, String> requestMaps, String api_name) {
        // The version is read from the application's string resources on each call, not from a
        // constant in code.
        requestMaps.put("app_version", AAClientApplication.getApplication().getResources()
                .getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", api_name);
        // The language is read at call time, so a locale change applies from the next request.
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
    }

    private static <T> void start(int tag, String relativeUrl, String api_name,
                                  TreeMap<String, String> requestMaps, Class<T> bea,
                                  HttpCallback callback) {
        // The common fields must be added before sortToParams runs, or they would be missing from
        // the built params.
        addCommon(requestMaps, api_name);
        RequestParams params = HttpUtil.sortToParams(requestMaps);
        String url;
        // A non-empty proxy host from model.cache.NetUtils sends every start call to
        // HttpConfig.mUriWap without relativeUrl. On that path the api_name parameter is the only
        // thing in the request that names the endpoint. With no proxy, the path is appended to
        // HttpConfig.mUri.
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            url = HttpConfig.mUriWap;
        } else {
            url = HttpConfig.mUri + relativeUrl;
        }
        // The tag and dto class are handed to TaskHttp unchanged.
        new TaskHttp(url, params, bea, callback).onstart(tag);
    }
}
