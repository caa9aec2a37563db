package client.xfzd.com.freamworklibs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.androidquery.util.AQUtility;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences的统一封装，提供更方便的接口，同时避免传递Context.MODE_PRIVATE这类参数。
 *
 */
public class SharedPreferencesUtil {
	
	/**
	 * 返回一个SharedPreferences对象（以MODE_PRIVATE模式打开）。
	 * @param name 缓存名字。
	 * @return 返回一个SharedPreferences对象。
	 */
	public static SharedPreferences getSharedPreferences(String name) {
		return AQUtility.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	/**
	 * 返回一个SharedPreferences.Editor，以在确有必要的时候方便直接编辑本方法没有直接封装到的对象。
	 * @param name 缓存名字。
	 * @return 返回一个SharedPreferences.Editor对象。
	 */
	public static SharedPreferences.Editor getSharedPreferencesEditor(String name) {
		return getSharedPreferences(name).edit();
	}
	
	/**
	 * 返回一个SharedPreferences名字空间中包含的所有key-value对。
	 * @param name 缓存名字。
	 * @return 返回一个Map类型对象，其内包含该SharedPreferences名字空间中包含的所有key-value对。
	 */
	public static Map<String, ?> getAll(String name) {
		return getSharedPreferences(name).getAll();
	}
	
	/**
	 * 从缓存中获取一个Boolean。
	 * @param name 缓存名字。
	 * @param key 键值。
	 * @param defaultValue 若不存在，则返回的默认值。
	 * @return 若对应key存在于SharedPreferences中，则返回其值，否则返回defaultValue。
	 */
	public static boolean getBoolean(String name, String key, boolean defaultValue) {
		return getSharedPreferences(name).getBoolean(key, defaultValue);
	}
	
	/**
	 * 从缓存中获取一个float。
	 * @param name 缓存名字。
	 * @param key 键值。
	 * @param defaultValue 若不存在，则返回的默认值。
	 * @return 若对应key存在于SharedPreferences中，则返回其值，否则返回defaultValue。
	 */
	public static float getFloat(String name, String key, float defaultValue) {
		return getSharedPreferences(name).getFloat(key, defaultValue);
	}
	
	/**
	 * 从缓存中获取一个int。
	 * @param name 缓存名字。
	 * @param key 键值。
	 * @param defaultValue 若不存在，则返回的默认值。
	 * @return 若对应key存在于SharedPreferences中，则返回其值，否则返回defaultValue。
	 */
	public static int getInt(String name, String key, int defaultValue) {
		return getSharedPreferences(name).getInt(key, defaultValue);
	}
	
	/**
	 * 从缓存中获取一个long。
	 * @param name 缓存名字。
	 * @param key 键值。
	 * @param defaultValue 若不存在，则返回的默认值。
	 * @return 若对应key存在于SharedPreferences中，则返回其值，否则返回defaultValue。
	 */
	public static long getLong(String name, String key, long defaultValue) {
		return getSharedPreferences(name).getLong(key, defaultValue);
	}
	
	/**
	 * 从缓存中获取一个String。
	 * @param name 缓存名字。
	 * @param key 键值。
	 * @param defaultValue 若不存在，则返回的默认值。
	 * @return 若对应key存在于SharedPreferences中，则返回其值，否则返回defaultValue。
	 */
	public static String getString(String name, String key, String defaultValue) {
		return getSharedPreferences(name).getString(key, defaultValue);
	}
	
	/**
	 * 从缓存中获取一组Strings。
	 * @param name 缓存名字。
	 * @param key 键值。
	 * @param defaultValue 若不存在，则返回的默认值。
	 * @return 若对应key存在于SharedPreferences中，则返回其值，否则返回defaultValue。
	 */
	public static Set<String> getStringSet(String name, String key, Set<String> defaultValue) {
	    return getSharedPreferences(name).getStringSet(key, defaultValue);
	}
	
	/**
	 * 在缓存中存入一个Boolean。
	 * @param name 缓存名字。
	 * @param key 键值。
	 * @param value 需要存入的值。
	 */
	public static void setBoolean(String name, String key, boolean value) {
		getSharedPreferencesEditor(name).putBoolean(key, value).commit();
	}
	
	/**
	 * 在缓存中存入一个float。
	 * @param name 缓存名字。
	 * @param key 键值。
	 * @param value 需要存入的值。
	 */
	public static void setFloat(String name, String key, float value) {
		getSharedPreferencesEditor(name).putFloat(key, value).commit();
	}
	
	/**
	 * 在缓存中存入一个int。
	 * @param name 缓存名字。
	 * @param key 键值。
	 * @param value 需要存入的值。
	 */
	public static void setInt(String name, String key, int value) {
		getSharedPreferencesEditor(name).putInt(key, value).commit();
	}
	
	/**
	 * 在缓存中存入一个long。
	 * @param name 缓存名字。
	 * @param key 键值。
	 * @param value 需要存入的值。
	 */
	public static void setLong(String name, String key, long value) {
		getSharedPreferencesEditor(name).putLong(key, value).commit();
	}
	
	/**
	 * 在缓存中存入一个String。
	 * @param name 缓存名字。
	 * @param key 键值。
	 * @param value 需要存入的值。
	 */
	public static void setString(String name, String key, String value) {
		getSharedPreferencesEditor(name).putString(key, value).commit();
	}
	
	/**
	 * 在缓存中存入一个String Set。
	 * @param name 缓存名字。
	 * @param key 键值。
	 * @param value 需要存入的值。
	 */
	public static void setStringSet(String name, String key, Set<String> value) {
	    getSharedPreferencesEditor(name).putStringSet(key, value).commit();
	}
}
