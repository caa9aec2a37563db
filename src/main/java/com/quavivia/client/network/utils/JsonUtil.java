package com.quavivia.client.network.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the "result" part of a server reply into the bean class the caller names: field names of
 * the bean are the JSON names. A caller that asks for JSONObject gets the object as it came.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToObject(Class<T> clazz, JSONObject json) {
        if (json == null || clazz == null) {
            return null;
        }
        if (clazz == JSONObject.class) {
            return clazz.cast(json);
        }
        return GSON.fromJson(json.toString(), clazz);
    }

    public static <T> List<T> jsonToList(Class<T> clazz, JSONArray array) {
        if (array == null || clazz == null) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item instanceof JSONObject) {
                list.add(jsonToObject(clazz, (JSONObject) item));
            } else if (item != null && item != JSONObject.NULL) {
                list.add(GSON.fromJson(String.valueOf(item), clazz));
            }
        }
        return list;
    }
}
