/*
 * Builds an AMap RegeocodeQuery for one point, with radius 200 and coordinate type "autonavi",
 * from either an AMap point adapter or a raw latitude and longitude. Each get call replaces the
 * held query, and getRegeocodeQuery hands it to the search code.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.ILatLonPointTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeQueryTarget;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class AmapRegeocodeQueryAdapter implements IRegeocodeQueryTarget {

    private RegeocodeQuery mRegeocodeQuery;

    public AmapRegeocodeQueryAdapter(ILatLonPointTarget iLatLonPointTarget) {
        // Only accepts an AmapLatLonPointTargetAdapter; any other ILatLonPointTarget throws
        // ClassCastException.
        mRegeocodeQuery = new RegeocodeQuery(((AmapLatLonPointTargetAdapter) iLatLonPointTarget)
                .getLatLonPoint(), 200, "autonavi");

    }

    /**
     * The query stays null until a get method is called.
     */
    public AmapRegeocodeQueryAdapter() {

    }

    public RegeocodeQuery getRegeocodeQuery() {
        return mRegeocodeQuery;
    }

    @Override
    public IRegeocodeQueryTarget get(ILatLonPointTarget iLatLonPointTarget) {
        mRegeocodeQuery = new RegeocodeQuery(((AmapLatLonPointTargetAdapter) iLatLonPointTarget)
                .getLatLonPoint(), 200, "autonavi");
        return this;
    }

    @Override
    public IRegeocodeQueryTarget get(double lat, double lon) {
        mRegeocodeQuery = new RegeocodeQuery(new LatLonPoint(lat, lon), 200, "autonavi");
        return this;
    }

}
