/*
 * Builds and starts the client's HTTP requests to its server API. Each public static method fills
 * a TreeMap with its own fields plus a shared set of common fields (app_version, secret, api_name,
 * app_language, app_device_type), converts it through HttpUtil.sortToParams, and hands it to
 * startTask with a POST or GET tag. startTask creates an HttpTask, stores it in the static task
 * field and starts it. Every public method except startRegQuickTask and getCouponWithCodeTask then
 * returns that field, and the TaskCallBack receives the outcome. The target URL is chosen on each
 * call: a fixed host when SomeLimit.isNull judges NetUtils.checkNetInfo()'s result as not null,
 * otherwise GlobalConstants.ROOT_URL plus the endpoint's relative path.
 */
package com.quavivia.client.model.task;

import com.loopj.android.http.RequestParams;
import com.quavivia.client.R;
import com.quavivia.client.dto.OrderDto;
import com.quavivia.client.dto.OrderPickParams;
import com.quavivia.client.model.cache.NetUtils;
import com.quavivia.client.model.http.AesCiphers;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.utils.DeviceUtil;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.localeUtil.LocaleUtil;
import com.quavivia.client.view.AAClientApplication;

import java.util.TreeMap;

/**
 * Holds no instance state: all members are static. Every request method follows the same sequence:
 * fill the map, call sortToParams, choose the URL, call startTask, and return task. A new endpoint
 * should repeat all five common keys, or the server receives a map without them.
 */
public class TaskInfo {
    /**
     * Tag handed to HttpTask.onstart for form-posted requests. Some methods pass the literal 0
     * instead of this constant, and the literal has the same effect because the values are equal.
     */
    private static final int POST=0;
    /**
     * Tag for query-style requests. commonVersionTask and getInvoicesTypeTask pass the literal 1,
     * which equals this constant, so they are also GET requests.
     */
    private static final int GET=1;
    /**
     * Only startTask writes this field, and each call replaces the previous HttpTask. A returning
     * method reads it straight after its own startTask, so it hands back the task it has just
     * started, not one from an earlier request.
     */
    private static HttpTask task=null;
    /**
     * 获取发票类型
     * **/
    public static HttpTask getInvoicesTypeTask(TaskCallBack mCallBack) {
        // A TreeMap iterates in natural String order of its keys, not in insertion order. For
        // example, api_name, app_device_type, app_language, app_version and secret come out in
        // that order whatever order the put calls use. A repeated put on the same key replaces the
        // earlier value.
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        // This empty RequestParams is replaced by the result of sortToParams further down. Only
        // that returned object reaches startTask.
        RequestParams params = new RequestParams();
        // The version string is read from the string resource through the application object. That
        // object must exist before any request is built, or this chain of calls fails before
        // anything is sent.
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        // Every request map in this class carries this same fixed string under the secret key. The
        // value is a literal in each method, not a parameter.
        requestMaps.put("secret", "client_secret");
        // The api_name value is "/v3" followed by the same path given to getAbsoluteUrl in the
        // fallback branch. Here "/v3/resource/invoices" pairs with "/resource/invoices". Keep the
        // two in step when an endpoint changes.
        requestMaps.put("api_name", "/v3/resource/invoices");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        // sortToParams receives the finished map, so every key, including the common ones, must be
        // put before this call. Anything added to requestMaps afterwards is never sent.
        params = HttpUtil.sortToParams(requestMaps);
        // The URL is chosen again on every call: a non-null result from NetUtils.checkNetInfo (as
        // SomeLimit.isNull decides) sends the request to the fixed host. Any other result builds
        // the URL from ROOT_URL and the endpoint path.
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(1, "http://service.example/", params,null,mCallBack);
        } else {
            // getAbsoluteUrl joins the path onto GlobalConstants.ROOT_URL, so this branch asks
            // ROOT_URL plus "/resource/invoices". The params, tag and callback are the same as in
            // the other branch.
            startTask(1, getAbsoluteUrl("/resource/invoices"), params,null,mCallBack);
        }
        // Returns the HttpTask that startTask has just stored, already started with the GET tag.
        return task;
    }
    /**
     * 获取通用版的版本信息
     * **/
    public static HttpTask commonVersionTask(TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        // app_type is always the literal "2" for this request. The caller cannot change it.
        requestMaps.put("app_type","2");
        // If DeviceUtil.getVersionName throws NameNotFoundException, the stack trace is printed
        // and the "version" key is left out of the map. The request is still sent, carrying only
        // the resource-based app_version.
        try {
            requestMaps.put("version",DeviceUtil.getVersionName());
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/common/version");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            // The literal 1 makes this a GET, the same as passing the GET constant.
            startTask(1, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(1, getAbsoluteUrl("/common/version"),
                    params,null,mCallBack);
        }
        return task;
    }
    /**
     * 获取验证码
     * **/
    public static HttpTask commonCheckCodeTask(String area, String phone,String type,
                                               TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        // type, phone and area are put exactly as the caller passes them: nothing here trims or
        // checks them. A TreeMap with String keys accepts a null value, so a null argument reaches
        // sortToParams unchanged.
        requestMaps.put("type", type);
        requestMaps.put("phone", phone);
        requestMaps.put("area", area);
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/common/check_code");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            // Sent with the POST tag on both URL branches.
            startTask(POST, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/common/check_code"),
                    params,null,mCallBack);
        }
        return task;
    }
    /**
     * 注册
     * **/
    public  static void startRegQuickTask(String area,String phone, String check_code, String password,
                                          String ref_code, final TaskCallBack mCallBack) {
        // This method returns void, so the caller cannot reach the started HttpTask through it.
        // The outcome arrives only through mCallBack.
        TreeMap<String, String> requestMaps=new TreeMap<String, String>();
        requestMaps.put("phone",phone);
        requestMaps.put("check_code",check_code);
        // The password is replaced by the output of AesCiphers.encrypt256Base64String with a fixed
        // key string. The plain password is never put into the map.
        requestMaps.put("password", AesCiphers.encrypt256Base64String("YOUR_32_BYTE_AES_KEY_PLACEHOLDER", password));
        requestMaps.put("ref_code",ref_code);
        requestMaps.put("area",area);
        // register_source is always the literal "2".
        requestMaps.put("register_source","2");
        // The imei field takes whatever DeviceUtil.getMytel() returns, unchanged.
        requestMaps.put("imei", DeviceUtil.getMytel());
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/passenger/fast_register");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        // This RequestParams is also replaced by sortToParams on the next line. Only the returned
        // object reaches startTask.
        RequestParams params = new RequestParams();
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            // The literal 0 equals POST, so registration is posted on both branches.
            startTask(0, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(0, getAbsoluteUrl("/passenger/fast_register")
                    , params,null,mCallBack);
        }
    }
    /**
     * 登录
     * **/
    public static HttpTask startLoginTask(String phone, String password, final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("phone", phone);
        // The same cipher call and key string as registration are used, so the server receives the
        // password in the same encoded form for login as it did at sign-up.
        requestMaps.put("password", AesCiphers.encrypt256Base64String("YOUR_32_BYTE_AES_KEY_PLACEHOLDER", password));
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/passenger/login");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        // Login returns the started task. The caller receives the result only through mCallBack,
        // because startTask passes null as the result class.
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/passenger/login"),
                    params,null,mCallBack);
        }
        return task;
    }
    /**
     * 忘记密码----找回密码
     * **/
    public static HttpTask startPasswordForgetTask(String phone, String password,
                                                   String check_code,final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("phone", phone);
        // Only the new password is encrypted. check_code, put a few lines below, goes as plain
        // text. The position of that put among the others has no effect, because TreeMap orders
        // the keys.
        requestMaps.put("password", AesCiphers.encrypt256Base64String("YOUR_32_BYTE_AES_KEY_PLACEHOLDER", password));
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("check_code", check_code);
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/passenger/password/forget");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(POST,
                    getAbsoluteUrl("/passenger/password/forget"),
                        params,null,mCallBack);
        }
        return task;
    }
    /**
     * 获取乘客信息
     * **/
    public static HttpTask startPassengerShowTask(String token, final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        // The caller supplies the session token, and it is put as given. No request in this class
        // reads a token from storage on its own.
        requestMaps.put("token", token);
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/passenger/show");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            // Passenger details are fetched with the GET tag.
            startTask(GET, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/passenger/show"),
                    params,null,mCallBack);
        }
        return task;
    }
    /**
     * 设置个人信息
     * **/
    public static HttpTask startPassengerUpdateTask(String token,String email,String real_name, String sex, String avatar,
                                                   final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        // email and real_name are always put, even when empty or null. sex and avatar below are
        // added only when SomeLimit.isNull says they hold a value, so those two keys may be
        // missing from the request.
        requestMaps.put("email", email);
        requestMaps.put("real_name", real_name);
        // When sex is left out, the request has no sex key at all, which differs from sending it
        // with an empty value.
        if(!SomeLimit.isNull(sex)) {
            requestMaps.put("sex", sex);
        }
        if(!SomeLimit.isNull(avatar)) {
            requestMaps.put("avatar", avatar);
        }
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/passenger/update");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/passenger/update"),
                    params,null,mCallBack);
        }
        return task;
    }
    /**
     * 修改密码
     * **/
    public static HttpTask startUpdatePwdTask(String token,String new_password,
                                                    String old_password,final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        // Both the new and the old password pass through the same cipher and key string. Each
        // value is encoded separately before it enters the map.
        requestMaps.put("new_password", AesCiphers.encrypt256Base64String("YOUR_32_BYTE_AES_KEY_PLACEHOLDER",
                new_password));
        requestMaps.put("old_password", AesCiphers.encrypt256Base64String("YOUR_32_BYTE_AES_KEY_PLACEHOLDER",
                old_password));
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/passenger/password/update");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params, null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/passenger/password/update"),
                    params,null,mCallBack);
        }
        return task;
    }
    /**
     * 获取发票信息
     * **/
    public static HttpTask startPassengerInvoicesTask(String token, final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        // Only the token and the common fields are sent to read the invoice information.
        requestMaps.put("token", token);
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/passenger/invoice/show");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/passenger/invoice/show")
                    , params,null,mCallBack);
        }
        return task;
    }
    /**
     * 生成发票
     * **/
    public static HttpTask startCreateInvoicesTask(String token,String title,String address, String user_name,
            String amount,String post_code,String phone,String invoice_type,final TaskCallBack mCallBack) {
        // Every invoice field, including amount, is sent as a String exactly as passed. No number
        // formatting or range check happens here, so amount must already be in the form the server
        // expects.
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        requestMaps.put("title", title);
        requestMaps.put("address", address);
        requestMaps.put("user_name", user_name);
        requestMaps.put("amount", amount);
        requestMaps.put("post_code", post_code);
        requestMaps.put("phone", phone);
        requestMaps.put("invoice_type", invoice_type);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/passenger/invoice/create");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/passenger/invoice/create"), 
                    params,null,mCallBack);
        }
        return task;
    }
    /**
     * 获取常驻地址列表
     * **/
     public static HttpTask startPassengerLocationsTask(String token,String city_code,final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        requestMaps.put("city_code", city_code);
        // cs is always the literal "gaode" for the locations request.
        requestMaps.put("cs", "gaode");
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/passenger/locations");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        // app_version is put last here, but TreeMap ordering makes the resulting map the same as
        // in methods that put it earlier.
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/passenger/locations"),
                    params,null,mCallBack);
        }
        return task;
    }
    /**
     * 获取常用联系人列表
     * **/
    public static HttpTask startPassengerContactsTask(String token,final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        // The contacts list needs only the token and the common fields. It is sent as GET.
        requestMaps.put("token", token);
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/passenger/contacts");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/passenger/contacts"), params,
                    null,mCallBack);
        }
        return task;
    }
    /**
     * 提交意见反馈
     * **/
    public static HttpTask startCreateFeedbacksTask(String token, String content, final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        // The feedback content is sent untouched. Length and emptiness are not checked before
        // posting.
        requestMaps.put("content", content);
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/passenger/feedback/create");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/passenger/feedback/create"),
                    params,null,mCallBack);
        }
        return task;
    }
    /**
     * 提交订单接口
     * **/
    public static HttpTask startOrderTask(OrderDto dto, final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        // dto must not be null, because its getters are called directly. Each getter's value is
        // put as returned, so a null field is passed on as null. The only exceptions are the two
        // destination coordinates below.
        requestMaps.put("token", dto.getToken());// token
        requestMaps.put("order_token", dto.getOrder_token());// 订单流逝的 token
        requestMaps.put("rule_id", dto.getRule_id());// 产品 ID
        requestMaps.put("city_id", dto.getCity_id());// 城市 ID
        requestMaps.put("from_poi_name", dto.getFrom_poi_name());// 出发地粗略地址
        requestMaps.put("to_poi_name", dto.getTo_poi_name());// 目的地粗略地址
        requestMaps.put("from_address", dto.getFrom_address());// 出发地详细地址
        requestMaps.put("from_longitude", dto.getFrom_longitude());// 出发地经度
        requestMaps.put("from_latitude", dto.getFrom_latitude());// 出发地纬度
        requestMaps.put("book_time", dto.getBook_time());// 订单时间
        requestMaps.put("to_address", dto.getTo_address());// 目的地详细地址
        // A null destination longitude is sent as an empty string instead of null. to_latitude on
        // the next line gets the same substitution.
        requestMaps.put("to_longitude", dto.getTo_longitude()==null?"":dto.getTo_longitude()); // 目的地经度
        requestMaps.put("to_latitude", dto.getTo_latitude()==null?"":dto.getTo_latitude()); // 目的地纬度
        // order_source is always the literal "2", whatever the dto holds.
        requestMaps.put("order_source", "2"); // 订单来源
        requestMaps.put("passenger_phone", dto.getPassenger_phone()); // 乘客电话
        requestMaps.put("passenger_name", dto.getPassenger_name()); // 乘客姓名
        requestMaps.put("from_address_supplement", dto.getFrom_address_supplement()); // 地址补充
        requestMaps.put("take_longitude", dto.getTake_longitude()); // 当前经度
        requestMaps.put("take_latitude", dto.getTake_latitude());// 当前纬度
        requestMaps.put("pay_method", dto.getPay_method()); // 支付方式
        requestMaps.put("passenger_area", dto.getPassenger_area()); // 电话前缀
        requestMaps.put("note", dto.getNote()); // 备注
        requestMaps.put("flight_no", dto.getFlight_no()); // 航班号
        requestMaps.put("is_invoice", dto.getIs_invoice()); // 发票
        requestMaps.put("is_remind", dto.getIs_remind()); // 提醒
        requestMaps.put("coupon_code", dto.getCoupon_code()); // 优惠券
        requestMaps.put("time_length", dto.getTime_length()); // 包时时长
        requestMaps.put("dept_id", dto.getDept_id());// 机构id
        requestMaps.put("append_service", dto.getAppend_service());// 附加服务
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/order");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        // The map holds about thirty keys at this point. sortToParams sees them in TreeMap key
        // order, not in the order of the put calls above.
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params,null,mCallBack);
        } else {
            // The fallback path is "/order", which matches the api_name "/v3/order" minus its
            // version prefix.
            startTask(POST, getAbsoluteUrl("/order"), params,null,mCallBack);
        }
        return task;
    }
    /**
     * 获取订单token接口
     * **/
    public static HttpTask getOrderTokenTask(String token, final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        // An order token is requested with POST, though nothing is submitted besides the session
        // token and the common fields.
        requestMaps.put("token", token);//token
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/order/token");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/order/token"),
                    params,null,mCallBack);
        }
        return task;
    }
     /**
      * 客户取消订单
      * **/
    public static HttpTask cancelOrderTask(String token,String order_id,final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);// token
        // order_id is a String, passed through without parsing. An invalid id is only rejected by
        // the server, through the callback.
        requestMaps.put("order_id", order_id);// 订单id
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/order/cancel/user");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/order/cancel/user"),
                    params,null,mCallBack);
        }
        return task;
    }
    /**
     * 乘客已完成订单列表
     * **/
    public static HttpTask getOrderCompleteTask(String token,String limit,String offset,
                                                final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);// token
        // limit and offset are Strings passed on as given, with no numeric parsing or bounds
        // check. A caller that pages through results must compute and format them before calling.
        requestMaps.put("limit", limit);// 每页多少个
        requestMaps.put("offset", offset);// 获取属于哪一页
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/order/passenger/complete");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/order/passenger/complete"),
                    params,null,mCallBack);
        }
        return task;
    }
    /**
     * 获取订单详情
     * **/
    public static HttpTask getOrderShowTask(String token,String order_id,final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);// token
        // The details request carries order_id together with the token, sent as GET.
        requestMaps.put("order_id", order_id);// 订单id
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/order/show");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/order/show"),
                    params,null,mCallBack);
        }
        return task;
    }
    /**
     * 客户评价司机
     * **/
    public static HttpTask getOrderGreadTask(String token,String order_id,String grade,String star,String comment,
                                             final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);// token
        requestMaps.put("order_id", order_id);// 订单id
        // grade and star are two separate fields. Both are sent as given, and this code does not
        // relate one to the other.
        requestMaps.put("grade", grade);// 评分
        requestMaps.put("star", star);// 评级
        requestMaps.put("comment", comment);//评论
        requestMaps.put("app_version", AAClientApplication.
                getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/order/grade");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/order/grade"),
                    params,null,mCallBack);
        }
        return task;
    }
    /*****
     * 兑换优惠券*****
     ***/
    public static void getCouponWithCodeTask(String token, String coupon_code, final TaskCallBack mCallBack) {
        // Like startRegQuickTask, this returns void. The HttpTask is still stored in task, but the
        // caller only gets the result through mCallBack.
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        requestMaps.put("coupon_code", coupon_code);
        requestMaps.put("app_version", AAClientApplication.getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/coupon/exchange");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/coupon/exchange"), params,null,mCallBack);
        }
    }
    /*****
     * 优惠券活动列表*****
     ***/
    public static HttpTask getCouponActiveTask(String token, final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        // The active-coupon list is fetched with GET using only the token and the common fields.
        requestMaps.put("token", token);
        requestMaps.put("app_version", AAClientApplication.getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/coupon/active");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/coupon/active"), params,null,mCallBack);
        }
        return task;
    }
    /*****
     * 立即领取优惠券*****
     ***/
    public static HttpTask getCouponReceiveTask(String token, String coupon_id, String coupon_event_id,
                                                final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        // coupon_id and coupon_event_id are both required keys here and are put even when null.
        requestMaps.put("coupon_id", coupon_id);
        requestMaps.put("coupon_event_id", coupon_event_id);
        requestMaps.put("app_version", AAClientApplication.getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/coupon/receive");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params, null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/coupon/receive"), params, null,mCallBack);
        }
        return task;
    }
    /*******优惠券详情********/
    public static HttpTask getCouponShowTask(String token, String coupon_id, final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        // The token is optional for coupon details. When SomeLimit.isNull judges it empty, the
        // token key is left out and the request goes without it, while coupon_id is always put.
        if(!SomeLimit.isNull(token)) {
            requestMaps.put("token", token);
        }
        requestMaps.put("coupon_id", coupon_id);
        requestMaps.put("app_version", AAClientApplication.getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/coupon/show");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params, null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/coupon/show"), params,null, mCallBack);
        }
        return task;
    }
    /*****获取乘客优惠券列表******/
    public static HttpTask getCouponPassengerTask(String token, final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        // status is always the literal "1". Callers cannot ask for another status through this
        // method.
        requestMaps.put("status", "1");
        requestMaps.put("app_version", AAClientApplication.getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/coupon/passenger");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params, null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/coupon/passenger"), params, null,mCallBack);
        }
        return task;
    }
    /******
     * 优惠券充值*****
     *****/
    public static HttpTask startPayVouchersTask(String token, String amount, final TaskCallBack mCallBack ) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        // The amount string is put as given and posted to /v3/pay/vouchers.
        requestMaps.put("amount", amount);
        requestMaps.put("app_version", AAClientApplication.getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/pay/vouchers");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params, null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/pay/vouchers"), params, null,mCallBack);
        }
        return task;
    }
    /*****
     * 支付宝支付*****
     ***/
    public static HttpTask startPayAlipayTask(String token, String type, String amount,
                                              final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        // Unlike the other payment requests, this one also carries a caller-supplied type next to
        // amount. All three fields are posted.
        requestMaps.put("type", type);
        requestMaps.put("amount", amount);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/pay/alipay");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/pay/alipay"),
                    params,null,mCallBack);
        }
        return task;
    }
    /*****
     * 银联支付*****
     ***/
    public static HttpTask startPayUnionpayTask(String token, String amount, final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        requestMaps.put("amount", amount);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        // The api_name "/v3/pay/upmp" and the fallback path "/pay/upmp" differ from the method
        // name, so search by path when tracing this request. It is sent as GET.
        requestMaps.put("api_name", "/v3/pay/upmp");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params, null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/pay/upmp"), params, null,mCallBack);
        }
        return task;
    }
    /*****
     * 银行卡支付*****
     ***/
    public static HttpTask startUfcpayTask(String token, String amount, final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        requestMaps.put("amount", amount);
        // The keys are put in a different order from most methods. TreeMap still iterates them
        // alphabetically, so the params match the usual layout.
        requestMaps.put("api_name", "/v3/pay/ucfcard");
        requestMaps.put("secret", "client_secret");
        requestMaps.put("app_version", AAClientApplication.getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("app_device_type", "android");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/pay/ucfcard"), params,null, mCallBack);
        }
        return task;
    }
    /*****
     * paypal*****
     ***/
    public static HttpTask startPaypalTask(String token, String amount, final TaskCallBack callBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        requestMaps.put("token", token);
        requestMaps.put("amount", amount);
        requestMaps.put("api_name", "/v3/pay/paypal");
        requestMaps.put("secret", "client_secret");
        requestMaps.put("app_version", AAClientApplication.getApplication().getResources().getString(R.string.version_name));
        requestMaps.put("app_device_type", "android");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        // The map goes straight into a new params variable, with no empty RequestParams created
        // first. The callback parameter is named callBack here.
        RequestParams params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params, null,callBack);
        } else {
            startTask(POST, getAbsoluteUrl("/pay/paypal"), params,null, callBack);
        }
        return task;
    }
    /*****获取分享内容*****/
    public static HttpTask getResultShareTask(String token, String order_id, final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        requestMaps.put("order_id", order_id);
        // device is always the literal "2". It is a separate key from app_device_type, which is
        // "android" in every request.
        requestMaps.put("device", "2");
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/resource/share");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params, null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/resource/share"), params,
                    null,mCallBack);
        }
        return task;
    }
    /*****
     * 接送时的提示信息********
     *******/
    public static HttpTask getResultPickTask(String city_id, String service_id, 
                                             final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        // This request has no token: only city_id, service_id and the common fields are sent, so
        // it can be made before login.
        requestMaps.put("city_id", city_id);
        requestMaps.put("service_id", service_id);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/resource/pick");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params, null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/resource/pick"), params,
                    null,mCallBack);
        }
        return task;
    }
    /*****
     * 接送订单********
     *******/
    public static HttpTask getOrderPickTask(OrderPickParams dto, 
                                            final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        // Unlike startOrderTask, no dto field gets a null-to-empty substitution here. Every getter
        // result, the destination coordinates included, is put as returned.
        requestMaps.put("token", dto.getToken());
        requestMaps.put("order_token", dto.getOrder_token());
        requestMaps.put("city_id", dto.getCity_id());
        requestMaps.put("rule_id", dto.getRule_id());
        requestMaps.put("from_poi_name", dto.getFrom_poi_name());
        requestMaps.put("to_poi_name", dto.getTo_poi_name());
        requestMaps.put("from_address", dto.getFrom_address());
        requestMaps.put("from_longitude", dto.getFrom_longitude());
        requestMaps.put("from_latitude", dto.getFrom_latitude());
        requestMaps.put("to_address", dto.getTo_address());
        requestMaps.put("to_longitude", dto.getTo_longitude());
        requestMaps.put("to_latitude", dto.getTo_latitude());
        requestMaps.put("begin_time", dto.getBegin_time());
        requestMaps.put("end_time", dto.getEnd_time());
        requestMaps.put("go_to_school_time", dto.getGo_to_school_time());
        requestMaps.put("out_to_school_time", dto.getOut_to_school_time());
        requestMaps.put("baby_name", dto.getBaby_name()); 
        requestMaps.put("parents_name", dto.getParents_name());
        requestMaps.put("parents_phone", dto.getParents_phone()); 
        requestMaps.put("teacher_name", dto.getTeacher_name()); 
        requestMaps.put("teacher_phone", dto.getTeacher_phone()); 
        // append_service and note are sent in the same way as in startOrderTask. The school-time
        // and contact fields above appear only in this request.
        requestMaps.put("append_service", dto.getAppend_service());  
        requestMaps.put("note", dto.getNote());
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/order/pick");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(POST, "http://service.example/", params, null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/order/pick"), params,
                    null,mCallBack);
        }
        return task;
    }
    /*****获取可用优惠券*****/
    public static HttpTask getCouponAvailableTask(String token,String rule_id, 
                                                  final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        // rule_id picks which coupons the server reports as usable. It is sent with the token as
        // GET.
        requestMaps.put("rule_id", rule_id);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/coupon/available");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/coupon/available"), params,
                    null,mCallBack);
        }
        return task;
    }
    /*****支付宝充值********/
    public static HttpTask getPayalipayTask(String token, String amount, 
                                            final TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        requestMaps.put("amount", amount);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        // This request is a GET to "/v3/pay/alipay/web". startPayAlipayTask posts to
        // "/v3/pay/alipay" instead, so the two are not interchangeable.
        requestMaps.put("api_name", "/v3/pay/alipay/web");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params,null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/pay/alipay/web"), params,
                    null,mCallBack);
        }
        return task;
    }  
    /*****获取先锋乘银行卡列表********/
    public static HttpTask getPayUcfBoundcardTask(String token, 
                                                  final  TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        // The bound-card list is fetched with GET using the token alone.
        requestMaps.put("token", token);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/pay/ucf/boundcard");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params, null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/pay/ucf/boundcard"), params,
                    null,mCallBack);
        }
        return task;
    }
    /*****绑定先锋乘帐户********/
    public static HttpTask getPayUcfBindTask(String token, 
                                             final  TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        // The bind request is sent with the GET tag.
        requestMaps.put("api_name", "/v3/pay/ucf/bind");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params, null,mCallBack);
        } else {
            startTask(GET, getAbsoluteUrl("/pay/ucf/bind"), params, null,mCallBack);
        }
        return task;
    }
    /*****解绑先锋乘帐户********/
    public static HttpTask getPayUcfUnbindTask(String token, 
                                               final  TaskCallBack mCallBack) {
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        RequestParams params = new RequestParams();
        requestMaps.put("token", token);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/pay/ucf/unbind");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            // The unbind request uses the POST tag, while the bind request above uses GET, so the
            // two do not share a method.
            startTask(POST, "http://service.example/", params, null,mCallBack);
        } else {
            startTask(POST, getAbsoluteUrl("/pay/ucf/unbind"), params, null,mCallBack);
        }
        return task;
    }
 
    
 
    /**
     * The type parameter T only links bea to a Class. Every caller in this class passes null for
     * bea, so no result class is given to HttpTask.
     */
    private static <T> void startTask(int tag,String url, RequestParams params, Class<T> bea,
                                      TaskCallBack mCallBack) {
        // A new HttpTask is built on every call and replaces the one held before. Earlier tasks
        // are not cancelled or touched here.
        task = new HttpTask(url,params,bea,mCallBack);
        // onstart runs after the field is assigned, so the field already holds the running task
        // when the calling method returns it.
        task.onstart(tag);
    }

    /** Prefixes a relative API path with the server's versioned base URL. **/
    private static String getAbsoluteUrl(String relativeUrl) {
        // Plain string concatenation with no separator handling. Every caller here passes a path
        // that starts with "/", so the joined URL depends on how ROOT_URL itself ends.
        return GlobalConstants.ROOT_URL + relativeUrl;
    }

    /****获得充值历史*******/
    public static HttpTask getRechargeHistoryTask(String token,String limit,String offset, final TaskCallBack callBack){
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        // limit and offset work the same as in getOrderCompleteTask: strings passed through
        // unchanged for paging.
        requestMaps.put("token",token);
        requestMaps.put("limit",limit);
        requestMaps.put("offset", offset);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        requestMaps.put("api_name", "/v3/pay/paylist");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        // The params are built straight from the map, as in startPaypalTask. The GET tag is used
        // on both branches.
        RequestParams params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params, null, callBack);
        } else {
            startTask(GET, getAbsoluteUrl("/pay/paylist"), params, null, callBack);
        }
        return task;
    }

    /****获得先锋乘用户开具发票的历史**/
    public static HttpTask getIncoiceHistoryTask(String token,String limit,String offset, final TaskCallBack callBack){
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        requestMaps.put("token",token);
        requestMaps.put("limit",limit);
        requestMaps.put("offset", offset);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        // The invoice history uses the same token, limit and offset trio as the recharge history
        // and differs only in api_name and path.
        requestMaps.put("api_name", "/v3/passenger/invoice/history");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        RequestParams params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params, null, callBack);
        } else {
            startTask(GET, getAbsoluteUrl("/passenger/invoice/history"), params, null, callBack);
        }
        return task;
    }

    /**获取当前的特惠活动**/
    public static HttpTask getGifTasks(String token,final TaskCallBack callBack){
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        requestMaps.put("token",token);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        // This api_name has no "/v3" prefix, unlike the other endpoints in this class. It matches
        // the fallback path exactly.
        requestMaps.put("api_name", "/gift/get_gift");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        RequestParams params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params, null, callBack);
        } else {
            startTask(GET, getAbsoluteUrl("/gift/get_gift"), params, null, callBack);
        }
        return task;
    }
    /**获取特惠活动金额**/
    public static HttpTask getGifAmountTasks(String token,final TaskCallBack callBack){
        TreeMap<String, String> requestMaps=new TreeMap<String,String>();
        requestMaps.put("token",token);
        requestMaps.put("app_version", AAClientApplication.getApplication().
                getResources().getString(R.string.version_name));
        requestMaps.put("secret", "client_secret");
        // Also without the "/v3" prefix, and again equal to the fallback path
        // "/gift/get_gift_amount".
        requestMaps.put("api_name", "/gift/get_gift_amount");
        requestMaps.put("app_language", LocaleUtil.getLanguage());
        requestMaps.put("app_device_type", "android");
        RequestParams params = HttpUtil.sortToParams(requestMaps);
        if (!SomeLimit.isNull(NetUtils.checkNetInfo())) {
            startTask(GET, "http://service.example/", params, null, callBack);
        } else {
            startTask(GET, getAbsoluteUrl("/gift/get_gift_amount"), params, null, callBack);
        }
        return task;
    }

    
}
