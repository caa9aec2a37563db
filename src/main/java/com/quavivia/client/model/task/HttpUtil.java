/*
 * Builds the signed parameter set sent with requests and holds the request path strings used by
 * the task classes. A caller fills a TreeMap with its arguments and passes it to sortToParams.
 * That method copies every entry into a RequestParams and appends a "sign" entry. The sign is
 * computed by encode as an upper-case hex MD5 of the sorted, concatenated key-value pairs, wrapped
 * by SECRET_CLIT and SECRET_VAL. TaskHttp reads KEY to decrypt responses, so the server and this
 * class must agree on KEY and on both signing values.
 */
package com.quavivia.client.model.task;

import com.loopj.android.http.RequestParams;
import com.quavivia.client.utils.SomeLimit;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 功能：建立好HTTP请求 类
 */
public class HttpUtil {

	/**
	 * AES key that TaskHttp hands to AesCiphers.decrypt256WithUnzip for every response, so it must
	 * equal the key the server encrypts with or no reply can be decoded.
	 */
	public final static String KEY = "YOUR_AES_KEY";
	/**
	 * Prefix of the text that sortToParams hashes into "sign"; it is part of the hashed text only
	 * and is never sent as a parameter.
	 */
	public final static String SECRET_CLIT = "client_secret";
	/**
	 * Suffix of the signed text, appended after the sorted key-value pairs; the server must hash
	 * with the same value for the signature to match.
	 */
	public final static String SECRET_VAL = "YOUR_CLIENT_SECRET";


	/** 百度推送通道绑定 */
	public final static String PUSH_BAIDU_BIND = "/push/baidu/bind";
	/** 登录 **/
	public final static String LOGIN = "account/login";
	/*****************************************************************
	 * -------------------------------common-----------------------------
	 *****************************************************************/
	/** 获取最新版本 */
	public final static String COMMON_VERSION = "/common/version";
	/** 短信验证码 */
	public final static String COMMON_CHECK_CODE = "/common/check_code";
	/** 首页广告 */
	public final static String PROMO_SCREEN = "/common/promo_screen";

	/*****************************************************************
	 * -------------------------------resource-----------------------------
	 *****************************************************************/
	/** 获取服务车型列表 */
	public final static String RESOURCE_SERVICES = "/resource/services";
	/** 获取城市列表 */
	public final static String RESOURCE_CITIES = "/resource/cities";
	/** 获取城市列表 */
	public final static String RESOURE_CITIES = "/resource/cities";
	/** 获取城市机场列表 */
	public final static String RESOURCE_CITY_AIRPORTS = "/resource/city/airports";
	/** 获取城市位置列表 */
	public final static String RESOURCE_CITY_LOCATIONS = "/resource/city/locations";
	/** 获取机场车型列表 */
	public final static String RESOURCE_AIRPORT_CARS = "/resource/airport_cars";
	/** 获得附近司机车型 和 数量 */
	public final static String RESOUCE_NEARBY_DRIVERS = "/resource/nearby_driver_list";
	/** 获取抢单资源 */
	public final static String RESOURCE_PICK = "/resource/pick";
	
	/** 获取发票信息 */
	public final static String RESOURCE_INVOICES = "/resource/invoices";
	/** 获取分享信息 */
	public final static String RESOURCE_SHARE = "/resource/share";

	/*****************************************************************
	 * -------------------------------passenger（乘客）-----------------------------
	 *****************************************************************/
	/** 乘客：创建乘客 */
	public final static String PASSENGER_REGISTER = "/passenger/register";
	/** 乘客：查看乘客 */
	public final static String PASSENGER_SHOW = "/passenger/show";
	/** 乘客：更新乘客 */
	public final static String PASSENGER_UPDATE = "/passenger/update";
	/** 乘客：更新乘客密码 */
	public final static String PASSENGER_UPDATE_PWD = "/passenger/password/update";
	/** 发票校验 */
	public final static String CHECK_INVOICES = "/passenger/invoice/check";
	/** 乘客：忘记密码 */
	public final static String PASSENGER_FORGET_PWD = "/passenger/password/forget";
	
	/** 乘客:登陆 */
	public final static String PASSENGER_LOGIN = "/passenger/login";
	/** 乘客：快速注册 */
	public final static String PASSENGER_REGISTER_FAST = "/passenger/fast_register";
	
	/****** 联系人 ******/
	/** 乘客：获得联系人列表 */
	public final static String PASSENGER_CONTACTS = "/passenger/contacts";
	/** 乘客：创建联系人 */
	public final static String PASSENGER_CONTACTS_CREATE = "/passenger/contacts/create";
	/** 乘客：删除联系人 */
	public final static String PASSENGER_CONTACTS_DESTORY = "/passenger/contacts/destroy";
	/** 乘客：更新联系人 */
	public final static String PASSENGER_CONTACTS_UPDATE = "/passenger/contacts/update";
	
	/** 乘客：获取点位列表 */
	public final static String PASSENGER_LOCATIONS = "/passenger/locations";
	/** 乘客：收藏点位（创建点位） */
	public final static String PASSENGER_LOCATIONS_CREATE = "/passenger/location/create";
	/** 乘客：删除点位 */
	public final static String PASSENGER_LOCATIONS_DESTORY = "/passenger/locations/destroy";
	/** 乘客：更改点位 */
	public final static String PASSENGER_LOCATIONS_UPDATE = "/passenger/locations/update";
	
	/** 乘客：获取反馈列表 */
	public final static String PASSENGER_FEEDBACKS = "/passenger/feedbacks";
	/** 乘客：创建反馈 */
	public final static String PASSENGER_FEEDBACKS_CREATE = "/passenger/feedback/create";
	/** 乘客：删除反馈 */
	public final static String PASSENGER_FEEDBACKS_DESTORY = "/passenger/feedback/destroy";
	/** 乘客：更新反馈 */
	public final static String PASSENGER_FEEDBACKS_UPDATE = "/passenger/feedback/update";
	

	/** 乘客 获得优惠券列表 */
	public final static String COUPON_PASSENGER = "/coupon/passenger";
	/** 乘客 获得优惠券 */
	public final static String COUPON_RECEIVE = "/coupon/receive";
	/** 乘客 激活优惠券 */
	public final static String COUPON_ACTIVE = "/coupon/active";
	
	
	/** 乘客：查看发票 */
	public final static String PASSENGER_INVOICES = "/passenger/invoice/show";
	/** 乘客：创建发票 */
	public final static String PASSENGER_INVOICES_CREATE = "/passenger/invoice/create";
	/** 乘客：更新发票 */
	public final static String PASSENGER_INVOICES_UPDATE = "/passenger/invoice/update";
	/** 乘客：删除发票 */
	public final static String PASSENGER_INVOICES_DESTORY = "/passenger/invoice/destroy";

	/** 获取司机位置信息 */
	public final static String GET_LOCATION_DRIVER = "/driver/location";
	


	/*****************************************************************
	 * -------------------------------order（订单）-----------------------------
	 *****************************************************************/
	/** 订单：获取订单列表 */
	public final static String ORDER_PASSENGER_ORDERS = "/order/passenger/orders";
	/** 订单：获取当前订单 */
	public final static String ORDER_PASSENGER_CURRENT = "/order/passenger/current";
	/** 订单：获取正在执行订单 */
	public final static String ORDER_PASSENGER_GOING = "/order/passenger/going";
	/** 订单：获取已完成订单 */	
	public final static String ORDER_PASSENGER_COMPLETE = "/order/passenger/complete";
	/** 订单：获取已取消订单 */	
	public final static String ORDER_PASSENGER_CANCEL = "/order/passenger/cancel";
	
	/** 订单 */
	public final static String ORDER = "/order";
	/** 订单 ：状态列表 */
	public final static String ORDER_STATUS = "/order/status/indicator";
	/** 订单 ：抢单 */
	public final static String ORDER_PICK = "/order/pick";
	/** 订单 ：查看订单 */
	public final static String ORDER_SHOW = "/order/show";
	

	/** 订单 ：评价 */
	public final static String ORDER_GRADE = "/order/grade";
	/** 订单 ：点位信息 */
	public final static String ORDER_STATUS_POINT = "/order/status/point";
	
	// 当前订单状态
	/** 订单 ：状态<br>获取当前行程状态 */
	public final static String ORDER_STATUS_CURRENT = "/order/status";
	/** 订单 ：状态历史<br>获取当前行程状态历史数据*/
	public final static String ORDER_STATUS_TIMTLINE= "/order/status/timeline";
	
	/** 订单令牌 **/
	public final static String ORDER_TOKEN = "/order/token";

	/*****************************************************************
	 * -------------------------------获取乘客优惠券-----------------------------
	 *****************************************************************/
	/** 订单 ：获取乘客优惠券列表*/
	public final static String COUPON_AVAILABLE = "/coupon/available";
	/** 优惠券 ：查看优惠券*/
	public final static String COUPON_SHOW = "/coupon/show";
	/** 积分 ：优惠券兑换*/
	public final static String GET_COUPON = "/coupon/exchange";
	
	
	/*****************************************************************
	 * -------------------------------充值会话----------------------------- 
	 *****************************************************************/
	/** 支付宝会话与签名*/
	public final static String PAY_ALIPAY = "/pay/alipay";
	/** 支付宝网页支付*/
	public final static String PAY_ALIPAY_WEB = "/pay/alipay/web";
	/** 银联支付 UPMP */
	public final static String PAY_UNIONPAY = "/pay/upmp";
	/** 优计付信用卡*/
	public final static String PAY_UFCPAY = "/pay/ucfcard";
	/** 支付宝网页冲直*/
	public final static String PYY_ALIPAY_WEB = "/pay/alipay/web";
	
	/** 兑换优惠卷码  */
	public final static String PAY_VOUCHER = "/pay/voucher";
	/** 获得可用充值卡列表 */
	public final static String PAY_VOUCHERS = "/pay/vouchers";
	
	/** 绑定虚拟卡 */
	public final static String PAY_UCF_BIND = "/pay/ucf/bind";
	/** 查询已绑定虚拟卡 */
	public final static String PAY_UCF_BOUNDCARD = "/pay/ucf/boundcard";
	/** 解绑虚拟卡 */
	public final static String PAY_UCF_UNBIND = "/pay/ucf/unbind";
	
	/** 历史充值记录 */
	public final static String RECHARGE_HISTORY = "/v3/pay/paylist";
	/** 获取发票历史记录 */
	public final static String INVOICE_HISTORY = "/v3/passenger/invoice/history";
	
	/*****************************************************************
	 * -------------------------------礼物-----------------------------
	 *****************************************************************/
	
	/** 领取礼物**/
	public final static String GET_GIFT = "/gift/get_gift";
	/** 领取礼物**/
	public final static String GET_GIF = "/gift/get_gift";
	/** 获取礼物金额*/
	public final static String GET_GIFT_AMOUNT = "/gift/get_gift_amount";
	/** 获取礼物金额*/
	public final static String GET_GIF_AMOUNT = "/gift/get_gift_amount";
	/** 获取星级原因*/
	public final static String GET_APPRAISE_REASON = "/passenger/feedbacks_star";
	/** 获取星级原因*/
	public final static String GET_APPRAISE_REASON_V3 = "/v3/passenger/feedbacks_star";
	

	/** 将参数按键排序后放入请求参数，并附加签名 sign */
	public static RequestParams sortToParams(TreeMap<String, String> args){
		// Collects only the pairs that take part in the signature, with each key and value
		// appended back to back and no separator between them.
		StringBuilder sbd=new StringBuilder();
		// Holds every argument, signed or not, and finally the "sign" entry.
		RequestParams res = new RequestParams();
		// A TreeMap yields keys in ascending String order, so the signed text is the same whatever
		// order the caller inserted the arguments in; the parameter type makes the caller supply
		// this ordering.
		for(Map.Entry<String, String> entry:args.entrySet()){
			// Copied before the filter below, so empty values and the "avatar" entry are still
			// sent even though they are left out of the signature.
			res.put(entry.getKey(), entry.getValue());
			// Pairs whose value SomeLimit.isNull rejects, and the "avatar" key, are skipped, so
			// the server must skip the same pairs when it recomputes the hash.
			if (!SomeLimit.isNull(entry.getValue()) && !("avatar".equals(entry.getKey()))){
				// Example: args {b=2, avatar=x, a=1} are visited as a, avatar, b and build "a1b2".
				sbd.append(entry.getKey()).append(entry.getValue());
			}
		}
		// Added after the loop so the signature covers only the caller's arguments. With "a1b2"
		// the hashed text is "client_secret" + "a1b2" + SECRET_VAL, and the result is a
		// 32-character upper-case hex string, or "" if encode fails.
		res.put("sign",HttpUtil.encode(SECRET_CLIT+sbd+SECRET_VAL));
		return res;
	}

	
	/** MD5 摘要，返回大写十六进制字符串 */
	private static String encode(String inStr) {
		MessageDigest md = null;
		try {
			// Asks the platform for an MD5 digest; if the algorithm is unavailable the call throws
			// and control falls into the catch below.
			md = MessageDigest.getInstance("MD5");
			md.reset(); // 重置摘要，以重新计算
			// The text is turned into UTF-8 bytes before hashing, so non-ASCII values hash the
			// same on every device whatever its default charset; a null input throws here too.
			md.update(inStr.getBytes("UTF-8"));
		} catch (Exception e) {
			// On any failure the method returns "", so the request still goes out with an empty
			// sign instead of the error reaching the caller.
			e.printStackTrace();
			return "";
		}

		// For MD5 the digest is 16 bytes, which become 32 hex characters below.
		byte[] byteArray = md.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		// Each byte is masked with 0xFF to give 0..255 instead of a negative int. Values below 16
		// get a leading "0" so every byte yields two hex digits. For example, byte 0x0A gives
		// "0a"; without the padding it would give "a" and shift every later digit.
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		// toHexString emits lower-case letters, so upper-casing gives the final form, e.g. "0a"
		// becomes "0A".
		return md5StrBuff.toString().toUpperCase();
	}

	
}
