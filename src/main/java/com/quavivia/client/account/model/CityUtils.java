/*
 * Looks up invoice mailing cities in the cached city list. getCityList reads that list from
 * ShareFavors on every call, and getAddress and getCityInfo scan it from the first entry on, one
 * by code and one by name. Nothing is kept between calls, so a list cached later is seen at once.
 * One instance is shared through getInstance.
 */
package com.quavivia.client.account.model;

import com.quavivia.client.common.beans.CityCDto;
import com.quavivia.client.network.utils.ShareFavors;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票邮寄城市工具类
 * Looks cities up in the server city list that WelcomeActivity (and InvoiceCityActivity) cache
 * under ShareFavors "CITY_LIST": a city's code is the invoice area_code, its name the address shown.
 */
public class CityUtils {

    private static CityUtils instance;

    private CityUtils() {
    }

    /**
     * Synchronized so that two threads calling this at once cannot each create an instance.
     */
    public static synchronized CityUtils getInstance() {
        if (instance == null) {
            instance = new CityUtils();
        }
        return instance;
    }

    /**
     * 缓存的城市列表，没有缓存时为空列表
     */
    @SuppressWarnings("unchecked")
    public List<CityCDto> getCityList() {
        Object cached = ShareFavors.getInstance().getObjBySharedPreferences(ShareFavors.CITY_LIST);
        // A missing entry (null) or a cached object of another type fails instanceof and yields an
        // empty list, so callers can loop without a null check; the element type is not checked.
        if (cached instanceof List) {
            return (List<CityCDto>) cached;
        }
        return new ArrayList<CityCDto>();
    }

    /**
     * 根据地区编码取地址(城市名)，找不到时返回空串
     */
    public String getAddress(String areaCode) {
        for (CityCDto city : getCityList()) {
            // Matching is exact and case-sensitive, entries with a null code are skipped, and with
            // duplicate codes the first one in list order wins.
            if (city.getCode() != null && city.getCode().equals(areaCode)) {
                return city.getName();
            }
        }
        return "";
    }

    /**
     * 根据城市名取城市信息(地址和编码)，找不到时地址为该名字、编码为空串
     */
    public CityInfo getCityInfo(String name) {
        for (CityCDto city : getCityList()) {
            if (city.getName() != null && city.getName().equals(name)) {
                return new CityInfo(city.getCode(), city.getName());
            }
        }
        // On a miss the given name comes back as the address: getCityInfo("X") with no match gives
        // an empty code and the address "X".
        return new CityInfo("", name);
    }

    /**
     * 城市信息
     */
    public static class CityInfo {
        private final String code;
        private final String address;

        public CityInfo(String code, String address) {
            this.code = code;
            this.address = address;
        }

        public String getCode() {
            return code;
        }

        public String getAddress() {
            return address;
        }
    }
}
