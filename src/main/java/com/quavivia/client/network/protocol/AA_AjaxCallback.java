/*
 * Decrypts an encrypted response body, parses it as JSON, and sends the outcome to an HttpCallBack
 * according to the server's "code" field. A code of 0 parses "result" into a list or a single bean
 * of the given class. Codes 3002 and 3004–3008 log the user out, broadcast "isLogout", reset the
 * red-point events and post ActCtrlEvent before reporting an error. Code 3003 only logs out. Any
 * other code forwards the server's "msg". A null JSON becomes a network error unless the request
 * was aborted, and netStatus is reported first on every response.
 */
package com.quavivia.client.network.protocol;

import android.content.Intent;
import android.util.Log;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.common.event.ActCtrlEvent;
import com.quavivia.client.common.event.MainRedPoint;
import com.quavivia.client.common.event.RedPointEvent;
import com.quavivia.client.model.http.AesCiphers;
import com.quavivia.client.network.utils.JsonUtil;
import com.quavivia.client.utils.SomeLimit;
import com.ypy.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AA_AjaxCallback<T> extends AjaxCallback<JSONObject> {
    private static final int SUCCESS_CODE = 0;

    private HttpCallBack<T> httpCallBack;

    /**
     * The class JsonUtil maps each "result" element or object into.
     */
    private Class<T> bean;

    // The response body is encrypted and compressed; decrypt it before parsing
    @Override
    protected JSONObject transform(String url, byte[] data, AjaxStatus status) {

        // For null or empty bodies, and when the encoding is unsupported, this returns null, which
        // callback treats as a network failure.
        if (data != null && data.length >= 1) {
            try {
                String con = new String(data, getEncoding());
                con = AesCiphers.decrypt256WithUnzip(GlobalConstants.KEY, con);
                // Re-encodes with the same encoding so the base android-query transform can parse
                // the decrypted text as JSON.
                data = con.getBytes(getEncoding());
                return super.transform(url, data, status);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // android-query 0.25.9 keeps the abort and completed flags private; later releases have these getters
    private boolean getAbort() {
        return readFlag("abort");
    }

    private boolean getComplete() {
        return readFlag("completed");
    }

    /**
     * Reads the private boolean from AbstractAjaxCallback on this instance by reflection. Any
     * failure yields false, so an unreadable abort flag counts as not aborted and netExcept still
     * fires.
     */
    private boolean readFlag(String name) {
        try {
            Field field = AbstractAjaxCallback.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getBoolean(this);
        } catch (Exception e) {
            return false;
        }
    }

    public AA_AjaxCallback(HttpCallBack<T> httpCallBack, Class<T> bean) {
        this.httpCallBack = httpCallBack;
        this.bean = bean;
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        httpCallBack.netStatus(getAbort(), getComplete());

        if (json == null) {
            // fail
            if (!getAbort()) {
                httpCallBack.netExcept(status.getMessage(), status.getCode());
            }
            return;
        }
        try {
            int code = json.getInt("code");
            if (code == SUCCESS_CODE) {
                // An array result goes to onSuccess(List). Otherwise getJSONObject throws if
                // "result" is missing or not an object, and the catch below reports that as
                // taskExcept with code -1.
                if (json.get("result") instanceof JSONArray) {
                    JSONArray array = json.getJSONArray("result");
                    List<T> objects = (List<T>) JsonUtil.jsonToList(bean, array);
                    if (objects != null) {
                        httpCallBack.onSuccess(objects);
                    } else {
                        httpCallBack.taskExcept("Data is null!", -1);
                    }
                } else {
                    JSONObject jsonObject = json.getJSONObject("result");
                    T t = (T) JsonUtil.jsonToObject(bean, jsonObject);
                    if (url.contains("kq/bind")) {
                        Log.i("ggg", "fff");
                    }
                    if (t != null) {
                        httpCallBack.onSuccess(t);
                    } else {
                        httpCallBack.taskExcept("Data is null!", -1);
                    }
                }
            } else if (3002 == json.getInt("code") || 3004 == json.getInt("code") || 3005 == json.getInt("code") || 3006 == json.getInt("code") ||
                    3007 == json.getInt("code") || 3008 == json.getInt("code")) {
                SomeLimit.logout();

                Intent intent = new Intent();
                intent.setAction("isLogout");
                intent.putExtra("code", json.getInt("code"));
                AQUtility.getContext().sendBroadcast(intent);
                // Both red-point events are posted with zero counts to clear the badges.
                EventBus.getDefault().post(new RedPointEvent(0, 0));
                EventBus.getDefault().post(new MainRedPoint(0, 0));
                ActCtrlEvent actCtrlEvent = new ActCtrlEvent();
                EventBus.getDefault().post(actCtrlEvent);
                // The message asks the user to log in again and carries the server code.
                httpCallBack.taskExcept("请重新登录", json.getInt("code"));
            } else if (3003 == json.getInt("code")) {
                SomeLimit.logout();
                // The message says the user does not exist; no broadcast or events are sent for
                // this code.
                httpCallBack.taskExcept("用户不存在", json.getInt("code"));
            } else {
                httpCallBack.taskExcept(json.getString("msg"), code);
            }
        } catch (Exception e) {
            // This also catches exceptions thrown inside the caller's onSuccess, which are then
            // reported as taskExcept with code -1.
            e.printStackTrace();
            httpCallBack.taskExcept(e.getMessage(), -1);
        }
    }
}
