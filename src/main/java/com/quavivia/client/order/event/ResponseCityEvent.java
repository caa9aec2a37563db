/*
 * Holds a city code and name; the code is fixed at construction, while the name can be replaced
 * through its setter.
 */
package com.quavivia.client.order.event;

public class ResponseCityEvent {
    private String mCityCode;
    private String mCityName;
    public ResponseCityEvent(String cityCode,String cityName){
        mCityCode=cityCode;
        mCityName=cityName;
    }

    public String getCityCode() {
        return mCityCode;
    }


    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String mCityName) {
        this.mCityName = mCityName;
    }
}
