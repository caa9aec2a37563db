/*
 * Wraps one API request. The constructor stores the URL, parameters, a class and a TaskCallBack,
 * and onstart(tag) sends the request through HttpReq with a handler that unwraps the reply. The
 * handler decrypts and unzips the body with the app KEY through AesCiphers, parses the JSON, and
 * reports exactly one outcome: onSuccess with the result object when code is 0, TaskExcept with
 * the server msg and code otherwise, TaskExcept with -1 for local failures, or NetExcept.
 */
package com.quavivia.client.model.task;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavivia.client.model.http.AesCiphers;
import com.quavivia.client.utils.SomeLimit;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpTask {
    private TaskCallBack mCallBack;
    private Class dto;
    private String url;
    private RequestParams mParams = new RequestParams();
    private static final int SUCCESS_CODE = 0;
    private final String KEY = com.quavivia.client.GlobalConstants.KEY;

    public <T> HttpTask(String url, RequestParams params, Class<T> bea,
                        TaskCallBack callBack) {

        this.url = url;
        this.mParams = params;
        this.mCallBack = callBack;
        dto = bea;

    }

    public void onstart(int tag) {
        HttpReq.postOrGet(url, mParams, new BseHttpHandler(), tag);
    }

    class BseHttpHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Any 2xx status other than 200, for example 204, is reported as NetExcept.
            if (statusCode != 200) {
                mCallBack.NetExcept();
            } else {
                String resultStr = new String(responseBody);
                if (SomeLimit.isNull(resultStr))
                    mCallBack.TaskExcept("Data error 002!", -1);
                else {
                    String resultDes = null;

                    resultDes = AesCiphers.decrypt256WithUnzip(KEY, resultStr);

                    // isEmpty covers both null, when a decode stage failed, and empty, when the
                    // decrypted data was not GZIP.
                    if (TextUtils.isEmpty(resultDes))
                        mCallBack.TaskExcept("Data is Empty 003!", -1);
                    else {
                        try {
                            JSONObject result = new JSONObject(resultDes);
                            if (result.getInt("code") == SUCCESS_CODE) {
                                JSONObject resul;
                                // An array result is reported as an empty object
                                if (result.get("result") instanceof JSONArray) {
                                    resul = new JSONObject("{}");
                                } else {
                                    // A result that is neither an array nor an object, or a
                                    // missing result, throws here and is reported as "Data error
                                    // 001!".
                                    resul = ((JSONObject) result.get("result"));
                                }
                                mCallBack.onSuccess(resul);
                            } else {
                                // A reply that has no msg throws JSONException here and is also
                                // reported as "Data error 001!" with -1.
                                mCallBack.TaskExcept(result.getString("msg"),
                                        result.getInt("code"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mCallBack.TaskExcept("Data error 001!", -1);
                        }
                    }
                }
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                error) {
            mCallBack.NetExcept();
        }
    }

}
