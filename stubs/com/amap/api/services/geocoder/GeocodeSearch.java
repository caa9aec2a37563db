// Stand-in for the served AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch
// (com.amap.api:search): the served one asks AMap's server, which is out of reach here. This one
// answers on the main looper from the input: a point is named by the nearest known city centre,
// a name is placed in its city (com.amap.standin.Places). The served result classes stay in use.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.standin.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lookups are worked out at once from the query alone, and the Asyn methods only post that
 * same synchronous call to the main looper and hand its result, or the error code of its
 * AMapException, to the one listener set.
 */
public final class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    /**
     * The context is ignored and nothing is checked, so this constructor never throws its declared
     * AMapException.
     */
    public GeocodeSearch(Context context) throws AMapException {
    }

    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public final RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
        double lat = query.getPoint().getLatitude();
        double lng = query.getPoint().getLongitude();
        String[] city = Places.nearest(lat, lng);
        RegeocodeAddress address = new RegeocodeAddress();
        // The country is this fixed value for every point, where the served SDK takes it from the
        // server's answer.
        address.setCountry("中国");
        address.setProvince(city[2]);
        address.setCity(city[1]);
        address.setCityCode(city[0]);
        address.setAdCode(city[3]);
        address.setFormatAddress(Places.address(lat, lng));
        List<PoiItem> pois = new ArrayList<PoiItem>();
        PoiItem here = new PoiItem("regeo-" + lat + "," + lng, new LatLonPoint(lat, lng), city[1] + Places.place(lat, lng), Places.address(lat, lng));
        here.setCityName(city[1]);
        here.setCityCode(city[0]);
        here.setAdCode(city[3]);
        here.setProvinceName(city[2]);
        here.setDistance(0);
        pois.add(here);
        address.setPois(pois);
        return address;
    }

    public final List<GeocodeAddress> getFromLocationName(GeocodeQuery query) throws AMapException {
        if (query == null || query.getLocationName() == null || query.getLocationName().trim().isEmpty()) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
        List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
        String[] city = Places.cityIn(query.getLocationName(), query.getCity());
        if (city != null) {
            double[] p = Places.point(query.getLocationName(), city);
            GeocodeAddress a = new GeocodeAddress();
            a.setCountry("中国");
            a.setProvince(city[2]);
            a.setCity(city[1]);
            a.setAdcode(city[3]);
            a.setFormatAddress(query.getLocationName());
            a.setLatLonPoint(new LatLonPoint(p[0], p[1]));
            list.add(a);
        }
        return list;
    }

    public final void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, getFromLocation(query)), AMapException.CODE_AMAP_SUCCESS);
                } catch (AMapException e) {
                    listener.onRegeocodeSearched(null, e.getErrorCode());
                }
            }
        });
    }

    public final void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onGeocodeSearched(new GeocodeResult(query, getFromLocationName(query)), AMapException.CODE_AMAP_SUCCESS);
                } catch (AMapException e) {
                    listener.onGeocodeSearched(null, e.getErrorCode());
                }
            }
        });
    }
}
