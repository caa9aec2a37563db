/*
 * Fetches a reverse-geocoding reply and turns it into an InverseGeoCodingDto. As in TaskHttp, the
 * constructor only stores its arguments, and onstart passes them to HttpReq.postOrGet. The handler
 * decrypts the body with AES256Lbs.decode rather than HttpUtil.KEY and checks the "status" field.
 * It then copies the address fields into a new dto. Data errors are reported through TaskExcept
 * with code -1, and transport errors through NetExcept.
 */
package com.quavivia.client.model.task;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavivia.client.dto.InverseGeoCodingDto;
import com.quavivia.client.model.http.AES256Lbs;
import com.quavivia.client.utils.SomeLimit;

import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逆地理编码请求：解密响应并解析为 InverseGeoCodingDto
 */
public class TaskHttpLbs {

    private HttpCallback mCallBack;
    private String url;
    private RequestParams mParams = new RequestParams();
    private Class dto;

    public <T> TaskHttpLbs(String url, RequestParams params, Class<T> bea, HttpCallback callback) {
        this.url = url;
        this.mParams = params;
        this.mCallBack = callback;
        this.dto = bea;
    }

    public void onstart(int tag) {
        HttpReq.postOrGet(url , mParams, new BseHttpHandler(),tag);
    }

    class BseHttpHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            // Any status other than 200 counts as a network error.
            if (statusCode != 200) {
                mCallBack.NetExcept();
            } else {
                String content = new String(responseBody);
                if (SomeLimit.isNull(content)) {
                    mCallBack.TaskExcept("Data error 002!", -1);
                } else {
                    try {
                        // Decoding may throw UnsupportedEncodingException, which is caught below
                        // and reported as "Data error!".
                        String decodeData = AES256Lbs.decode(content);
                        if (TextUtils.isEmpty(decodeData)) {
                            mCallBack.TaskExcept("Data is Empty 003!", -1);
                        } else {
                            JSONObject data = new JSONObject(decodeData);
                            // getString turns a numeric 0 into "0", so both "0" and 0 in the reply
                            // mean success; any other status gives "Data error!".
                            if ("0".equals(data.getString("status"))) {
                                InverseGeoCodingDto dto = new InverseGeoCodingDto();
                                // A missing or non-object "result" makes getJSONObject throw
                                // JSONException, which is reported as "Data error!".
                                JSONObject result = data.getJSONObject("result");
                                if (result != null) {
                                    // Each getString throws if its key is absent, so a reply
                                    // lacking, say, "district" fails the whole request instead of
                                    // leaving that one field empty.
                                    dto.setFormattedAddress(result.getString("formatted_address"));
                                    JSONObject addressComponent = result.getJSONObject("addressComponent");
                                    if (addressComponent != null) {
                                        dto.setAdcode(addressComponent.getString("adcode"));
                                        dto.setCity(addressComponent.getString("city"));
                                        dto.setCitycode(addressComponent.getString("citycode"));
                                        dto.setDistrict(addressComponent.getString("district"));
                                        dto.setProvince(addressComponent.getString("province"));
                                    }
                                }
                                mCallBack.onSuccess(dto);
                            } else {
                                mCallBack.TaskExcept("Data error!", -1);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        mCallBack.TaskExcept("Data error!", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mCallBack.TaskExcept("Data error!", -1);
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Connection failures and error statuses reported by the library both map to NetExcept
            // with no detail passed on.
            mCallBack.NetExcept();
        }

    }

}
