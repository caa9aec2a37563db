/*
 * Sends one request and turns its encrypted reply into callback calls. The constructor stores the
 * url, params, target class and callback, and onstart hands the url and params to
 * HttpReq.postOrGet together with a BseHttpHandler. The handler decrypts the body with
 * HttpUtil.KEY and reads the JSON envelope's "code". It then calls NetExcept, TaskExcept or
 * onSuccess on the stored callback.
 */
package com.quavivia.client.model.task;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavivia.client.model.http.AesCiphers;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.SomeLimit;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发起网络请求，解密响应并通过 HttpCallback 回调结果
 */
public class TaskHttp {

    private static final int SUCCESS_CODE = 0;

    // 唯一返回接口
    private HttpCallback mCallBack;
    private String url;
    /**
     * The same key decrypts every response and must match the one the server encrypts with.
     */
    private final String KEY=HttpUtil.KEY;
    private RequestParams mParams = new RequestParams();
    private Class dto;

    /**
     * 构造
     * 
     * @param url 请求地址
     * @param params 请求参数
     * @param bea 结果要转换成的类型
     * @param callback 结果回调
     */
    public <T> TaskHttp(String url, RequestParams params, Class<T> bea, HttpCallback callback) {
        this.url = url;
        this.mParams = params;
        this.mCallBack = callback;
        this.dto = bea;
    }

    /**
     * 发起请求
     * 
     * @param tag 标识符（ManagerAPI 标识符）
     */
    public void onstart(int tag) {
        // The tag is passed to HttpReq.postOrGet unchanged; this class does nothing else with it.
        HttpReq.postOrGet(url , mParams, new BseHttpHandler(),tag);
    }

    class BseHttpHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            // Any status other than 200, even another 2xx, is treated as a network error.
            if (statusCode != 200) {
                mCallBack.NetExcept();
            } else {
                // Decoded with the platform default charset; the body is expected to be encrypted
                // text.
                String content = new String(responseBody);
                if (SomeLimit.isNull(content)) {
                    mCallBack.TaskExcept("Data error 002!", -1);
                } else {
                    // Decryption and unzipping happen in one call, and an empty result is reported
                    // as "Data is Empty 003!".
                    String result = AesCiphers.decrypt256WithUnzip(KEY, content);
                    if (TextUtils.isEmpty(result)) {
                        mCallBack.TaskExcept("Data is Empty 003!", -1);
                    } else {
                        try {
                            JSONObject obj = new JSONObject(result);
                            Object successObj = new Object();
                            // A code of 0 means success; any other code goes to TaskExcept with
                            // the server's "msg", e.g. code 401 with its message text.
                            if (obj.getInt("code") == 0) {
                                String resul;
                                // When "result" is a JSONArray, the caller gets the plain Object
                                // created above, not the array, and no conversion to dto is done.
                                if (obj.get("result") instanceof JSONArray) {
                                    resul = "{}";
                                    obj = new JSONObject(resul);
                                } else {
                                    // A "result" that is neither an array nor an object fails this
                                    // cast and ends in "Data error 001!".
                                    obj = (JSONObject) obj.get("result");
                                    // Without a target class, the caller also receives the plain
                                    // Object rather than the parsed JSON.
                                    if(dto != null){
                                        successObj = JsonAPI.jsonToObject(dto, obj);
                                    }
                                }
                                mCallBack.onSuccess(successObj);
                            } else {
                                mCallBack.TaskExcept(obj.getString("msg"),obj.getInt("code"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Missing "code", "result" or "msg" keys, malformed JSON and
                            // conversion errors all end here with code -1.
                            mCallBack.TaskExcept("Data error 001!", -1);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            mCallBack.NetExcept();
        }

    }

}
