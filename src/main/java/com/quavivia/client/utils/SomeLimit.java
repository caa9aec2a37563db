/*
 * Static helpers shared across the client. They read and clear login data kept in the ShareFavors
 * store, parse numbers with fallbacks, and collect device contacts deduplicated by normalized
 * number. They also derive index letters, check email syntax, map location codes using a stored
 * mapping object, and test whether the current time lies in a window. Only the contacts projection
 * constants are held as state; everything else goes through ShareFavors or the arguments.
 */
package com.quavivia.client.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.quavivia.client.AAApplication;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.MapEngineDto;
import com.quavivia.client.common.beans.MapMappingDto;
import com.quavivia.client.network.utils.PinYinUtil;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.promotion.utils.SinaWeibo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SomeLimit {
	private static final String TAG = "SomeLimit";

	private final static int PHONES_DISPLAY_NAME_INDEX = 0;
	private final static int PHONES_NUMBER_INDEX = 1;
	private final static int PHONES_SORTKEY_INDEX = 2;


	/**
	 * The column order here fixes the index constants: display name at 0, number at 1.
	 */
	private static String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER};

	/**
	 * 判断字符串是否为空 null 为true 不为空则为false
	 * @param str
	 * @return
	 */
	public static boolean isNull(String str) {
		return TextUtils.isEmpty(str);
	}
	
	
	/**
	 * The result is true exactly when the decrypted user_token is non-empty. Both logout methods
	 * store an empty token, so this returns false after either one.
	 */
	public static boolean isLogin(){
		boolean loginFlag = false;
		if (!isNull(ShareFavors.getInstance().getDecrypt("user_token"))) {
			// 已登录
			loginFlag = true;
		}
		return loginFlag;
	}

	
	/**
	 * 退出
	 */
	public static void logout(Context context) {
		ShareFavors sf = ShareFavors.getInstance();
		sf.put("order_count", "");
		sf.put("count_bonus", "");
		sf.putEncrypt("user_token", "");
		sf.putEncrypt("real_name", "");
		sf.putEncrypt("amount", "");
		sf.put("avatar", "");
		sf.putEncrypt("sex", "");
		sf.putEncrypt("phone", "");
		sf.putEncrypt("email", "");
		sf.put("change_message", "");
		sf.put("is_bind_no", "");
		sf.put("bind_id", "");
		sf.put("pay_method", "");
		sf.put("pay_group_id", "");
		sf.put("pay_groupe_name", "");
		sf.put("user_list_remind", "");
		sf.put("PHONE_LOGINPWD", "");
		sf.putEncrypt("remember_phone", "");
		sf.put("REMEMBER_USER_PHONE_AREA", "");

		// 清除登录时保存的公司
		String key="";
		sf.saveObjBySharedPreferences(key, "compony");
		
		SinaWeibo.UnAuthorize();
	}
	
	/** 退出无清空常用个人信息 */
	public static void logout() {
		ShareFavors sf = ShareFavors.getInstance();
		sf.putEncrypt("user_token", "");
		sf.putEncrypt("real_name", "");
		sf.putEncrypt("amount", "");
		sf.put("avatar", "");
		sf.putEncrypt("sex", "");
		sf.putEncrypt("phone", "");
		sf.putEncrypt("email", "");
		sf.put("change_message", "");
		sf.put("is_bind_no", "");
		sf.put("bind_id", "");
		sf.put("pay_method", "");
		sf.put("pay_group_id", "");
		sf.put("pay_groupe_name", "");
		sf.put("user_list_remind", "");
		sf.put("PHONE_LOGINPWD", "");
		// 清除登录时保存的公司
		sf.saveObjBySharedPreferences("", "compony");

		SinaWeibo.UnAuthorize();
	}

	/**
	 * 格式化电话(去空格)
	 * 
	 * @param mobileNum
	 * @return
	 */
	public static String formatPhoneNum(String mobileNum) {
		// A null argument throws at equals. Each replace removes every occurrence, not only a
		// prefix. For example, "+86 138-0000-1111" becomes "13800001111".
		if (!mobileNum.equals("")) {
			mobileNum = mobileNum.replaceAll(" ", "");// 去空格
			mobileNum = mobileNum.replace("+86", "");// 去86前缀
			mobileNum = mobileNum.replace("-", "");// 去-分隔符
			return mobileNum;
		} else {
			return "";
		}
	}

	/**
	 * 将字符串转换为int类型，注：不建议使用int，建议使用Integer，因为int为基本类型，不能用null，而Integer有
	 * 
	 * @param value
	 * @param defaultValue
	 *            默认值
	 * @return
	 */
	public static int getIntValue(String value, int defaultValue) {

		if (isNull(value)) {
			return defaultValue;
		} else {
			try {
				// Non-integer text, such as "1.5" or "12a", throws NumberFormatException, and
				// defaultValue is returned.
				return Integer.valueOf(value);
			} catch (Exception e) {
				return defaultValue;
			}
		}
	}

	/**
	 * 将字符串转换为double类型
	 * 
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public static double getDoubleValue(String value, double defaultValue) {

		if (isNull(value)) {
			return defaultValue;
		} else {
			try {
				// For example, "3.5" gives 3.5, while "abc" falls back to defaultValue.
				return Double.valueOf(value);
			} catch (Exception e) {
				return defaultValue;
			}
		}
	}

	public static ArrayList<HashMap<String, String>> getPhoneContacts(Context context) {
		// The set holds the normalized numbers already added. Only the first contact seen for each
		// number is kept, in cursor order.
		Set<String> set = new HashSet<String>();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		ContentResolver resolver = context.getContentResolver();
		// 获取手机联系人
		try {
			// If any row throws, for example in formatPhoneNum, the catch below ends the loop and
			// the rows collected so far are returned.
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					// 得到手机号码
					String phoneNumber = formatPhoneNum(phoneCursor.getString(PHONES_NUMBER_INDEX));
					// 当手机号码为空或者为空格时 跳过本次循环
					if (isNull(phoneNumber)) {
						continue;
					}
	
					// 得到联系人名称
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					// The sort key is computed from the display name before the duplicate check,
					// so it is also computed for skipped rows.
					String sortKey = PinYinUtil.getFirstSpell(contactName);
					if(!set.contains(phoneNumber)){
						set.add(phoneNumber);
						map.put("name", contactName);
						map.put("phoneNum", phoneNumber);
						map.put("sortKey", sortKey);
						list.add(map);
					}
				}
	
				phoneCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return list;
	}
	
	/**
	 * 取排序键的首字母（大写），非字母返回"#"
	 * @param sortKey
	 * @return
	 */
	public static String getAlpha(String sortKey) {
		String alpha = AAApplication.getApplication().getString(R.string.aways_contact_key);
		// The string resource value is returned unchanged. This check comes before the null test,
		// because equals with null is simply false.
		if(alpha.equals(sortKey)) {
			return alpha;
		}
		
		if (sortKey == null) {
            return "#";
        }
        if (sortKey.trim().length() == 0){
            return "#";
        }
        // Only the first non-blank character counts. For example, " zhang" gives "Z", and "3abc"
        // gives "#".
        String key = sortKey.trim().substring(0, 1);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(key).matches()) {
            return (key.toUpperCase());
        } else {
            return "#";
        }
    }

	/**
	 * 邮箱验证
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email){  
    
        String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";  
          
        Pattern p = Pattern.compile(str);
          
        // A null email throws here.
        Matcher m = p.matcher(email);  
          
        return m.matches();  
    } 
	
	public static String getGaoDeFromTecent(String tecent){
		MapEngineDto dto = (MapEngineDto) ShareFavors.getInstance().getObjBySharedPreferences("MAP_ENGING_DTO");
		if(dto == null){
			return "";
		}
		List<MapMappingDto> maps = dto.getMap_mapping();
		if(maps != null){
			for(MapMappingDto map : maps){
				// The first mapping whose Tencent code is a prefix of the input wins. If codes
				// "11" and "1101" are both listed, list order decides what "110105" returns.
				if(tecent.startsWith(map.getCode_tencent())){
					return map.getCode_gaode();
				}
			}
		}
		return "";
	}
	

	/**
	 * 判断现在时间在不在活动时间内
	 */
	public static boolean isDuringHuoDong(String startDateTime, String endDateTime) {

		boolean huoDongFlag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date startDate = sdf.parse(startDateTime);
			Date endDate = sdf.parse(endDateTime);
			Date nowDate = new Date(System.currentTimeMillis());
			// Both ends are inclusive. Text that fails to parse with the pattern above, or a null
			// argument, makes the method return false.
			if(nowDate.getTime()>=startDate.getTime()&&nowDate.getTime()<=endDate.getTime()){
				huoDongFlag=true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return huoDongFlag;

	}
	
}
