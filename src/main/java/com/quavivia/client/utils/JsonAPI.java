/*
 * Turns org.json values into objects through one shared Gson: the value is printed to text and
 * parsed back by field name. A null object gives null, and a null array gives an empty list.
 */
package com.quavivia.client.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 把服务端返回的 JSON 转换为 dto 对象 / 列表（按字段名对应）
 */
public class JsonAPI {

	private static final Gson gson = new Gson();

	public static <T> T jsonToObject(Class<T> cls, JSONObject obj) {
		if (obj == null) {
			return null;
		}
		return gson.fromJson(obj.toString(), cls);
	}

	public static <T> List<T> jsonToList(Class<T> cls, JSONArray array) {
		List<T> list = new ArrayList<T>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			// Elements that are not objects come back null and are skipped.
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				list.add(jsonToObject(cls, item));
			}
		}
		return list;
	}
}
