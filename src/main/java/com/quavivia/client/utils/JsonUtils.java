/*
 * Converts between JSON text and Java objects through one shared Gson instance. GsonToMap instead
 * uses org.json and copies a JSON object's top-level keys into a HashMap. Gson errors propagate as
 * Gson exceptions, while the org.json path logs the error and returns null.
 */
package com.quavivia.client.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析工具类
 */
public class JsonUtils {
    private JsonUtils() {
    }

    private static final Gson gson = new Gson();
    public static String gsonString(Object object) {
        String gsonString = "";
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }
    public static <T> T gsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }
    public static <T> T gsonToBean(String json, Type type) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(json, type);
        }
        return t;
    }
    /**
     * The type token fixes the values as String whatever T is. The raw cast hides this, so reading
     * a value as another type fails with ClassCastException where the value is used.
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            list = (List) gson.fromJson(gsonString, new TypeToken<List<Map<String, String>>>() {}.getType());
        }
        return list;
    }
    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            map = (Map) gson.fromJson(gsonString, new TypeToken<Map<String, String>>() {}.getType());
        }
        return map;
    }

    public static <T> HashMap<String, T> GsonToHasMaps(String gsonString) {
        HashMap<String, T> map = null;
        if (gson != null) {
            map = (HashMap) gson.fromJson(gsonString, new TypeToken<HashMap<String, String>>() {}.getType());
        }
        return map;
    }

    public static Map<String, Object> GsonToMap(String json) {
        JSONObject jsonObject;
        try {

            jsonObject = new JSONObject(json);

            Iterator<String> iterator = jsonObject.keys();

            Map<String, Object> resultMap = new HashMap<>();


            while (iterator.hasNext()) {
                String key = iterator.next();
                // Values stay as org.json gives them: nested JSONObject or JSONArray, boxed
                // numbers, Boolean, String or JSONObject.NULL, with no conversion to maps or
                // lists.
                Object object = jsonObject.get(key);

                resultMap.put(key, object);

            }
            return resultMap;
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the caller gets null rather than an empty map.
            e.printStackTrace();
        }
        return null;
    }
}
