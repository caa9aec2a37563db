/*
 * Gets a one-shot device location, saves it, and reverse-geocodes it into an address broadcast
 * over EventBus. Both public methods read the map engine type and map mapping list from
 * ShareFavors, then start LBSManager. On a fix they store lat/lng as strings, post a SwitchEvent
 * with the fix's city code, send one asynchronous reverse-geocode request and stop the location
 * service. When geocoding answers, the first POI title is saved encrypted as both address and
 * street and posted in an event, and the two methods differ only in that event's class and type
 * number. On location failure, a SwitchEvent carries the city code stored under SWITCH_CITY_CODE.
 */
package com.quavivia.client.order.utils;

import android.content.Context;
import android.util.Log;

import client.xfzd.com.freamworklibs.map.IGeocodeResultTarget;
import client.xfzd.com.freamworklibs.map.IGeocodeSearchTarget;
import client.xfzd.com.freamworklibs.map.ILocationTarget;
import client.xfzd.com.freamworklibs.map.IOnGeocodeSearchListenerTarget;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeQueryTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeResultTarget;
import client.xfzd.com.freamworklibs.map.MapFactory;

import com.quavivia.client.common.beans.MapEngineDto;
import com.quavivia.client.common.beans.MapMappingDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.event.AddressEvent;
import com.quavivia.client.user.event.SwitchEvent;
import com.quavivia.client.utils.LBSCallback;
import com.quavivia.client.utils.LBSManager;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GetCurrentAddress {
    private final static String TAG = "GetCurrentAddress";
    /**
     * Keeps the application context, so the shared instance does not hold on to a caller's
     * activity.
     */
    private final Context context;
    private IGeocodeSearchTarget geocoderSearch;
    /**
     * Starts as "AMAP", but each request overwrites it with the stored engine type before anything
     * is built from it.
     */
    private String createType = "AMAP";

    private static GetCurrentAddress getCurrentAddress;

    public GetCurrentAddress(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates a process-wide instance from the first context passed; later contexts are ignored.
     */
    public static GetCurrentAddress getInstance(Context context) {
        if (getCurrentAddress == null) {
            synchronized (GetCurrentAddress.class) {
                getCurrentAddress = new GetCurrentAddress(context);
            }
        }
        return getCurrentAddress;
    }

    public void getLocation() {
        // 定位当前地址
        createType = ShareFavors.getInstance().get("CTREATE_TYPE");

        // Stays an empty list when no MapEngineDto was stored; otherwise it is replaced by the
        // stored DTO's mapping list.
        List<MapMappingDto> mCodeList = new ArrayList<>();

        MapEngineDto mapEngineDto = (MapEngineDto) ShareFavors.getInstance().getObjBySharedPreferences("MAP_ENGING_DTO");
        if (mapEngineDto != null) {
            mCodeList = mapEngineDto.getMap_mapping();
        }

        final LBSManager lbsManager = LBSManager.getInstance();
        // A final copy so the anonymous callback can hand the same list to the geocoder.
        final List<MapMappingDto> finalMCodeList = mCodeList;
        lbsManager.init(context, createType, mCodeList, new LBSCallback() {
            @Override
            public void onSucceed(ILocationTarget location) {
                // 获取经纬度
                ShareFavors.getInstance().put("lat", location.getLatitude() + "");
                // Coordinates are stored as decimal strings and parsed back by the geocode
                // listener, so the event carries whatever pair is stored when geocoding answers.
                ShareFavors.getInstance().put("lng", location.getLongitude() + "");
                EventBus.getDefault().post(new SwitchEvent(location.getCityCode()));
                // 调取逆地理编码接口
                geocoderSearch = MapFactory.GenerateGeocodeSearch(context, createType);
                // A new geocode search is built on every fix and kept in the field, replacing any
                // earlier one.
                geocoderSearch.get(finalMCodeList);

                geocoderSearch
                        .setOnGeocodeSearchListener(new IOnGeocodeSearchListenerTarget() {
                            @Override
                            public void onGeocodeSearched(IGeocodeResultTarget result,
                                                          int rCode) {
                            }

                            @Override
                            public void onRegeocodeSearched(
                                    IRegeocodeResultTarget result, int rCode) {
                                Log.i(TAG, ">>>>>>>>>>>>>>>>>>>>>");
                                // Only the first POI's title is used, and the same text is saved
                                // and sent as both address and street; rCode is not checked.
                                String address = ((IPoiItemTarget) result.getRegeocodeAddress()
                                        .getPois().get(0)).getTitle();
                                String code = result.getRegeocodeAddress().getCityCode();

                                ShareFavors.getInstance().putEncrypt("location_address",
                                        address);// 当前地址
                                // 存
                                ShareFavors.getInstance().putEncrypt("location_street",
                                        address); // 当前街道

                                AddressEvent event = new AddressEvent();
                                // 1004 marks this path's AddressEvent; getCurrentLocation posts a
                                // CurrentAddressEvent with 10004 instead.
                                event.setType(1004);
                                event.setLat(Double.parseDouble(ShareFavors
                                        .getInstance().get("lat")));
                                event.setLng(Double.parseDouble(ShareFavors
                                        .getInstance().get("lng")));
                                event.setAddress_accurate(0);
                                event.setAddress(address);
                                event.setStreet(address);
                                event.setCity_code(code);

                                EventBus.getDefault().post(event);
                            }
                        });

                // 准备一次逆地理编码请求
                IRegeocodeQueryTarget regeocodeQuery = MapFactory.GenerateRegeocodeQuery(
                        createType).get(location.getLatitude(),
                        location.getLongitude()
                );
                // The listener is registered before the request is sent, so the asynchronous
                // answer has a receiver.
                geocoderSearch.getFromLocationAsyn(regeocodeQuery);

                // The location service stops after the first successful fix, so one call gives at
                // most one address event.
                lbsManager.stopService();
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failure and error are handled alike: the fallback SwitchEvent uses the stored
                // city code, and no address event is posted.
                EventBus.getDefault().post(
                        new SwitchEvent(ShareFavors.getInstance().get(
                                "SWITCH_CITY_CODE")));
            }

            @Override
            public void onError(int code, String msg) {
                EventBus.getDefault().post(
                        new SwitchEvent(ShareFavors.getInstance().get(
                                "SWITCH_CITY_CODE")));
            }
        });
        // Started only after init has registered the callback.
        lbsManager.startService(true);
    }

    /**
     * Repeats getLocation step for step; only the geocode result event differs.
     */
    public void getCurrentLocation() {
        // 定位当前地址
        createType = ShareFavors.getInstance().get("CTREATE_TYPE");

        List<MapMappingDto> mCodeList = new ArrayList<>();

        MapEngineDto mapEngineDto = (MapEngineDto) ShareFavors.getInstance().getObjBySharedPreferences("MAP_ENGING_DTO");
        if (mapEngineDto != null) {
            mCodeList = mapEngineDto.getMap_mapping();
        }

        final LBSManager lbsManager = LBSManager.getInstance();
        final List<MapMappingDto> finalMCodeList = mCodeList;
        lbsManager.init(context, createType, mCodeList, new LBSCallback() {
            @Override
            public void onSucceed(ILocationTarget location) {
                // 获取经纬度
                ShareFavors.getInstance().put("lat", location.getLatitude() + "");
                ShareFavors.getInstance().put("lng", location.getLongitude() + "");
                EventBus.getDefault().post(new SwitchEvent(location.getCityCode()));
                // 调取逆地理编码接口
                geocoderSearch = MapFactory.GenerateGeocodeSearch(context, createType);
                geocoderSearch.get(finalMCodeList);

                geocoderSearch
                        .setOnGeocodeSearchListener(new IOnGeocodeSearchListenerTarget() {
                            @Override
                            public void onGeocodeSearched(IGeocodeResultTarget result,
                                                          int rCode) {
                            }

                            @Override
                            public void onRegeocodeSearched(
                                    IRegeocodeResultTarget result, int rCode) {
                                Log.i(TAG, ">>>>>>>>>>>>>>>>>>>>>");
                                String address = ((IPoiItemTarget) result.getRegeocodeAddress()
                                        .getPois().get(0)).getTitle();
                                String code = result.getRegeocodeAddress().getCityCode();

                                ShareFavors.getInstance().putEncrypt("location_address",
                                        address);// 当前地址
                                // 存
                                ShareFavors.getInstance().putEncrypt("location_street",
                                        address); // 当前街道

                                CurrentAddressEvent event = new CurrentAddressEvent();
                                // 10004 tells this result apart from the 1004 AddressEvent of
                                // getLocation.
                                event.setType(10004);
                                event.setLat(Double.parseDouble(ShareFavors
                                        .getInstance().get("lat")));
                                event.setLng(Double.parseDouble(ShareFavors
                                        .getInstance().get("lng")));
                                event.setAddress_accurate(0);
                                event.setAddress(address);
                                event.setStreet(address);
                                event.setCity_code(code);

                                EventBus.getDefault().post(event);
                            }
                        });

                // 准备一次逆地理编码请求
                IRegeocodeQueryTarget regeocodeQuery = MapFactory.GenerateRegeocodeQuery(
                        createType).get(location.getLatitude(),
                        location.getLongitude()
                );
                geocoderSearch.getFromLocationAsyn(regeocodeQuery);

                // As in getLocation, one fix ends the location service.
                lbsManager.stopService();
            }

            @Override
            public void onFailed(int code, String msg) {
                EventBus.getDefault().post(
                        new SwitchEvent(ShareFavors.getInstance().get(
                                "SWITCH_CITY_CODE")));
            }

            @Override
            public void onError(int code, String msg) {
                EventBus.getDefault().post(
                        new SwitchEvent(ShareFavors.getInstance().get(
                                "SWITCH_CITY_CODE")));
            }
        });
        lbsManager.startService(true);
    }
}
