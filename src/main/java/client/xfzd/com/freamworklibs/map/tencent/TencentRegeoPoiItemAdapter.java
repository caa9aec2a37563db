/*
 * Exposes one POI from a Tencent reverse-geocode response through the shared POI item interface,
 * mapping title, address and coordinates.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ILatLonPointTarget;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;

import com.tencent.lbssearch.httpresponse.Poi;

public class TencentRegeoPoiItemAdapter extends AbsTencentAdapter<Poi> implements IPoiItemTarget {

    public TencentRegeoPoiItemAdapter(Poi target) {
        super(target);
    }

    @Override
    public String getTitle() {
        return getTarget().title;
    }

    @Override
    public String getSnippet() {
        // The snippet is the POI's address text.
        return getTarget().address;
    }

    @Override
    public ILatLonPointTarget getLatLonPoint() {
        // Builds a new point from latLng on each call. A null latLng throws
        // NullPointerException.
        TencentLatLonPointAdapter latLonPoint = new TencentLatLonPointAdapter();
        // Latitude and longitude are copied as doubles into a fresh TencentLatLonPointAdapter, so
        // changing the returned point leaves the wrapped Poi unchanged.
        latLonPoint.setLatitude(getTarget().latLng.latitude);
        latLonPoint.setLongitude(getTarget().latLng.longitude);
        return latLonPoint;
    }

    /**
     * 腾讯接口缺失，返回 null
     */
    @Override
    public String getCityCode() {
        return null;
    }

}
