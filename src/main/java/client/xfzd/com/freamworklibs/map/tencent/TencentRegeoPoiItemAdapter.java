package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ILatLonPointTarget;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;

import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

/**
 * One POI from a reverse-geocode result. The title maps to getTitle and the address maps to
 * getSnippet.
 */
public class TencentRegeoPoiItemAdapter extends AbsTencentAdapter<Geo2AddressResultObject.ReverseAddressResult.Poi> implements IPoiItemTarget {

    public TencentRegeoPoiItemAdapter(Geo2AddressResultObject.ReverseAddressResult.Poi target) {
        super(target);
    }

    @Override
    public String getTitle() {
        return getTarget().title;
    }

    @Override
    public String getSnippet() {
        return getTarget().address;
    }

    @Override
    public ILatLonPointTarget getLatLonPoint() {
        // Builds a new point from location on each call. A null location throws
        // NullPointerException.
        TencentLatLonPointAdapter latLonPoint = new TencentLatLonPointAdapter();
        latLonPoint.setLatitude(getTarget().location.lat);
        latLonPoint.setLongitude(getTarget().location.lng);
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
