/*
 * A base protocol that signs outgoing request parameters with an MD5 digest and decrypts responses
 * before JSON parsing. getRequestParams builds the signature string from appKey, the sorted
 * parameters and appSecret, which subclasses supply. getResultJson turns the decrypted body into a
 * Gson JsonObject.
 */
package com.quavivia.client.network.protocol;

import android.text.TextUtils;

import client.xfzd.com.freamworklibs.protocol.BaseJsonProtocol;
import client.xfzd.com.freamworklibs.util.CipherUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.model.http.AesCiphers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

abstract class BaseAAClientProtocol<T> extends BaseJsonProtocol<T> {
    public static final String KEY = "AES_KEY_PLACEHOLDER";

    @Override
    protected Map<String, Object> getRequestParams(boolean isNeedCheck) {
        Map<String, Object> map = super.getRequestParams(isNeedCheck);

        // Without the check flag, the map from the superclass is returned untouched, including a
        // null.
        if (isNeedCheck) {
            if (null == map) {
                map = new HashMap<String, Object>();
            }

            // An existing sign entry is removed so it is not fed into its own digest.
            if (map.containsKey("sign")) {
                map.remove("sign");
            }

            Object[] keys = map.keySet().toArray();
            Arrays.sort(keys);

            // Example: appKey "K", params {b:"2", a:"1"}, appSecret "S" gives "Ka1b2S", whose MD5
            // hex becomes the sign.
            StringBuilder builder = new StringBuilder(getAppKey());

            for (Object key : keys) {
                String keyStr = key.toString();
                // Keys ending in "$" are left out of the signature and sent with every "$"
                // removed, for example "file$" is sent as "file". The map can be changed here
                // because the loop walks the copied keys array.
                if (keyStr.endsWith("$")) {
                    Object value = map.get(key);
                    map.remove(keyStr);
                    keyStr = keyStr.replace("$", "");
                    map.put(keyStr, value);
                } else {
                    Object value = map.get(key);
                    // Null or empty values are skipped from the digest but stay in the map.
                    if (null == value || TextUtils.isEmpty(value.toString())) {
                        //参与签名的字段不能为空
                        continue;
                    }
                    builder.append(key);
                    builder.append(value.toString());
                }
            }

            builder.append(getAppSecret());
            map.put("sign", CipherUtil.toHex(CipherUtil.toMD5(builder.toString())));
        }
        return map;
    }


    protected abstract String getAppKey();

    protected abstract String getAppSecret();

    @Override
    protected JsonElement getResultJson(byte[] jsonContent, String charset) throws Exception {
        String result = new String(jsonContent, charset);
        result = AesCiphers.decrypt256WithUnzip(GlobalConstants.KEY, result);
        // getAsJsonObject throws if the decrypted body's top level is not a JSON object.
        JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
        return jsonObject;
    }

    public BaseAAClientProtocol(Class<T> tClass, int... httpMethod) {
        super(tClass, httpMethod);
    }
}
