/*
 * Builds the app's calls to its HTTP API. Each static helper creates a fresh AAClientProtocol
 * typed on JSONObject, picks method code 0 or 1, and sets a URL path. It then adds that endpoint's
 * form fields plus a shared block: app version from the string resource, the GlobalConstants
 * secret, an api_name path, the device language and the literal android. Finally it wraps the
 * caller's HttpCallBack and result class in an AA_AjaxCallback and calls execute with the given
 * AQuery. The instance overrides supply the app key, app secret, proxy values and a root URL
 * chosen from the network check on each call. Account-bound helpers read the user token from
 * ShareFavors at the moment the request is built, so they carry whatever token is stored then.
 * Every helper returns void except eOrderlist, which hands back the unsent protocol; results reach
 * callers only through the HttpCallBack.
 */
package com.quavivia.client.network.protocol;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import client.xfzd.com.freamworklibs.protocol.BaseJsonProtocol;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.account.beans.BindCreditDto;
import com.quavivia.client.account.beans.EOrder;
import com.quavivia.client.account.beans.InvoiceDto;
import com.quavivia.client.account.beans.InvoiceHistoryListDto;
import com.quavivia.client.account.beans.InvoiceIdDto;
import com.quavivia.client.account.beans.InvoiceTypeListDto;
import com.quavivia.client.common.beans.AdvertisementListDto;
import com.quavivia.client.common.beans.H5ViewDto;
import com.quavivia.client.common.beans.ListCityDto;
import com.quavivia.client.common.beans.MapEngineDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.common.beans.SkinDto;
import com.quavivia.client.common.beans.UpdateDto;
import com.quavivia.client.model.http.AesCiphers;
import com.quavivia.client.utils.DeviceUtil;
import com.quavivia.client.network.utils.NetUtils;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.beans.AppraiseTagDto;
import com.quavivia.client.order.beans.BankInfo;
import com.quavivia.client.order.beans.CancelOrderCheckDto;
import com.quavivia.client.order.beans.CancelReasonListDto;
import com.quavivia.client.order.beans.CommonlyAddressesDto;
import com.quavivia.client.order.beans.CommonlyContactsDto;
import com.quavivia.client.order.beans.ComplaintsList;
import com.quavivia.client.order.beans.CouponAutoSelectDto;
import com.quavivia.client.order.beans.CouponListDto;
import com.quavivia.client.order.beans.CreditBannerDto;
import com.quavivia.client.order.beans.DriverTime;
import com.quavivia.client.order.beans.EstimateDto;
import com.quavivia.client.order.beans.NoticeOrder;
import com.quavivia.client.order.beans.OrderDriverInfoDto;
import com.quavivia.client.order.beans.OrderGradeDto;
import com.quavivia.client.order.beans.OrderId;
import com.quavivia.client.order.beans.OrderShareDto;
import com.quavivia.client.order.beans.OrderStatusDto;
import com.quavivia.client.order.beans.OrderToken;
import com.quavivia.client.order.beans.OrderViewDto;
import com.quavivia.client.order.beans.PositionUploadDto;
import com.quavivia.client.order.beans.RecommendAddressDto;
import com.quavivia.client.order.beans.ResNearDriversDto;
import com.quavivia.client.order.beans.RulePrice;
import com.quavivia.client.order.beans.SelectDriverCollectListDto;
import com.quavivia.client.order.beans.UserOrderDetailDto;
import com.quavivia.client.order.beans.UserOrderListDto;
import com.quavivia.client.promotion.bean.ActiveCouponInfo;
import com.quavivia.client.promotion.bean.ActiveCouponList;
import com.quavivia.client.promotion.bean.AllCouponListDto;
import com.quavivia.client.seting.beans.EmergenCyontact;
import com.quavivia.client.seting.beans.HistoryAddressList;
import com.quavivia.client.seting.beans.NewHistoryddressListDto;
import com.quavivia.client.user.beans.ActivityList;
import com.quavivia.client.user.beans.AliPayDto;
import com.quavivia.client.user.beans.BindCardBean;
import com.quavivia.client.user.beans.CertNo;
import com.quavivia.client.user.beans.CertificatesTypeListDto;
import com.quavivia.client.user.beans.CommonPayDto;
import com.quavivia.client.user.beans.CouponSystemMsgDto;
import com.quavivia.client.user.beans.DriverInfoListDto;
import com.quavivia.client.user.beans.FindPwdMail;
import com.quavivia.client.user.beans.FindPwdMethodDto;
import com.quavivia.client.user.beans.GiftDto;
import com.quavivia.client.user.beans.InviteCountDto;
import com.quavivia.client.user.beans.InviteListDto;
import com.quavivia.client.user.beans.MemberScoreListDto;
import com.quavivia.client.user.beans.MembershipResult;
import com.quavivia.client.user.beans.MessageListDto;
import com.quavivia.client.user.beans.PayMethodDto;
import com.quavivia.client.user.beans.RechargeHistoryListDto;
import com.quavivia.client.user.beans.SelectAmountList;
import com.quavivia.client.user.beans.ShareMsgDto;
import com.quavivia.client.user.beans.SwitchDto;
import com.quavivia.client.user.beans.UfcCardGetDto;
import com.quavivia.client.user.beans.UserCheckDto;
import com.quavivia.client.user.beans.UserIdCardNumber;
import com.quavivia.client.user.beans.UserInfoDto;
import com.quavivia.client.user.beans.VoucherDto;
import com.quavivia.client.user.beans.WeiXinPayDto;
import com.quavivia.client.user.utils.time.TextUtil;

import org.json.JSONObject;

/**
 * Protocol subclass with two roles. Its instance overrides give the base request machinery
 * credentials, proxy values and the base URL, and its static helpers each describe one endpoint.
 * The type parameter is passed unchanged to BaseAAClientProtocol. Every helper here instantiates
 * it with JSONObject and leaves the typed result to the AA_AjaxCallback it attaches, so T never
 * reaches the caller's HttpCallBack directly.
 */
public class AAClientProtocol<T> extends BaseAAClientProtocol<T> {

    // AES-256 key used to encrypt login and password fields
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER_32_CHARACTER";

    /**
     * Passes the response class and any codes to the base class as they are. The helpers in this
     * class pass only JSONObject.class and no codes, so for them codes arrives as an empty varargs
     * array.
     */
    public AAClientProtocol(Class<T> clzz, int... codes) {
        super(clzz, codes);
    }

    /**
     * Returns GlobalConstants.SECRET_CLIT as the app key. The same constant is also added as the
     * secret form field by the helpers below, so a change to it affects both the base class's use
     * and every request body.
     */
    @Override
    protected String getAppKey() {
        return GlobalConstants.SECRET_CLIT;
    }

    /**
     * Returns GlobalConstants.SECRET_VAL as the app secret. Unlike SECRET_CLIT, it is not added as
     * a form field anywhere in this class, so it reaches the request only through the base class.
     */
    @Override
    protected String getAppSecret() {
        return GlobalConstants.SECRET_VAL;
    }

    /**
     * Overrides only to call the base execute with the same arguments, so all sending behaviour
     * lives in the base class. Every helper here passes -1 as the single eventSendOrderId value.
     * All pass false as spreadDefaultErrorProcessor except getUserInfoTaskSync and
     * getOrderStatusTaskSync, which pass true.
     */
    @Override
    public boolean execute(AQuery aQuery, boolean spreadDefaultErrorProcessor, long... eventSendOrderId) {
        return super.execute(aQuery, spreadDefaultErrorProcessor, eventSendOrderId);
    }

    /**
     * Gives the base class no proxy host. Together with port 0 and the null user name and password
     * below, this subclass sets no proxy values of its own.
     */
    @Override
    protected String getProxyHostName() {
        return null;
    }

    /**
     * Port 0 goes with the null host above; both are constants, so the proxy setup does not depend
     * on any runtime state.
     */
    @Override
    protected int getProxyPort() {
        return 0;
    }

    @Override
    protected String getProxyPassWord() {
        return null;
    }

    @Override
    protected String getProxyUserName() {
        return null;
    }

    /**
     * Chooses the base URL each time it is called. When NetUtils.checkNetInfo() returns a
     * non-empty string, ROOT_WAP_URL is used; otherwise ROOT_URL. TextUtils.isEmpty treats null as
     * empty, so a null result also selects ROOT_URL. Nothing is cached here, so if what
     * checkNetInfo reports changes, later calls return the other root.
     */
    @Override
    protected String getRootUrl() {
        if (!TextUtils.isEmpty(NetUtils.checkNetInfo())) {
            return GlobalConstants.ROOT_WAP_URL;
        } else {
            return GlobalConstants.ROOT_URL;
        }

    }

    /**
     * Sends the installed build's details to /common/version using method code 0 and no token. Two
     * version values go out: version comes from DeviceUtil.getVersionName() and app_version from
     * the version_name string resource, so they can differ if the manifest and the resource
     * disagree. app_type is the fixed literal 2.
     */
    public static <T> void getUpdataVersionTask(AQuery aQuery, Class<UpdateDto> clazz, HttpCallBack<UpdateDto> mHttpCallBack) {

        // Fallback sent as version when the package lookup below throws NameNotFoundException. The
        // exception is only printed, so the request still goes out, carrying this literal in place
        // of the real version name.
        String currtVersionName = "1.0.0";
        try {
            currtVersionName = DeviceUtil.getVersionName();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/common/version")
                .params("app_type", "2")
                .params("version", currtVersionName)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/common/version")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UpdateDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches /resource/cities with method code 0 and only the shared fields. No token is
     * attached, so the request does not depend on a stored login.
     */
    public static <T> void getResourceCitiesTask(AQuery aQuery, Class<ListCityDto> clazz, HttpCallBack<ListCityDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/resource/cities")
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/resource/cities")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<ListCityDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Requests an SMS code from /code/sms using method code 1. type, phone and area are passed to
     * params exactly as given, with no encryption and no token, so this call can be made before
     * any account exists on the device.
     */
    public static <T> void getCheckCodeTask(AQuery aQuery, Class<Object> clazz, String area, String phone, String type, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/code/sms")
                .params("type", type)
                .params("phone", phone)
                .params("area", area)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/code/sms")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * Posts with method code 1 to /passenger/check_code_login. The area argument is sent under the
     * key national_encoding, not the area key the other phone helpers use. getVoiceCodeTask is the
     * helper that targets /code/voice.
     */
    public static <T> void getCheckCodeVoiceTask(AQuery aQuery, Class<Object> clazz, String area, String phone, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/check_code_login")
                .params("national_encoding", area)
                .params("phone", phone)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/check_code_login")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Signs in with phone and SMS code through /passenger/fast_login. Unlike startLoginPwdTask,
     * nothing here is encrypted: area, phone, check_code, imei_number and register_source all go
     * out as the caller supplied them. The result is parsed toward UserInfoDto.
     */
    public static void startLoginFastTask(AQuery aQuery, Class<UserInfoDto> clazz, String area, String phone, String checkCode, String registerSource, String imeiNumber, HttpCallBack<UserInfoDto> mHttpCallBack) {

        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/fast_login")
                .params("area", area)
                .params("phone", phone)
                .params("check_code", checkCode)
                .params("imei_number", imeiNumber)
                .params("register_source", registerSource)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/fast_login")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UserInfoDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Resets the password through /passenger/password/forget with method code 1. Only the password
     * is passed through AesCiphers first; phone and check_code are sent as given, and no token is
     * attached.
     */
    public static void startPasswordForgetTask(AQuery aQuery, Class<Object> clazz, String phone, String password, String checkCode, HttpCallBack<Object> mHttpCallBack) {
        // Only the exact empty string skips encryption. A null password still reaches AesCiphers,
        // because "".equals(null) is false. When encryption runs, its Base64 result overwrites the
        // local argument, so params receives the ciphertext and not the plain password.
        if (!"".equals(password)) {
            password = AesCiphers.encrypt256Base64String(AES_KEY, password);
        }
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/password/forget")
                .params("phone", phone)
                .params("password", password)
                .params("check_code", checkCode)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/password/forget")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches promotions for a city from /common/promo_screen using method code 0. city_id,
     * city_code and map_engine pass through unchanged. Like getMapMappingTask, it adds no api_name
     * field, and it attaches no token.
     */
    public static void getAdvertisementTask(AQuery aQuery, Class<AdvertisementListDto> clazz, String
            cityId, String cityCode, String mapEngine, HttpCallBack<AdvertisementListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/common/promo_screen")
                .params("city_id", cityId)
                .params("city_code", cityCode)
                .params("map_engine", mapEngine)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<AdvertisementListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches /resource/map_mapping with only app_version, secret, app_language and
     * app_device_type. It sends no token and no api_name, so it is the leanest request in the
     * class.
     */
    public static void getMapMappingTask(AQuery aQuery, Class<MapEngineDto> clazz, HttpCallBack<MapEngineDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/resource/map_mapping")
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<MapEngineDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Requests /resource/services with method code 0, the shared fields and the fixed cs value
     * that getHisAddress and getNearbyDriverList also send. No token is attached; the response is
     * parsed toward ServiceAllDto.
     */
    public static void getLBSServicesTask(AQuery aQuery, Class<ServiceAllDto> clazz, String cityId, String cityCode, String tenantId, String devicetype, HttpCallBack<ServiceAllDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/resource/services")
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("cs", "gaode")
                .params("api_name", "/v3/resource/services")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<ServiceAllDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Reads invoice data from /passenger/invoice/show with method code 0. The buyer address and
     * phone, bank account and note go out beside the token that ShareFavors decrypts at call time.
     */
    public static void getInvoicesQuotaTask(AQuery aQuery, String buyerAddrTel, String buyerBankAccount, String note, Class<InvoiceDto> clazz, HttpCallBack<InvoiceDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/invoice/show")
                .params("buyer_addr_tel", buyerAddrTel)
                .params("buyer_bank_account", buyerBankAccount).params("note", note)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/invoice/show")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<InvoiceDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Loads the user's saved addresses from /passenger/addresses. The builder chain is kept in a
     * local variable so city_code can be added conditionally after callback is set; nothing is
     * sent until the explicit execute at the end.
     */
    public static void getCommonlyAddressesTask(AQuery aQuery, Class<CommonlyAddressesDto> clazz, String cityCode, HttpCallBack<CommonlyAddressesDto> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/addresses")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/addresses")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CommonlyAddressesDto>(mHttpCallBack, clazz));
        // city_code is left out only for the exact empty string. A null cityCode passes this check
        // and is still added as a field, because "".equals(null) is false.
        if (!"".equals(cityCode)) {
            protocol.params("city_code", cityCode);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Lists coupons from /coupon/available for the given rule_id. Besides the token it sends
     * GlobalConstants.Iemi as imei_number, read when the request is built, so a value set later on
     * that field is not picked up.
     */
    public static void getCouponAvailableTask(AQuery aQuery, Class<CouponListDto> clazz, String ruleId, HttpCallBack<CouponListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/coupon/available")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("imei_number", GlobalConstants.Iemi)
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/coupon/available")
                .params("app_language", DeviceUtil.getLanguage())
                .params("rule_id", ruleId)
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CouponListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches the user's contacts from /passenger/contacts. Only the token and the shared fields
     * are sent; the result is parsed toward CommonlyContactsDto.
     */
    public static void getPassengerContactsTask(AQuery aQuery, Class<CommonlyContactsDto> clazz, HttpCallBack<CommonlyContactsDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/contacts")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/contacts")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CommonlyContactsDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches invoice types from /resource/invoices. Although the path sits under resource, the
     * stored token is attached here, unlike the token-free resource calls such as
     * getResourceCitiesTask.
     */
    public static void getInvoiceTypeTask_(AQuery aQuery, Class<InvoiceTypeListDto> clazz, HttpCallBack<InvoiceTypeListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/resource/invoices")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/resource/invoices")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<InvoiceTypeListDto>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * Validates a non-electronic invoice request at /passenger/invoice/check with method code 1.
     * commitInvoice_ sends the same invoice fields, plus buyer address and phone, bank account and
     * note, to /passenger/invoice/create.
     */
    public static void checkInvoice_(AQuery aQuery, Class<Object> clazz, String amount, String title, String invoice_type, String user_name, String phone, String area_code, String address, String email, String use_type, String code, HttpCallBack<Object> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/invoice/check")
                .params("amount", amount)
                .params("title", title)
                .params("invoice_type", invoice_type)
                .params("user_name", user_name)
                .params("phone", phone)
                .params("area_code", area_code)
                .params("address", address)
                .params("use_type", use_type)
                .params("code", code)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/invoice/check")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz));
        // email is optional here. TextUtils.isEmpty treats both null and "" as absent, so neither
        // adds the field. commitInvoice_, by contrast, always sends email.
        if (!TextUtils.isEmpty(email)) {
            protocol.params("email", email);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Checks an electronic invoice request at /passenger/invoice/electronic_check with method code
     * 1. email is always sent here, while code is added only under the condition below.
     */
    public static void checkInvoiceElectronic(AQuery aQuery, Class<Object> clazz, String amount, String title, String invoice_type, String email, String code, String use_type, HttpCallBack<Object> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/invoice/electronic_check")
                .params("amount", amount)
                .params("title", title)
                .params("invoice_type", invoice_type)
                .params("email", email)
                .params("use_type", use_type)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/invoice/electronic_check")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz));
        // code is left out only for the exact empty string; a null code still produces a code
        // field. This differs from the TextUtils.isEmpty test that checkInvoice_ applies to email,
        // which drops null as well.
        if (!"".equals(code)) {
            protocol.params("code", code);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Asks /passenger/invoice/electronic_resend to send an existing invoice again, identified by
     * invoice_id. The token and shared fields always go with it.
     */
    public static void resendInvoiceElectronic(AQuery aQuery, Class<Object> clazz, String email, String invoiceid, HttpCallBack<Object> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/invoice/electronic_resend")
                .params("invoice_id", invoiceid)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/invoice/electronic_resend")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz));
        // An empty email omits the field entirely instead of sending a blank value. A null email
        // passes the check and is still added.
        if (!"".equals(email)) {
            protocol.params("email", email);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Creates a non-electronic invoice at /passenger/invoice/create with method code 1. Every
     * argument is sent unconditionally, so empty strings reach the server as empty fields rather
     * than being dropped as in checkInvoice_.
     */
    public static void commitInvoice_(AQuery aQuery, Class<Object> clazz, String amount, String title, String invoice_type, String user_name, String phone, String area_code, String address, String email, String use_type, String code, String buyer_addr_tel, String buyerBankAccount, String note, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/invoice/create")
                .params("amount", amount)
                .params("title", title)
                .params("invoice_type", invoice_type)
                .params("user_name", user_name)
                .params("phone", phone)
                .params("area_code", area_code)
                .params("address", address)
                .params("email", email)
                .params("use_type", use_type)
                .params("code", code)
                .params("buyer_addr_tel", buyer_addr_tel)
                .params("buyer_bank_account", buyerBankAccount)
                .params("note", note)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/invoice/create")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Creates an electronic invoice at /passenger/invoice/electronic_create. Unlike
     * checkInvoiceElectronic, code is always sent here, along with the buyer fields. The result is
     * typed with InvoiceIdDto instead of Object.
     */
    public static void commitInvoiceElectronic(AQuery aQuery, Class<InvoiceIdDto> clazz, String amount, String title, String invoice_type, String email, String code, String use_type, String buyer_addr_tel, String buyerBankAccount, String note, HttpCallBack<InvoiceIdDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/invoice/electronic_create")
                .params("amount", amount)
                .params("title", title)
                .params("invoice_type", invoice_type)
                .params("email", email)
                .params("use_type", use_type)
                .params("code", code)
                .params("buyer_addr_tel", buyer_addr_tel)
                .params("buyer_bank_account", buyerBankAccount)
                .params("note", note)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/invoice/electronic_create")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<InvoiceIdDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Pages through invoice history at /passenger/invoice/history. The argument spelled offest is
     * sent under the key offset. limit and offset are strings, so number formatting is the
     * caller's job.
     */
    public static void getInvoiceHis_(AQuery aQuery, Class<InvoiceHistoryListDto> clazz, String limit, String offest, String buyerAddrTel, String buyerBankAccount, String note, HttpCallBack<InvoiceHistoryListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/invoice/history")
                .params("limit", limit)
                .params("offset", offest)
                .params("buyer_addr_tel", buyerAddrTel)
                .params("buyer_bank_account", buyerBankAccount)
                .params("note", note)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/invoice/history")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<InvoiceHistoryListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Sends orders to an email address through /e_order/send using method code 0. order_ids is one
     * string, so joining several ids into it is left to the caller. book_time passes through
     * unchanged.
     */
    public static void eOrdersend(AQuery aQuery, String orderIds, String email, String bookTime, Class<Object> clazz, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/e_order/send")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("order_ids", orderIds)
                .params("email", email)
                .params("book_time", bookTime)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/e_order/send")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Unlike every other helper, this builds the /e_order/list request and returns it without
     * calling execute. Nothing is sent until the caller runs execute on the returned
     * BaseJsonProtocol. The token is read now, at build time, so a request kept for later still
     * carries the token stored when this method ran.
     */
    public static BaseJsonProtocol eOrderlist(AQuery aQuery, String bookTime, String limit, String offest, Class<EOrder> eOrderClass, HttpCallBack<EOrder> mHttpCallBack) {
        return new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/e_order/list")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("book_time", bookTime)
                .params("limit", limit)
                .params("offset", offest)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/e_order/list")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<EOrder>(mHttpCallBack, eOrderClass));
    }

    /**
     * Sends a voucher code to /pay/voucher with the token using method code 0. The response is
     * parsed toward VoucherDto.
     */
    public static void payVoucherTask(AQuery aQuery, Class<VoucherDto> clazz, String code, HttpCallBack<VoucherDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/pay/voucher")
                .params("code", code)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/voucher")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<VoucherDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches the current user's profile from /user/show with the token. It is identical to
     * getUserInfoTaskSync except that it passes false as spreadDefaultErrorProcessor.
     */
    public static void getUserInfoTask(AQuery aQuery, Class<UserInfoDto> clazz, HttpCallBack<UserInfoDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/user/show")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/show")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UserInfoDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Asks /passenger/address/recommend for addresses given city_code, service_type and
     * from_address. All three are sent as given, beside the token and shared fields.
     */
    public static void getRecommendAddress(AQuery aQuery, Class<RecommendAddressDto> clazz, String cityCode, String serviceType, String fromAddress, HttpCallBack<RecommendAddressDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/address/recommend")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/address/recommend")
                .params("app_language", DeviceUtil.getLanguage())
                .params("city_code", cityCode)
                .params("service_type", serviceType)
                .params("from_address", fromAddress)
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<RecommendAddressDto>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * Queries /user/phone/modify/check with only the token and shared fields. usetResetPhone is
     * the helper that sends a new phone to /user/phone/modify.
     */
    public static void resetPhoneCheck(AQuery aQuery, Class<Object> clazz, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/user/phone/modify/check")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/phone/modify/check")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Changes the account phone at /user/phone/modify using method code 0. phone, area and
     * check_code are sent in plain form, unlike the encrypted phone and code in startLoginPwdTask.
     */
    public static void usetResetPhone(AQuery aQuery, Class<Object> clazz, String phone, String area, String checkCode, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/user/phone/modify")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("phone", phone)
                .params("area", area)
                .params("check_code", checkCode)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/phone/modify")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Same /user/show request as getUserInfoTask. The only difference is the true passed as
     * spreadDefaultErrorProcessor; getOrderStatusTaskSync is the one other helper that passes
     * true.
     */
    public static void getUserInfoTaskSync(AQuery aQuery, Class<UserInfoDto> clazz, HttpCallBack<UserInfoDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/user/show")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/show")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UserInfoDto>(mHttpCallBack, clazz))
                .execute(aQuery, true, -1);
    }

    /**
     * Requests a price estimate from /order/service/estimate. The from and to coordinates are
     * renamed to get_on_ and get_off_ keys, and time is sent as book_time. All values are
     * caller-formatted strings, passed without checks.
     */
    public static void getServiceEstimateTask(AQuery aQuery, Class<EstimateDto> clazz, String fromLongitude, String fromLatitude, String toLongitude, String toLatitude, String specifyDriver, String dept_id, String cityCode, String service_id, String coupon_code, String time, HttpCallBack<EstimateDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/order/service/estimate")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/service/estimate")
                .params("app_language", DeviceUtil.getLanguage())
                .params("get_on_longitude", fromLongitude)
                .params("get_on_latitude", fromLatitude)
                .params("get_off_longitude", toLongitude)
                .params("get_off_latitude", toLatitude)
                .params("specify_driver", specifyDriver)
                .params("dept_id", dept_id)
                .params("city_code", cityCode)
                .params("service_id", service_id)
                .params("coupon_code", coupon_code)
                .params("book_time", time)
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<EstimateDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches the amount list from /pay/amount_list using the token. The response is parsed toward
     * SelectAmountList.
     */
    public static void getSelecteAmountTask(AQuery aQuery, Class<SelectAmountList> clazz, HttpCallBack<SelectAmountList> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/pay/amount_list")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/amount_list")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<SelectAmountList>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches payment methods from /pay/pay_method with the token and shared fields, typed as
     * PayMethodDto.
     */
    public static void getPayMethodTask(AQuery aQuery, Class<PayMethodDto> clazz, HttpCallBack<PayMethodDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/pay/pay_method")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/pay_method")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<PayMethodDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Sends exactly the same /pay/amount_list request as getSelecteAmountTask. Only the callback's
     * result class, GiftDto, differs, so both helpers share one wire format and any change to the
     * request must be made in both.
     */
    public static void getGiftAmountTask(AQuery aQuery, Class<GiftDto> clazz, HttpCallBack<GiftDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/pay/amount_list")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/amount_list")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<GiftDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Sends the amount to /pay/weixin/pay with method code 0, typed as WeiXinPayDto. The pay
     * helpers down to getPaypalTask share this shape: token and amount are always sent, and
     * order_id only when one is given.
     */
    public static void getWXPayTask(AQuery aQuery, Class<WeiXinPayDto> clazz, String amount, String orderId, HttpCallBack<WeiXinPayDto> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/pay/weixin/pay")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("amount", amount)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/weixin/pay")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<WeiXinPayDto>(mHttpCallBack, clazz));
        // order_id is added only when TextUtil.isEmpty reports the id as non-empty. A blank id
        // therefore leaves the field out and the amount is sent on its own.
        if (!TextUtil.isEmpty(orderId)) {
            protocol.params("order_id", orderId);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Same shape as getWXPayTask, sent to /pay/alipay and typed as AliPayDto, with the same
     * optional order_id rule below.
     */
    public static void getAliPayTask(AQuery aQuery, Class<AliPayDto> clazz, String amount, String orderId, HttpCallBack<AliPayDto> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/pay/alipay")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("amount", amount)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/alipay")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<AliPayDto>(mHttpCallBack, clazz));
        if (!TextUtil.isEmpty(orderId)) {
            protocol.params("order_id", orderId);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Variant sent to /pay/alipay/web with CommonPayDto as the result type; otherwise built like
     * getAliPayTask.
     */
    public static void getAliPayWebTask(AQuery aQuery, Class<CommonPayDto> clazz, String amount, String orderId, HttpCallBack<CommonPayDto> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/pay/alipay/web")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("amount", amount)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/alipay/web")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CommonPayDto>(mHttpCallBack, clazz));
        if (!TextUtil.isEmpty(orderId)) {
            protocol.params("order_id", orderId);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Requests /pay/upmp with the same token, amount and optional order_id as the other pay
     * helpers; the result type is CommonPayDto.
     */
    public static void getPayUnionpayTask(AQuery aQuery, Class<CommonPayDto> clazz, String amount, String orderId, HttpCallBack<
            CommonPayDto> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/pay/upmp")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("amount", amount)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/upmp")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CommonPayDto>(mHttpCallBack, clazz));
        if (!TextUtil.isEmpty(orderId)) {
            protocol.params("order_id", orderId);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Built like the other pay helpers but with method code 1 instead of 0, aimed at /pay/paypal.
     * order_id follows the same TextUtil.isEmpty rule below.
     */
    public static void getPaypalTask(AQuery aQuery, Class<CommonPayDto> clazz, String amount, String orderId, HttpCallBack<CommonPayDto> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/pay/paypal")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("amount", amount)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/paypal")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CommonPayDto>(mHttpCallBack, clazz));
        if (!TextUtil.isEmpty(orderId)) {
            protocol.params("order_id", orderId);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Sends only token and amount to /pay/ucfcard. Unlike the helpers above it has no order id
     * argument, so no order_id field can be sent.
     */
    public static void getUfcpayTask(AQuery aQuery, Class<UfcCardGetDto> clazz, String amount, HttpCallBack<UfcCardGetDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/pay/ucfcard")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("amount", amount)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/ucfcard")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UfcCardGetDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Pages through /pay/paylist with string limit and offset. It is the only helper that never
     * calls method(...), so the request method is whatever the base class starts with.
     */
    public static void getRechargeHistoryTask(AQuery aQuery, Class<RechargeHistoryListDto> clazz, String limit, String offset, HttpCallBack<RechargeHistoryListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).url("/pay/paylist")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("limit", limit)
                .params("offset", offset)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/paylist")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<RechargeHistoryListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Queries /pay/ucf/boundcard with the token and shared fields. The result is left untyped as
     * Object, so the caller interprets the body itself.
     */
    public static void getCreditInfoTask(AQuery aQuery, Class<Object> clazz, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/pay/ucf/boundcard")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/ucf/boundcard")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Lists the user's coupons from /coupon/passenger. The argument spelled bouns_type is sent
     * under the key bonus_type.
     */
    public static void getAllCouponPassengerTask(AQuery aQuery, Class<AllCouponListDto> clazz, String bouns_type, HttpCallBack<AllCouponListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/coupon/passenger")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("bonus_type", bouns_type)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/coupon/passenger")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<AllCouponListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Sends only the token and shared fields to /pay/ucf/bind using method code 0. No card details
     * are passed from this side, and the result is typed as BindCreditDto.
     */
    public static void bindCredit(AQuery aQuery, Class<BindCreditDto> clazz, HttpCallBack<BindCreditDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/pay/ucf/bind")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/ucf/bind")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<BindCreditDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Exchanges a coupon code through /coupon/exchange using method code 1. The code argument
     * travels under the key coupon_code.
     */
    public static void getCouponWithCodeTask(AQuery aQuery, Class<Object> clazz, String code, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/coupon/exchange")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("coupon_code", code)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/coupon/exchange")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Pages orders from /order/passenger/complete. limit and offset are strings, while type and
     * sortType are passed as ints, the latter under the key sort_type.
     */
    public static void getUserOrdersTask(AQuery aQuery, Class<UserOrderListDto> claz, String limit, String offset, int type, int sortType, HttpCallBack<UserOrderListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/order/passenger/complete")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("limit", limit)
                .params("offset", offset)
                .params("type", type)
                .params("sort_type", sortType)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/passenger/complete")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UserOrderListDto>(mHttpCallBack, claz))
                .execute(aQuery, false, -1);
    }

    /**
     * Sends the token to /pay/ucf/unbind using method code 0. unbindCreditAll uses the different
     * path /user/card/unbind.
     */
    public static void unbindCredit(AQuery aQuery, Class<Object> clazz, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/pay/ucf/unbind")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/pay/ucf/unbind")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Submits feedback text to /passenger/feedback/create using method code 1. content is sent as
     * given, with no length check here.
     */
    public static void feedback(AQuery aQuery, Class<Object> clazz, String content, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/feedback/create")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("content", content)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/feedback/create")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches /passenger/navigation_common with the token and shared fields using method code 0.
     * The result is parsed toward ActivityList.
     */
    public static void getActivitys(AQuery aQuery, Class<ActivityList> clazz, HttpCallBack<ActivityList> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/navigation_common")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "v3/passenger/navigation_common")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<ActivityList>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Updates profile fields at /passenger/update using method code 1. email, sex and real_name
     * are always sent, even when empty, while avatar and birthday are sent only when present.
     */
    public static void editUserinfo(AQuery aQuery, Class<Object> clazz, String email, String realName, String sex, String avatar, String birth, HttpCallBack<Object> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/update")
                .params("email", email)
                .params("sex", sex)
                .params("real_name", realName)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/update")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz));
        // TextUtils.isEmpty skips both null and "". A present avatar is sent under the key avatar$
        // exactly as written.
        if (!TextUtils.isEmpty(avatar)) {
            protocol.params("avatar$", avatar);
        }
        // birth is sent under the key birthday and, like avatar, is dropped for null or empty
        // strings.
        if (!TextUtils.isEmpty(birth)) {
            protocol.params("birthday", birth);
        }

        protocol.execute(aQuery, false, -1);
    }

    /**
     * Sends a rating for an order to /order/grade using method code 1. grade, star and comment are
     * strings; anonymity is an int passed straight to params.
     */
    public static void getOrderGreadTask(AQuery aQuery, Class<OrderGradeDto> clazz, String order_id, String grade, String star, String comment, int anonymity, HttpCallBack<OrderGradeDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/grade")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("order_id", order_id)
                .params("grade", grade)
                .params("star", star)
                .params("anonymity", anonymity)
                .params("comment", comment)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/grade")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderGradeDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches one order's details from /order/show by order_id, with the token, typed as
     * UserOrderDetailDto.
     */
    public static void getOrderDetailTask(AQuery aQuery, Class<UserOrderDetailDto> clazz, String orderId, HttpCallBack<UserOrderDetailDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/order/show")
                .params("order_id", orderId)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/show")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UserOrderDetailDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches appraisal tags from /passenger/appraise using method code 1, with device_type fixed
     * to the literal 3. realName and pushBind send the same device_type literal.
     */
    public static void getAppraiseTagTask(AQuery aQuery, Class<AppraiseTagDto> clazz, HttpCallBack<AppraiseTagDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/appraise")
                .params("device_type", "3")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/appraise")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<AppraiseTagDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Pages orders from /order/passenger/going with string limit and offset. Unlike
     * getUserOrdersTask, it has no type or sort argument.
     */
    public static void getOrderGoingTask(AQuery aQuery, Class<UserOrderListDto> clazz, String limit, String offset, HttpCallBack<UserOrderListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/order/passenger/going")
                .params("limit", limit)
                .params("offset", offset)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/passenger/going")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UserOrderListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches share content for an order from /resource/share, with device fixed to the literal 2.
     * getOrderShareResultTask sends the same device value.
     */
    public static void getShareResultTask(AQuery aQuery, Class<ShareMsgDto> clazz, String orderId, HttpCallBack<ShareMsgDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/resource/share")
                .params("order_id", orderId)
                .params("device", "2")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/resource/share")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<ShareMsgDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches the invite count from /passenger/invite/count using only the token and shared
     * fields, typed as InviteCountDto.
     */
    public static void getInviteCount(AQuery aQuery, Class<InviteCountDto> clazz, HttpCallBack<InviteCountDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/invite/count")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/resource/share")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<InviteCountDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Pages invitees from /passenger/invite/list. Here limit and offset are ints, not the strings
     * that most other paged helpers take.
     */
    public static void getInviteList(AQuery aQuery, Class<InviteListDto> clazz,
                                     int limit, int offset, HttpCallBack<InviteListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/invite/list")
                .params("limit", limit)
                .params("offset", offset)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/resource/share")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<InviteListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Asks /appraise/createurl to create a URL for an order. The id is sent as orderid, with no
     * underscore, the same key that getTripShareInfoTask uses.
     */
    public static void getOrderShareResultTask(AQuery aQuery, Class<OrderShareDto> clazz, String orderid, HttpCallBack<OrderShareDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/appraise/createurl")
                .params("orderid", orderid)
                .params("device", "2")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/appraise/createurl")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderShareDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Saves an address at /passenger/address/edit using method code 1. All location fields are
     * always sent, and type is passed as an int. Whether address_id is included depends on
     * addressId, tested below.
     */
    public static void editCommonlyAddress(AQuery aQuery, Class<Object> clazz, String cityCode, String addressId,
                                           String addressDetail, String addressName, String longitude,
                                           String latitude, int type, String addressAccurate,
                                           HttpCallBack<Object> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/address/edit")
                .params("city_code", cityCode)
                .params("address_detail", addressDetail)
                .params("address_name", addressName)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .params("address_accurate", addressAccurate)
                .params("type", type)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/address/edit")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz));
        // Both null and "" leave address_id out. Other values are trimmed first, so " 42 " is sent
        // as "42". A value of only spaces, such as "  ", passes the check and is sent as an empty
        // string.
        if (addressId != null && !addressId.equals("")) {
            protocol.params("address_id", addressId.trim());
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Requests an order token from /order/token using method code 1. orderTask, both
     * orderCreateTask overloads and the quick-order helpers each take an orderToken argument and
     * send it as order_token.
     */
    public static void getOrderTokenTask(AQuery aQuery, Class<OrderToken> clazz, HttpCallBack<OrderToken> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/token")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/token")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderToken>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Places an order at /order using method code 1, mapping caller strings onto form keys one by
     * one. os_type is sent as order_source and driver_code as driver_id; nice_driver is an int.
     * Only to_address_accurate is conditional.
     */
    public static void orderTask(AQuery aQuery, Class<OrderId> clazz, String orderToken, String rule_id, String fromAddress, String fromLongitude, String fromLatitude, String os_type, String passenger_area, String passenger_phone, String takeLongitude, String takeLatitude, String payMethod, String book_time, String toAddress, String toLongitude, String toLatitude, String passengerName, String fromAddressSupplement, String note, String flight_no, String is_invoice, String is_remind, String coupon_code, String time_length, String dept_id, String credit_card_no, String append_service, String from_poi_name, String to_poi_name, String driver_code, int nice_driver, String fromAddressAccurate, String toAddressAccurate, HttpCallBack<OrderId> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("order_token", orderToken)
                .params("rule_id", rule_id)
                .params("from_address_accurate", fromAddressAccurate)
                .params("from_address", fromAddress)
                .params("from_longitude", fromLongitude)
                .params("from_latitude", fromLatitude)
                .params("order_source", os_type)
                .params("passenger_area", passenger_area)
                .params("passenger_phone", passenger_phone)
                .params("take_longitude", takeLongitude)
                .params("take_latitude", takeLatitude)
                .params("pay_method", payMethod)
                .params("book_time", book_time)
                .params("to_address", toAddress)
                .params("to_longitude", toLongitude)
                .params("to_latitude", toLatitude)
                .params("passenger_name", passengerName)
                .params("from_address_supplement", fromAddressSupplement)
                .params("note", note)
                .params("flight_no", flight_no)
                .params("is_invoice", is_invoice)
                .params("is_remind", is_remind)
                .params("coupon_code", coupon_code)
                .params("time_length", time_length)
                .params("dept_id", dept_id)
                .params("credit_card_no", credit_card_no)
                .params("append_service", append_service)
                .params("from_poi_name", from_poi_name)
                .params("to_poi_name", to_poi_name)
                .params("driver_id", driver_code)
                .params("nice_driver", nice_driver)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderId>(mHttpCallBack, clazz));
        // toAddressAccurate must not be null, because equals is called on it. The string "-1"
        // marks that to_address_accurate should be left out; any other string, including "", is
        // sent. For example, "1" is sent and "-1" is not.
        if (!toAddressAccurate.equals("-1")) {
            protocol.params("to_address_accurate", toAddressAccurate);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Places an order at /order/create. Compared with orderTask, it also sends imei_number from
     * GlobalConstants.Iemi, mac, pay_mode and the three estimate_ values, and may add city_code.
     * The overload below is the same request without pay_mode and city_code.
     */
    public static void orderCreateTask(AQuery aQuery, Class<OrderId> clazz, String orderToken, String rule_id, String fromAddress, String fromLongitude, String fromLatitude, String os_type, String passenger_area, String passenger_phone, String takeLongitude, String takeLatitude, String payMethod, String book_time, String toAddress, String toLongitude, String toLatitude, String passengerName, String fromAddressSupplement, String note, String flight_no, String is_invoice, String is_remind, String coupon_code, String time_length, String dept_id, String credit_card_no, String append_service, String from_poi_name, String to_poi_name, String driver_code, int nice_driver, String fromAddressAccurate, String toAddressAccurate, String estimateAmount, String estimateMileage, String estimateTime, String pay_mode, String unused, String mac, String cityCode, HttpCallBack<OrderId> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/create")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("imei_number", GlobalConstants.Iemi)
                .params("mac", mac)
                .params("order_token", orderToken)
                .params("rule_id", rule_id)
                .params("pay_mode", pay_mode)
                .params("from_address_accurate", fromAddressAccurate)
                .params("from_address", fromAddress)
                .params("from_longitude", fromLongitude)
                .params("from_latitude", fromLatitude)
                .params("order_source", os_type)
                .params("passenger_area", passenger_area)
                .params("passenger_phone", passenger_phone)
                .params("take_longitude", takeLongitude)
                .params("take_latitude", takeLatitude)
                .params("pay_method", payMethod)
                .params("book_time", book_time)
                .params("to_address", toAddress)
                .params("to_longitude", toLongitude)
                .params("to_latitude", toLatitude)
                .params("passenger_name", passengerName)
                .params("from_address_supplement", fromAddressSupplement)
                .params("note", note)
                .params("flight_no", flight_no)
                .params("is_invoice", is_invoice)
                .params("is_remind", is_remind)
                .params("coupon_code", coupon_code)
                .params("time_length", time_length)
                .params("dept_id", dept_id)
                .params("credit_card_no", credit_card_no)
                .params("append_service", append_service)
                .params("from_poi_name", from_poi_name)
                .params("to_poi_name", to_poi_name)
                .params("driver_id", driver_code)
                .params("imei_number", GlobalConstants.Iemi)
                .params("nice_driver", nice_driver)
                .params("estimate_amount", estimateAmount)
                .params("estimate_mileage", estimateMileage)
                .params("estimate_time", estimateTime)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/create")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderId>(mHttpCallBack, clazz));
        // Same "-1" marker rule as in orderTask. A null toAddressAccurate throws
        // NullPointerException here, before execute runs, so nothing is sent.
        if (!toAddressAccurate.equals("-1")) {
            protocol.params("to_address_accurate", toAddressAccurate);
        }
        // city_code is optional. TextUtils.isEmpty drops it for both null and empty strings,
        // unlike the "".equals checks elsewhere that still send null.
        if (!TextUtils.isEmpty(cityCode)) {
            protocol.params("city_code", cityCode);
        }
        protocol.execute(aQuery, false, -1);
    }


    /**
     * Shorter overload of orderCreateTask, also aimed at /order/create. It carries the same fields
     * as the longer one except pay_mode and the optional city_code.
     */
    public static void orderCreateTask(AQuery aQuery, Class<OrderId> clazz, String orderToken, String
            rule_id, String fromAddress, String fromLongitude, String fromLatitude, String os_type, String
                                               passenger_area, String passenger_phone, String takeLongitude, String takeLatitude, String payMethod, String book_time, String
                                               toAddress, String toLongitude, String toLatitude, String passengerName, String fromAddressSupplement, String note, String flight_no, String
                                               is_invoice, String is_remind, String coupon_code, String time_length, String dept_id, String credit_card_no, String
                                               append_service, String from_poi_name, String to_poi_name, String driver_code, int nice_driver, String
                                               fromAddressAccurate, String toAddressAccurate, String estimateAmount, String estimateMileage,
                                       String estimateTime, String unused, String mac, HttpCallBack<OrderId> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/create")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("imei_number", GlobalConstants.Iemi)
                .params("mac", mac)
                .params("order_token", orderToken)
                .params("rule_id", rule_id)
                .params("from_address_accurate", fromAddressAccurate)
                .params("from_address", fromAddress)
                .params("from_longitude", fromLongitude)
                .params("from_latitude", fromLatitude)
                .params("order_source", os_type)
                .params("passenger_area", passenger_area)
                .params("passenger_phone", passenger_phone)
                .params("take_longitude", takeLongitude)
                .params("take_latitude", takeLatitude)
                .params("pay_method", payMethod)
                .params("book_time", book_time)
                .params("to_address", toAddress)
                .params("to_longitude", toLongitude)
                .params("to_latitude", toLatitude)
                .params("passenger_name", passengerName)
                .params("from_address_supplement", fromAddressSupplement)
                .params("note", note)
                .params("flight_no", flight_no)
                .params("is_invoice", is_invoice)
                .params("is_remind", is_remind)
                .params("coupon_code", coupon_code)
                .params("time_length", time_length)
                .params("dept_id", dept_id)
                .params("credit_card_no", credit_card_no)
                .params("append_service", append_service)
                .params("from_poi_name", from_poi_name)
                .params("to_poi_name", to_poi_name)
                .params("driver_id", driver_code)
                .params("imei_number", GlobalConstants.Iemi)
                .params("nice_driver", nice_driver)
                .params("estimate_amount", estimateAmount)
                .params("estimate_mileage", estimateMileage)
                .params("estimate_time", estimateTime)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/create")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderId>(mHttpCallBack, clazz));
        // Same "-1" marker rule and same non-null requirement on toAddressAccurate as the other
        // order helpers.
        if (!toAddressAccurate.equals("-1")) {
            protocol.params("to_address_accurate", toAddressAccurate);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Cancels an order at /order/cancel/user using method code 1. custom_phone is always sent as
     * an empty string, reason is sent as cancel_cause, and cance_note is sent as cancel_note.
     */
    public static void getCancelOrderTask(AQuery aQuery, Class<Object> clazz, String orderId, String reason,
                                          String cance_note, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/cancel/user")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("custom_phone", "")
                .params("cancel_cause", reason)
                .params("secret", GlobalConstants.SECRET_CLIT).params("order_id", orderId)
                .params("cancel_note", cance_note)
                .params("api_name", "/v3/order/cancel/user")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }


    /**
     * Posts order_id and the token to /order/cancel_check using method code 1. The result is typed
     * as CancelOrderCheckDto.
     */
    public static void getCancelOrderCheck(AQuery aQuery, Class<CancelOrderCheckDto> clazz, String orderId, HttpCallBack<CancelOrderCheckDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/cancel_check")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).params("order_id", orderId)
                .params("api_name", "/v3/order/cancel_check")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CancelOrderCheckDto>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * Polls /order/status for an order, passing the caller's last known latitude, longitude,
     * timestamp and direction as double, double, long and float. This method keeps no state
     * between polls; the caller supplies the previous values each time.
     */
    public static void getOrderStatusTask(AQuery aQuery, Class<OrderStatusDto> clazz, String orderId,
                                          double last_latitude, double last_longitude, long last_timestamp, float
                                                  last_direction, HttpCallBack<OrderStatusDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/order/status")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).params("order_id", orderId)
                .params("last_latitude", last_latitude)
                .params("last_longitude", last_longitude)
                .params("last_timestamp", last_timestamp)
                .params("last_direction", last_direction)
                .params("api_name", "/v3/order/status")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderStatusDto>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * Same /order/status request as getOrderStatusTask. The only difference is the true passed as
     * spreadDefaultErrorProcessor.
     */
    public static void getOrderStatusTaskSync(AQuery aQuery, Class<OrderStatusDto> clazz, String orderId,
                                              double last_latitude, double last_longitude, long last_timestamp, float
                                                      last_direction, HttpCallBack<OrderStatusDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/order/status")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).params("order_id", orderId)
                .params("last_latitude", last_latitude)
                .params("last_longitude", last_longitude)
                .params("last_timestamp", last_timestamp)
                .params("last_direction", last_direction)
                .params("api_name", "/v3/order/status")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderStatusDto>(mHttpCallBack, clazz)).execute(aQuery, true, -1);
    }

    /**
     * Fetches the complaint list from /passenger/complaints, typed as ComplaintsList. compplaints
     * posts a complaint_id to /order/complain for a given order.
     */
    public static void getCompplaintsTag(AQuery aQuery, Class<ComplaintsList> clazz, HttpCallBack<ComplaintsList> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/complaints")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).params("api_name", "/v3/passenger/complaints").params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<ComplaintsList>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * Files a complaint against an order at /order/complain using method code 1. It sends
     * order_id, complaint_id and complaint_comment as given.
     */
    public static void compplaints(AQuery aQuery, Class<Object> clazz, String orderId, String complaint_id, String complaint_comment, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/complain")
                .params("order_id", orderId)
                .params("complaint_id", complaint_id)
                .params("complaint_comment", complaint_comment)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).params("api_name", "/v3/order/complain").params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }


    /**
     * Fetches /order/ad with from_longitude and from_latitude from the arguments, plus the token,
     * typed as H5ViewDto.
     */
    public static void getH5ADView(AQuery aQuery, Class<H5ViewDto> clazz, String city_id, String from_longitude, String from_latitude, HttpCallBack<H5ViewDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/order/ad")
                .params("city_id", "1")
                .params("from_longitude", from_longitude)
                .params("from_latitude", from_latitude)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).params("api_name", "/v3/order/ad")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<H5ViewDto>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * Binds userId and deviceToken with the device_type literal 3 using method code 1. The token
     * is optional here, so this call can go out before any login.
     */
    public static void pushBind(AQuery aQuery, Class<Object> clazz, String userId, String deviceToken, HttpCallBack<Object> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/push/baidu/bind")
                .params("device_type", "3")
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("user_id", userId)
                .params("device_token", deviceToken)
                .params("api_name", "/v3/push/baidu/bind")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz));
        // The token is read once into a local variable, so the value that is checked is the same
        // value that is sent.
        String decrypt = ShareFavors.getInstance().getDecrypt("user_token");
        // Only the exact empty string omits token. A null from getDecrypt passes this check and is
        // added as a field.
        if (!"".equals(decrypt)) {
            protocol.params("token", decrypt);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Fetches /coupons/auto_selected_coupons for rule_id, typed as CouponAutoSelectDto. Note that
     * the path segment is plural coupons, unlike the /coupon/ paths used by the other coupon
     * helpers.
     */
    public static void getCouponAutoSelectedTask(AQuery aQuery, Class<CouponAutoSelectDto> clazz, String rule_id, HttpCallBack<CouponAutoSelectDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/coupons/auto_selected_coupons")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).params("api_name", "/v3/coupons/auto_selected_coupons").params("app_language", DeviceUtil.getLanguage())
                .params("rule_id", rule_id)
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CouponAutoSelectDto>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * Fetches /coupon/active for city_code, typed as ActiveCouponList. getCouponShowTask and
     * getCouponReceiveTask then work with single coupon_id values.
     */
    public static void getCarouselTask(AQuery aQuery, Class<ActiveCouponList> clazz, String cityCode, HttpCallBack<ActiveCouponList> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/coupon/active")
                .params("city_code", cityCode)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).params("api_name", "/v3/coupon/active")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<ActiveCouponList>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * Fetches /passenger/locations for a city, with the fixed cs value that getLBSServicesTask and
     * getNearbyDriverList also send.
     */
    public static void getHisAddress(AQuery aQuery, Class<HistoryAddressList> clazz, String cityCode, HttpCallBack<HistoryAddressList> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/locations")
                .params("city_code", cityCode)
                .params("cs", "gaode")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).params("api_name", "/v3/passenger/locations")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<HistoryAddressList>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * Fetches one coupon's details from /coupon/show by coupon_id, typed as ActiveCouponInfo.
     */
    public static void getCouponShowTask(AQuery aQuery, Class<ActiveCouponInfo> clazz, String coupon_id, HttpCallBack<ActiveCouponInfo> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/coupon/show")
                .params("coupon_id", coupon_id)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).params("api_name", "/v3/coupon/show")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<ActiveCouponInfo>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Claims a coupon at /coupon/receive using method code 1. The coupon is identified by both
     * coupon_id and coupon_event_id.
     */
    public static void getCouponReceiveTask(AQuery aQuery, Class<Object> clazz, String coupon_id, String coupon_event_id, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/coupon/receive")
                .params("coupon_id", coupon_id)
                .params("coupon_event_id", coupon_event_id)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).params("api_name", "/v3/coupon/receive")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Posts city, pickup coordinates, book_time, car_level and account_type to /order/view using
     * method code 1. The result is typed as OrderViewDto.
     */
    public static void getOrderViewTask(AQuery aQuery, Class<OrderViewDto> clazz, String cityId,
                                        String fromLongitude, String fromLatitude, String bookTime, String carLevel,
                                        String accountType, HttpCallBack<OrderViewDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/view")
                .params("city_id", cityId)
                .params("from_longitude", fromLongitude)
                .params("from_latitude", fromLatitude)
                .params("book_time", bookTime)
                .params("car_level", carLevel)
                .params("account_type", accountType)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/view")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderViewDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches /passenger/addresses_history for city_code. getHistorySearchAddress sends the same
     * fields to /passenger/address/search_list and parses into the same NewHistoryddressListDto.
     */
    public static void getHistoryAddress(AQuery aQuery, Class<NewHistoryddressListDto> clazz, String cityCode,
                                         HttpCallBack<NewHistoryddressListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/addresses_history")
                .params("city_code", cityCode)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).
                        params("api_name", "/v3/passenger/addresses_history")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<NewHistoryddressListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Same fields and result class as getHistoryAddress, aimed at /passenger/address/search_list.
     */
    public static void getHistorySearchAddress(AQuery aQuery, Class<NewHistoryddressListDto> clazz, String cityCode,
                                               HttpCallBack<NewHistoryddressListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/address/search_list")
                .params("city_code", cityCode)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT).
                        params("api_name", "/v3/passenger/address/search_list")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<NewHistoryddressListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches /resource/nearby_driver_list for a point and level_id, with the fixed cs value. The
     * token is optional, so the list can be requested without a login.
     */
    public static void getNearbyDriverList(AQuery aQuery, Class<ResNearDriversDto> clazz,
                                           String latitude, String longitude,
                                           String levelId, HttpCallBack<ResNearDriversDto> mHttpCallBack) {

        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/resource/nearby_driver_list")
                .params("latitude", latitude)
                .params("longitude", longitude)
                .params("cs", "gaode")
                .params("level_id", levelId)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/resource/nearby_driver_list")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<ResNearDriversDto>(mHttpCallBack, clazz));
        // Read once so the value tested is the value sent.
        String decrypt = ShareFavors.getInstance().getDecrypt("user_token");
        // Only the exact empty string omits token; a null value still produces a token field.
        if (!"".equals(decrypt)) {
            protocol.params("token", decrypt);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Posts type and driver_id to /passenger/collect using method code 1. The same endpoint serves
     * both directions, so the caller's type string is the only thing in the request that tells
     * them apart.
     */
    public static <T> void CollectionOrCancel(AQuery aQuery, Class<Object> clazz,
                                              String type, String driverId, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/collect")
                .params("type", type)
                .params("driver_id", driverId)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/collect")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Posts the same type and driver_id pair as CollectionOrCancel, but to /passenger/refuse.
     */
    public static <T> void driverToBlack(AQuery aQuery, Class<Object> clazz,
                                         String type, String driverId, HttpCallBack<Object> mHttpCallBack) {

        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/refuse")
                .params("type", type)
                .params("driver_id", driverId)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/refuse")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches /passenger/collect_list with the token. driverBlackList reads /passenger/refuse_list
     * into the same DriverInfoListDto type.
     */
    public static void driverCollectionList(AQuery aQuery, Class<DriverInfoListDto> clazz,
                                            HttpCallBack<DriverInfoListDto> mHttpCallBack) {

        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/collect_list")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/collect_list")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<DriverInfoListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Counterpart of driverCollectionList for /passenger/refuse_list, with the same fields and
     * result class.
     */
    public static void driverBlackList(AQuery aQuery, Class<DriverInfoListDto> clazz,
                                       HttpCallBack<DriverInfoListDto> mHttpCallBack) {

        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/refuse_list")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/refuse_list")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<DriverInfoListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * Posts a status string to /passenger/fast_order with the token using method code 1. The
     * result is untyped Object.
     */
    public static <T> void oneKeyFastOrder(AQuery aQuery,
                                           Class<Object> clazz, String status,
                                           HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/fast_order")
                .params("status", status)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/fast_order")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches /passenger/driver_service for book_time and rule_id, typed as
     * SelectDriverCollectListDto.
     */
    public static <T> void driverService(AQuery aQuery, Class<SelectDriverCollectListDto> clazz, String book_time, String ruleId,
                                         HttpCallBack<SelectDriverCollectListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/driver_service")
                .params("book_time", book_time)
                .params("rule_id", ruleId)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/driver_service")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<SelectDriverCollectListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Creates an order at /order_soon/create using method code 1, with order_source fixed to the
     * literal 2 and imei_number taken from GlobalConstants.Iemi. Only pickup fields are sent;
     * there is no destination.
     */
    public static void quickOrderTask(AQuery aQuery, Class<OrderId> clazz, String orderToken, String cityCode,
                                      String fromAddress, String fromLongitude, String fromLatitude, HttpCallBack<OrderId> mHttpCallBack) {

        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order_soon/create")
                .params("city_code", cityCode)
                .params("order_token", orderToken)
                .params("from_address", fromAddress)
                .params("from_longitude", fromLongitude)
                .params("from_latitude", fromLatitude)
                .params("order_source", "2")
                .params("imei_number", GlobalConstants.Iemi)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order_soon/create")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderId>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * Same /order_soon/create request as quickOrderTask, with mac added as well. Both send
     * imei_number and the fixed order_source.
     */
    public static void quickOrderCreateTask(AQuery aQuery, Class<OrderId> clazz, String orderToken, String cityCode,
                                            String fromAddress, String fromLongitude, String fromLatitude, String unused, String mac, HttpCallBack<OrderId> mHttpCallBack) {

        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order_soon/create")
                .params("imei_number", GlobalConstants.Iemi)
                .params("mac", mac)
                .params("city_code", cityCode)
                .params("order_token", orderToken)
                .params("from_address", fromAddress)
                .params("from_longitude", fromLongitude)
                .params("from_latitude", fromLatitude)
                .params("order_source", "2")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order_soon/create")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderId>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Deletes a saved address at /passenger/address/delete using method code 1. addressId is sent
     * as given, without the trimming that editCommonlyAddress applies.
     */
    public static <T> void deleteCommonlyAdd(AQuery aQuery, Class<Object> clazz, String addressId,
                                             HttpCallBack<Object> mHttpCallBack) {

        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/address/delete")
                .params("address_id", addressId)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/address/delete")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches driver details for an order from /order/driver_info using method code 1, typed as
     * OrderDriverInfoDto.
     */
    public static <T> void getOrderDriverInfoTask(AQuery aQuery, Class<OrderDriverInfoDto> clazz,
                                                  String orderId, HttpCallBack<OrderDriverInfoDto> mHttpCallBack) {

        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/driver_info")
                .params("order_id", orderId)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/driver_info")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderDriverInfoDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Asks /tripshare/createurl for a URL for an order. The id is sent as orderid and source as an
     * int.
     */
    public static <T> void getTripShareInfoTask(AQuery aQuery, Class<OrderShareDto> clazz,
                                                String orderId, int source, HttpCallBack<OrderShareDto> mHttpCallBack) {

        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/tripshare/createurl")
                .params("orderid", orderId)
                .params("source", source)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/tripshare/createurl")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<OrderShareDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Posts order_id and the current longitude and latitude to /order/passenger/help_me using
     * method code 1. The coordinates are strings taken as given.
     */
    public static <T> void passengerHelp(AQuery aQuery, Class<Object> clazz,
                                         String orderId, String longitude, String latitude, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/passenger/help_me")
                .params("order_id", orderId)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/passenger/help_me")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Submits identity details to /passenger/authenticate_realname with device_type literal 3.
     * cert_no is sent as certificate_no and cert_type as certificate_type, unlike the cert_no and
     * cert_type keys of userBindIdCardVerifivation. The token is optional.
     */
    public static void realName(AQuery aQuery, Class<CertNo> clazz,
                                String cert_type, String cert_no, String real_name, HttpCallBack<CertNo> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/authenticate_realname")
                .params("device_type", "3")
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("real_name", real_name)
                .params("certificate_no", cert_no)
                .params("certificate_type", cert_type)
                .params("api_name", "/v3/passenger/authenticate_realname")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CertNo>(mHttpCallBack, clazz));
        // Read once so the value tested is the value sent.
        String decrypt = ShareFavors.getInstance().getDecrypt("user_token");
        // Only the exact empty string omits token; a null still reaches params.
        if (!"".equals(decrypt)) {
            protocol.params("token", decrypt);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * Fetches /order/cancel_list with no token, so the list does not depend on a login.
     */
    public static void getCancelReasonList(AQuery aQuery, Class<CancelReasonListDto> clazz,
                                           HttpCallBack<CancelReasonListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/order/cancel_list")
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/cancel_list")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CancelReasonListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Reports a cancel cause for an order at /order/cancel_report using method code 0. reason is
     * sent as cancel_cause, the same key getCancelOrderTask uses.
     */
    public static void cancelReasonUp(AQuery aQuery, Class<Object> clazz, String orderId,
                                      String reason, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/order/cancel_report")
                .params("cancel_cause", reason)
                .params("order_id", orderId)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/cancel_report")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Posts order_id and model to /order/navigate_model with the token using method code 1.
     */
    public static void navigateModel(AQuery aQuery, Class<Object> clazz,
                                     String orderId, String model, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/navigate_model")
                .params("order_id", orderId)
                .params("model", model)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/navigate_model")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches /resource/skin with only the shared fields and no token, typed as SkinDto.
     */
    public static void getSkin(AQuery aQuery, Class<SkinDto> clazz,
                               HttpCallBack<SkinDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/resource/skin")
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/resource/skin")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<SkinDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Uploads a position for an order to /order/upload using method code 1. locateType is sent
     * under the key status, and the coordinates are strings.
     */
    public static void positionUpload(AQuery aQuery, Class<PositionUploadDto> clazz, String orderId,
                                      String locateType, String longitude, String latitude, HttpCallBack<PositionUploadDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/upload")
                .params("order_id", orderId)
                .params("status", locateType)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/upload")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<PositionUploadDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * Queries /user/check for a phone and area with no token, typed as UserCheckDto.
     */
    public static void getUserCheckStatue(AQuery aQuery, Class<UserCheckDto> clazz,
                                          String phone, String area, HttpCallBack<UserCheckDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/user/check")
                .params("phone", phone)
                .params("area", area)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/check")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UserCheckDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Registers an account at /user/register using method code 1. register_source is the int
     * literal 2, and password goes out as given, without the AesCiphers step that
     * startLoginPwdTask applies.
     */
    public static <T> void userRegister(AQuery aQuery, Class<Object> clazz, String area,
                                        String phone, String checkCode, String password,
                                        String imei, String cityName, String unused, String mac,
                                        String latitude, String longitude,
                                        HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/user/register")
                .params("phone", phone)
                .params("area", area)
                .params("imei", imei)
                .params("mac", mac)
                .params("latitude", latitude)
                .params("longitude", longitude)
                .params("city_name", cityName)
                .params("check_code", checkCode)
                .params("password", password)
                .params("register_source", 2)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/register")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * Sends the same fields as userRegister to /user/register_login. The result is typed as
     * UserInfoDto rather than Object.
     */
    public static <T> void userRegisterAndLogin(AQuery aQuery, Class<UserInfoDto> clazz, String area,
                                                String phone, String checkCode, String password,
                                                String imei, String cityName, String unused, String mac,
                                                String latitude, String longitude,
                                                HttpCallBack<UserInfoDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/user/register_login")
                .params("phone", phone)
                .params("area", area)
                .params("imei", imei)
                .params("mac", mac)
                .params("latitude", latitude)
                .params("longitude", longitude)
                .params("city_name", cityName)
                .params("check_code", checkCode)
                .params("password", password)
                .params("register_source", 2)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/register_login")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UserInfoDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * Sets a new password and signs in at /password/set_login, with register_source literal 2.
     * password is sent without encryption.
     */
    public static <T> void userResetPasswordAndLogin(AQuery aQuery, Class<UserInfoDto> clazz, String area, String phone,
                                                     String checkCode, String password, String imeiNumber,
                                                     HttpCallBack<UserInfoDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/password/set_login")
                .params("phone", phone)
                .params("area", area)
                .params("check_code", checkCode)
                .params("password", password)
                .params("imei_number", imeiNumber)
                .params("register_source", 2)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/password/set_login")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UserInfoDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Requests a code for an email address from /code/email using method code 1, with type passed
     * as given.
     */
    public static <T> void getMailCode(AQuery aQuery, Class<Object> clazz, String email,
                                       String type,
                                       HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/code/email")
                .params("email", email)
                .params("type", type)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/code/email")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Posts phone, area, check_code, password and email to /security/email/set using method code
     * 1. No token is attached.
     */
    public static <T> void userBindMailVerifivation(AQuery aQuery, Class<Object> clazz, String phone, String area,
                                                    String checkCode, String password, String email,
                                                    HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/security/email/set")
                .params("phone", phone)
                .params("area", area)
                .params("check_code", checkCode)
                .params("password", password)
                .params("email", email)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/security/email/set")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * Posts phone, area, password and identity fields to /security/identity/set using the keys
     * cert_type and cert_no. No token is attached.
     */
    public static void userBindIdCardVerifivation(AQuery aQuery, Class<UserIdCardNumber> clazz,
                                                  String phone, String area,
                                                  String password, String real_name, String cert_type, String cert_no,
                                                  HttpCallBack<UserIdCardNumber> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/security/identity/set")
                .params("phone", phone)
                .params("area", area)
                .params("password", password)
                .params("real_name", real_name)
                .params("cert_type", cert_type)
                .params("cert_no", cert_no)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/security/identity/set")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UserIdCardNumber>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches /security/identity/list using method code 1 with only the shared fields, typed as
     * CertificatesTypeListDto.
     */
    public static void getCertificationList(AQuery aQuery, Class<CertificatesTypeListDto> clazz,
                                            HttpCallBack<CertificatesTypeListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/security/identity/list")
                .params("app_version",
                        AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/security/identity/list")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CertificatesTypeListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Signs in at /user/login. password, phone and checkCode are each passed through AesCiphers
     * when non-empty. area, imei_number, ip, mac and the coordinates are sent in plain form.
     */
    public static void startLoginPwdTask(AQuery aQuery, Class<UserInfoDto> clazz, String area,
                                         String phone, String checkCode, String password, String imeiNumber, String ip, String mac, String latitude,
                                         String longitude,
                                         HttpCallBack<UserInfoDto> mHttpCallBack) {
        // Each of the three checks below is separate. For example, a call with a password and an
        // empty checkCode encrypts the password and phone but sends check_code as "". A null value
        // is not equal to "" and is handed to AesCiphers.
        if (!"".equals(password)) {
            password = AesCiphers.encrypt256Base64String(AES_KEY, password);
        }
        // The encrypted phone replaces the argument, so the phone key carries Base64 ciphertext,
        // not digits.
        if (!"".equals(phone)) {
            phone = AesCiphers.encrypt256Base64String(AES_KEY, phone);
        }
        // Same rule for checkCode: only the exact empty string stays unencrypted.
        if (!"".equals(checkCode)) {
            checkCode = AesCiphers.encrypt256Base64String(AES_KEY, checkCode);
        }
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/user/login")
                .params("area", area)
                .params("phone", phone)
                .params("check_code", checkCode)
                .params("imei_number", imeiNumber)
                .params("password", password)
                .params("ip", ip)
                .params("mac", mac)
                .params("latitude", latitude)
                .params("longitude", longitude)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/login")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UserInfoDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);

    }

    /**
     * Signs in at /user/password/login. Only phone is encrypted; check_code and the device fields
     * go out as given.
     */
    public static void startLoginPwdTaskByCheckCode(AQuery aQuery, Class<UserInfoDto> clazz, String area,
                                                    String phone, String checkCode, String imeiNumber, String password, String mac, String latitude,
                                                    String longitude,
                                                    HttpCallBack<UserInfoDto> mHttpCallBack) {

        // Same empty-string rule as startLoginPwdTask: only "" skips AesCiphers.
        if (!"".equals(phone)) {
            phone = AesCiphers.encrypt256Base64String(AES_KEY, phone);
        }

        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/user/password/login")
                .params("area", area)
                .params("phone", phone)
                .params("check_code", checkCode)
                .params("imei_number", imeiNumber)
                .params("mac", mac)
                .params("latitude", latitude)
                .params("longitude", longitude)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/password/login")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<UserInfoDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);

    }

    /**
     * Fetches /password/forget/list for a phone verified by check_code, typed as FindPwdMethodDto.
     */
    public static void findPwdMethodTask(AQuery aQuery, Class<FindPwdMethodDto> clazz, String area,
                                         String phone, String checkCode, HttpCallBack<FindPwdMethodDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/password/forget/list")
                .params("area", area)
                .params("phone", phone)
                .params("check_code", checkCode)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/password/forget/list")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<FindPwdMethodDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Posts phone, area, check_code, real_name and cert_no to /password/forget/identity using
     * method code 1, with no token.
     */
    public static <T> void findPwdIdCard(AQuery aQuery, Class<Object> clazz, String phone,
                                         String area, String checkCode, String real_name, String cert_no,
                                         HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/password/forget/identity")
                .params("phone", phone)
                .params("area", area)
                .params("check_code", checkCode)
                .params("real_name", real_name)
                .params("cert_no", cert_no)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/password/forget/identity")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Changes the password at /password/modify using method code 1. Old and new passwords are sent
     * as given, without encryption, beside the stored token.
     */
    public static <T> void userChangePwd(AQuery aQuery, Class<Object> clazz, String password_old,
                                         String password_new, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/password/modify")
                .params("password_old", password_old)
                .params("password_new", password_new)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/password/modify")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Posts phone, area and check_code to /password/forget/email, typed as FindPwdMail.
     */
    public static void findPwdMail(AQuery aQuery, Class<FindPwdMail> clazz, String phone,
                                   String area, String checkCode, HttpCallBack<FindPwdMail> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/password/forget/email")
                .params("phone", phone)
                .params("area", area)
                .params("check_code", checkCode)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/password/forget/email")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<FindPwdMail>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Requests a voice code from /code/voice using method code 1. Here type is an int, whereas
     * getCheckCodeTask takes a string type.
     */
    public static <T> void getVoiceCodeTask(AQuery aQuery, Class<Object> clazz, String area, String phone, int type, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/code/voice")
                .params("area", area)
                .params("phone", phone)
                .params("type", type)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/code/voice")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Sends a status string to /user/order/tips with the token using method code 0.
     */
    public static void orderTips(AQuery aQuery, Class<Object> clazz, String status, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/user/order/tips")
                .params("status", status)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/order/tips")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Adds a destination to an order at /order/add_to_address. to_address_accurate is an int that
     * is always sent, unlike the string with a "-1" marker used by orderTask.
     */
    public static void addToAddress(AQuery aQuery, Class<Object> clazz, String orderId, String toAddress, String to_latitude,
                                    String to_longitude, int to_address_accurate,
                                    HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/order/add_to_address")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("order_id", orderId)
                .params("to_address", toAddress)
                .params("to_latitude", to_latitude)
                .params("to_longitude", to_longitude)
                .params("to_address_accurate", to_address_accurate)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/add_to_address")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Sends one preferences string to /user/preference/set with the token using method code 0.
     * Encoding several preferences into that string is the caller's job.
     */
    public static void userPreferenceUp(AQuery aQuery, Class<Object> clazz, String preferences, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/user/preference/set")
                .params("preferences", preferences)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/preference/set")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Checks a phone and area at /user/check_phone using method code 0. Unlike getUserCheckStatue,
     * it attaches the token.
     */
    public static void checkPhone(AQuery aQuery, Class<Object> clazz, String phone, String area, HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/user/check_phone")
                .params("phone", phone)
                .params("area", area)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/check_phone")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Pages notices from /notice/list with string limit and offset, typed as MessageListDto.
     */
    public static void getUserMessageList(AQuery aQuery, Class<MessageListDto> clazz,
                                          String limit, String offset,
                                          HttpCallBack<MessageListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/notice/list")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("limit", limit)
                .params("offset", offset)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/notice/list")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<MessageListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Deletes notices at /notice/set/delete. messageIds is one string sent under notice_ids.
     */
    public static void deleteUserMessage(AQuery aQuery, Class<Object> clazz,
                                         String messageIds,
                                         HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/notice/set/delete")
                .params("notice_ids", messageIds)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/notice/set/delete")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Marks notices read at /notice/set/read. The same kind of id string is sent under batch_ids
     * here, not notice_ids as in deleteUserMessage.
     */
    public static void markHasReadMessage(AQuery aQuery, Class<Object> clazz,
                                          String messageIds,
                                          HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/notice/set/read")
                .params("batch_ids", messageIds)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/notice/set/read")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * Posts the token to /user/logout using method code 1. This method does not touch ShareFavors,
     * so the stored token stays as it was.
     */
    public static void loginOut(AQuery aQuery, Class<Object> clazz,
                                HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/user/logout")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/logout")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Same shape as loginOut, aimed at /user/logoff. It also leaves the stored token untouched.
     */
    public static void loginOff(AQuery aQuery, Class<Object> clazz,
                                HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/user/logoff")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/logoff")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Posts clean_time to /user/notice/order with the token using method code 1, typed as
     * NoticeOrder.
     */
    public static void noticeOrder(AQuery aQuery, Class<NoticeOrder> clazz, String cleanTime,
                                   HttpCallBack<NoticeOrder> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/user/notice/order")
                .params("clean_time", cleanTime)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/notice/order")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<NoticeOrder>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * Fetches /resource/permit for a month using method code 1, typed as MembershipResult.
     */
    public static void getMembershipInfo(AQuery aQuery, Class<MembershipResult> clazz, String month,
                                         HttpCallBack<MembershipResult> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/resource/permit")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("month", month)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/resource/permit")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<MembershipResult>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * Pages score entries from /user/score/list for a month. limit and offset are ints.
     */
    public static void getMemberScoreList(AQuery aQuery, Class<MemberScoreListDto> clazz, String month, int limit, int offset,
                                          HttpCallBack<MemberScoreListDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/user/score/list")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("month", month)
                .params("limit", limit)
                .params("offset", offset)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/resource/permit")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<MemberScoreListDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * Sends the token to /user/card/unbind using method code 0. unbindCredit uses /pay/ucf/unbind
     * instead.
     */
    public static void unbindCreditAll(AQuery aQuery, Class<Object> clazz,
                                       HttpCallBack<Object> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/user/card/unbind")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/user/card/unbind")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * 提交银行卡信息进行验证
     *
     * @param pan          银行卡号
     * @param holder_name  持卡人姓名
     * @param holder_id    证件号
     * @param expired_date 有效期
     * @param cvv2         卡背面后三位
     * @param phone        银行卡预留手机号
     */

    public static void getCheckCodeBindCardTask(AQuery aQuery, Class<BindCardBean> clazz, String pan, String holder_name, String holder_id, String expired_date, String cvv2, String phone, HttpCallBack<BindCardBean> mHttpCallBack) {

        // Sends card details to /kq/verifycard using method code 1, with id_type fixed to the int
        // 0. Card number, holder data, expiry and cvv2 are passed as given; bindCreditFastMoney
        // later sends pan and phone to /kq/bind with valid_code, request_token and request_code.
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/kq/verifycard")
                .params("pan", pan)
                .params("holder_name", holder_name)
                .params("id_type", 0)
                .params("holder_id", holder_id)
                .params("expired_date", expired_date)
                .params("cvv2", cvv2)
                .params("phone", phone)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/kq/verifycard")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<BindCardBean>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Completes a card binding at /kq/bind using method code 1. It sends pan and phone plus
     * valid_code, request_token and request_code, all as given.
     */
    public static void bindCreditFastMoney(AQuery aQuery, Class<Object> clazz, String pan, String phone, String validCode, String requestToken, String requestCode, HttpCallBack<Object> mHttpCallBack) {

        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/kq/bind")
                .params("pan", pan)
                .params("phone", phone)
                .params("valid_code", validCode)
                .params("request_token", requestToken)
                .params("request_code", requestCode)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/kq/bind")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * 网易宝注册接口
     */
    public static void neteaseRegister(AQuery aQuery, Class<Object> clazz, String pan, HttpCallBack<Object> mHttpCallBack) {

        // Posts only pan and the token to /kq/bind, the same path bindCreditFastMoney uses, using
        // method code 1.
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/kq/bind")
                .params("pan", pan)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/kq/bind")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * Fetches /common/setting with the shared fields and no token, typed as SwitchDto.
     */
    public static void getSwitchStatus(AQuery aQuery, Class<SwitchDto> clazz, String cityCode, HttpCallBack<SwitchDto> mHttpCallBack) {
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/common/setting")
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/common/setting")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<SwitchDto>(mHttpCallBack, clazz));
        // city_code is omitted only for the exact empty string; a null cityCode is still sent.
        if (!"".equals(cityCode)) {
            protocol.params("city_code", cityCode);
        }
        protocol.execute(aQuery, false, -1);
    }

    /**
     * 根据卡号查询银行卡信息
     */
    public static void queryCardInfo(AQuery aQuery, Class<BankInfo> clazz, String cardNo, HttpCallBack<BankInfo> mHttpCallBack) {
        // Sends card_no to /credit/querycard using method code 0 with no token, typed as BankInfo.
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/credit/querycard")
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/credit/querycard")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .params("card_no", cardNo)
                .callback(new AA_AjaxCallback<BankInfo>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    /**
     * Fetches /coupon/msg for a coupon_id with the token, typed as CouponSystemMsgDto.
     */
    public static void getSystemCouponMsg(AQuery aQuery, Class<CouponSystemMsgDto> clazz, String coupon_id, HttpCallBack<CouponSystemMsgDto> mHttpCallBack) {
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/coupon/msg")
                .params("coupon_id", coupon_id)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/coupon/msg")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CouponSystemMsgDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }


    public static void creditBanner(AQuery aQuery, Class<CreditBannerDto> clazz, HttpCallBack<CreditBannerDto> mHttpCallBack) {
        // Fetches /common/credit_banner with the token and shared fields, typed as
        // CreditBannerDto.
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/common/credit_banner")
                .params(
                        "token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/common/credit_banner")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<CreditBannerDto>(mHttpCallBack, clazz))
                .execute(aQuery, false, -1);
    }

    /**
     * 设备信息采集
     */
    public static void getDeviceFinger(AQuery aQuery, Class<Object> clazz, String os_version, String model,
                                       String device_number, String jailbreak, String cpu_type, String serial_no,
                                       String udid, String mac, HttpCallBack<Object> mHttpCallBack) {
        // Posts device details to /common/device_record using method code 1, with os_type and
        // app_type both the int 2. Four fields are always present and fall back to "-1" when
        // empty. Four more are sent only when present, and device_number may be sent twice under
        // two keys.
        BaseJsonProtocol protocol = new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/common/device_record")
                .params("os_type", 2)
                .params("app_type", 2)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/common/device_record")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz));
        // TextUtils.isEmpty treats null and "" alike, so either becomes the string "-1". For
        // example, jailbreak "" is sent as jailbreak=-1.
        if (TextUtils.isEmpty(jailbreak)) {
            protocol.params("jailbreak", "-1");
        } else {
            protocol.params("jailbreak", jailbreak);
        }
        // Same fallback for model: a null or empty model is sent as "-1".
        if (TextUtils.isEmpty(model)) {
            protocol.params("model", "-1");
        } else {
            protocol.params("model", model);
        }
        // Same fallback for os_version.
        if (TextUtils.isEmpty(os_version)) {
            protocol.params("os_version", "-1");
        } else {
            protocol.params("os_version", os_version);
        }

        // Same fallback for device_number, so the device_number key is always present.
        if (TextUtils.isEmpty(device_number)) {
            protocol.params("device_number", "-1");
        } else {
            protocol.params("device_number", device_number);
        }


        // From here on, an empty value means no field at all rather than "-1"; cpu_type is dropped
        // when null or "".
        if (!TextUtils.isEmpty(cpu_type)) {
            protocol.params("cpu_type", cpu_type);
        }

        if (!TextUtils.isEmpty(serial_no)) {
            protocol.params("serial_no", serial_no);
        }

        if (!TextUtils.isEmpty(udid)) {
            protocol.params("udid", udid);
        }

        if (!TextUtils.isEmpty(mac)) {
            protocol.params("mac", mac);
        }
        // device_number is also sent as device_id, but only when non-empty. For example, "abc"
        // yields device_number=abc and device_id=abc, while "" yields device_number=-1 and no
        // device_id.
        if (!TextUtils.isEmpty(device_number)) {
            protocol.params("device_id", device_number);
        }
        protocol.execute(aQuery, false, -1);
    }


    /**
     * 人车不符投诉
     */
    public static void peopleCarComplainReport(AQuery aQuery, Class<Object> clazz, String orderId, HttpCallBack<Object> mHttpCallBack) {
        // Reports a complaint for an order at /order/complain/wrong_car using method code 0, with
        // only order_id and the token.
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/order/complain/wrong_car")
                .params("order_id", orderId)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/complain/wrong_car")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }


    /**
     * 常用地址的 搜索记录
     */
    public static void passengerAddressSearchRecord(AQuery aQuery, Class<Object> clazz,
                                                    String address_name, String address_detail,
                                                    String city_code, String longitude,
                                                    String latitude, Integer address_accurate,
                                                    HttpCallBack<Object> mHttpCallBack) {

        // Records a searched address at /passenger/address/search_record using method code 0.
        // address_accurate is a boxed Integer, so a null is passed straight to params instead of
        // failing here.
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/address/search_record")
                .params("address_name", address_name)
                .params("address_detail", address_detail)
                .params("city_code", city_code)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .params("address_accurate", address_accurate)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/address/search_record")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * 获取紧急联系人
     */
    public static void passengerEmergencyContactGet(AQuery aQuery, Class<EmergenCyontact> clazz,
                                                    HttpCallBack<EmergenCyontact> mHttpCallBack) {
        // Fetches the emergency contact from /passenger/emergency_contact/get with the token,
        // typed as EmergenCyontact.
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/emergency_contact/get")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/emergency_contact/get")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<EmergenCyontact>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * 删除紧急联系人
     */
    public static void passengerEmergencyContactDelete(AQuery aQuery, Class<Object> clazz, HttpCallBack<Object> mHttpCallBack) {
        // Deletes the emergency contact at /passenger/emergency_contact/delete using method code
        // 0. Only the token identifies which contact, so no id is needed.
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/emergency_contact/delete")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/emergency_contact/delete")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * 保存紧急联系人
     */
    public static void passengerEmergencyContactSave(AQuery aQuery, Class<Object> clazz,
                                                     String contacts_name, String contacts_phone, HttpCallBack<Object> mHttpCallBack) {
        // Saves contacts_name and contacts_phone at /passenger/emergency_contact/save using method
        // code 1, as given.
        new AAClientProtocol<JSONObject>(JSONObject.class).method(1)
                .url("/passenger/emergency_contact/save")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("contacts_name", contacts_name)
                .params("contacts_phone", contacts_phone)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/emergency_contact/save")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * 紧急联系人分享设置
     */
    public static void passengerEmergencyContactSetting(AQuery aQuery, Class<Object> clazz,
                                                        String share_status, String start_time,
                                                        String end_time, HttpCallBack<Object> mHttpCallBack) {
        // Sends share_status, start_time and end_time to /passenger/emergency_contact/setting
        // using method code 0, all as caller strings.
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/emergency_contact/setting")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("share_status", share_status)
                .params("start_time", start_time)
                .params("end_time", end_time)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/emergency_contact/setting")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * 订单中-获取计时等待时间
     */
    public static void driverWait(AQuery aQuery, Class<DriverTime> clazz, String orderId,
                                  String info_type, HttpCallBack<DriverTime> mHttpCallBack) {
        // Fetches /order/driverWait for an order and info_type, typed as DriverTime.
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/order/driverWait")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("order_id", orderId)
                .params("info_type", info_type)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/order/driverWait")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<DriverTime>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

    /**
     * 订单中-向紧急联系人发送短信
     */
    public static void orderEmergencyContactSendsms(AQuery aQuery, Class<Object> clazz,
                                                    String orderId, String address,
                                                    HttpCallBack<Object> mHttpCallBack) {
        // Sends order_id and an address string to /passenger/emergency_contact/sendsms using
        // method code 0, with the token.
        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/passenger/emergency_contact/sendsms")
                .params("order_id", orderId)
                .params("address", address)
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/passenger/emergency_contact/sendsms")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<Object>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }


    /**
     * Fetches /system/rule/price for a service_id and book_time with the token using method code
     * 0, typed as RulePrice.
     */
    public static void rulePrice(AQuery aQuery, Class<RulePrice> clazz,
                                 String serviceId, String bookTime,
                                 HttpCallBack<RulePrice> mHttpCallBack) {

        new AAClientProtocol<JSONObject>(JSONObject.class).method(0)
                .url("/system/rule/price")
                .params("token", ShareFavors.getInstance().getDecrypt("user_token"))
                .params("service_id", serviceId)
                .params("book_time", bookTime)
                .params("app_version", AQUtility.getContext().getResources().getString(R.string.version_name))
                .params("secret", GlobalConstants.SECRET_CLIT)
                .params("api_name", "/v3/system/rule/price")
                .params("app_language", DeviceUtil.getLanguage())
                .params("app_device_type", "android")
                .callback(new AA_AjaxCallback<RulePrice>(mHttpCallBack, clazz)).execute(aQuery, false, -1);
    }

}
