/*
 * Builds a Tencent Geo2AddressParam for reverse geocoding from a raw latitude and longitude; only
 * the coordinate overload is supported.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ILatLonPointTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeQueryTarget;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.lbssearch.object.param.Geo2AddressParam;

public class TencentRegeocodeQueryAdapter extends AbsTencentAdapter<Geo2AddressParam> implements IRegeocodeQueryTarget {

    public TencentRegeocodeQueryAdapter() {
        super(new Geo2AddressParam());
    }

    /**
     * 腾讯没找到相关接口
     */
    @Override
    public IRegeocodeQueryTarget get(ILatLonPointTarget query) {
        throw new UnsupportedOperationException("unsupported");
    }

    @Override
    public IRegeocodeQueryTarget get(double latitude, double longitude) {
        LatLng location = new LatLng(latitude, longitude);
        // get_poi(true) asks the SDK to include nearby POIs, which
        // TencentRegeocodeAddressAdapter.getPois later wraps; each call works on the same wrapped
        // param object and returns this adapter.
        getTarget().location(location).get_poi(true);
        return this;
    }

}
