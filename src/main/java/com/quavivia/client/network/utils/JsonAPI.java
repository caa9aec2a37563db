package com.quavivia.client.network.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * JSONObject / JSONArray to bean, as the push receiver reads its messages; same mapping as JsonUtil.
 */
public class JsonAPI {

    public static <T> T jsonToObject(Class<T> clazz, JSONObject json) {
        return JsonUtil.jsonToObject(clazz, json);
    }

    public static <T> List<T> jsonToList(Class<T> clazz, JSONArray array) {
        return JsonUtil.jsonToList(clazz, array);
    }
}
