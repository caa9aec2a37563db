/*
 * Holds a city code, name, latitude and longitude as strings, all set by the constructor. The code
 * has only a getter, so it stays fixed after construction, while the name and coordinates can be
 * replaced.
 */
package com.quavivia.client.order.event;

public class CityEvent {
    private String mCityCode;
    private String mCityName;
    /**
     * Latitude and longitude stay strings, with no parsing or range check here.
     */
    private String mCityLat;
    private String mCityLon;


    public CityEvent(String cityCode, String cityName, String lat, String lon) {
        mCityCode = cityCode;
        mCityName = cityName;
        mCityLat = lat;
        mCityLon = lon;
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

    public String getCityLat() {
        return mCityLat;
    }

    public void setCityLat(String mCityLat) {
        this.mCityLat = mCityLat;
    }

    public String getCityLon() {
        return mCityLon;
    }

    public void setCityLon(String mCityLon) {
        this.mCityLon = mCityLon;
    }
}
