/*
 * Wraps one private SharedPreferences file, named by FILE_NAME, in a lazily created singleton.
 * put, get and remove handle string values under the key constants declared here. The object
 * methods store a serializable value as Base64 text of its Java serialization. The constructor is
 * private, so every instance comes from getInstance, which fills the static share field before
 * returning; the object methods therefore always find it set. Every write uses commit, which
 * finishes synchronously and returns whether it succeeded.
 */
package com.quavivia.client.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.quavivia.client.view.AAClientApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 用于保存各种配置文件
 */
public class ShareFavors {

	private ShareFavors() {

	}

	/**
	 * Cached preferences handle that only the object methods use; getInstance sets it once.
	 */
	private static SharedPreferences share;

	private static ShareFavors instance;

	private static final String FILE_NAME = "ZDYC_APP";

	public static final String IS_MUST_UPDATE = "is_update";

	public static final String NEED_CHECK = "need_check";

	public static final String UPDATE_CONTENT = "content";

	public static final String UPDATE_URL = "url";
	// 订单列表是否显示
	public static final String USER_LIST_SHOW = "user_list_show";

	// 订单列表是否执行Android通知
	public static final String USER_LIST_REMIND = "user_list_remind";

	// 修改密码的手机号
	
	public static final String USER_PHONE = "phone";
	// 修改用户信息
	public static final String CITY_ID = "city_id";
	public static final String USER_NAME = "real_name";
	public static final String USER_COMPONY = "compony";
	public static final String USER_SEX = "sex";
	public static final String USER_EMAIL = "email";
	public static final String USER_AREA = "area";
	public static final String USER_AVATAR = "avatar";
	
	public static final String USER_GROUPE_NAME = "pay_groupe_name";
	public static final String USER_GROUPE_ID = "pay_group_id";
	public static final String USER_PAYMETHED = "pay_method";
	// 员工人数
	public static final String USER_AMOUNT = "amount";
	//优惠券数量
		public static final String COUNT_BONUS = "count_bonus";
	//改变帐号
		public static final String USER_CHANGE_MSG="change_message";
	
	
	// 新浪微博
	public static final String SINA_WEIBO_ACCESS_TOKEN = "sina_token";
	public static final String SINA_WEIBO_EXPIRES_IN = "sina_weibo_expires_in";
	public static final String SINA_WEIBO_GET_TOKEN_TIME = "sina_weibo_get_token_time";

	// 保存车型等信息
	public static final String SERVICE_DTO = "service";
	// 上下班规则提示
	public static final String EXAMPLE = "example";
	// 用户access_token
	public static final String USER_TOKEN = "user_token";
	//绑定
	public static final String BD_UID = "bind_id";

	//找回密码
	public static final String IS_BIDND_NO = "is_bind_no";
	public static final String USER_TYPE = "user_type";
	
	//用户级别
		public static final String USER_LEVEL  = "level";

	/**
	 * 获取ShareFavors实例
	 */
	public static ShareFavors getInstance() {

		if (null == share) {
			share = AAClientApplication.getApplication().getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
		}

		if (null == instance) {
			instance = new ShareFavors();
		}
		return instance;
	}

	/**
	 * 存放配置文件数值
	 */
	public boolean put(String key, String value) {
		// Fetches the preferences from the application on each call instead of using share; the
		// boolean is commit's result, false if the write failed.
		return AAClientApplication.getApplication()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/**
	 * 获取配置文件
	 */
	public String get(String key) {
		// A missing key returns the empty string, not null, so callers test for "" to detect an
		// absent value.
		return AAClientApplication.getApplication()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	/**
	 * 移除配置文件
	 */
	public boolean remove(String key) {
		return AAClientApplication.getApplication()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
				.remove(key).commit();
	}
	
	// 保存实体对象
	public void saveObjBySharedPreferences(Object obj, String objName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// writeObject throws if obj or anything it references cannot be serialized; the catch
			// only logs, and nothing is stored.
			oos.writeObject(obj);
			// Base64 turns the serialized bytes into text, because SharedPreferences stores
			// strings, not byte arrays.
			String strPos = Base64.encodeToString(baos.toByteArray(),
					Base64.DEFAULT);
			Editor editor = share.edit();
			editor.putString(objName, strPos);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//获取实体对象
	public Object getObjBySharedPreferences(String objName) {
		Object obj = null;
		try {
			// A missing key makes getString return null, and decoding null throws. That exception,
			// like corrupt data or an unreadable class, is logged, and the method returns null, so
			// callers must check for null before casting.
			byte[] base64Bytes = Base64.decode(
					share.getString(objName, null), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			obj = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	
}
