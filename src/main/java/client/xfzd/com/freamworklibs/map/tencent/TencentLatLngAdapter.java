/*
 * Wraps a Tencent LatLng as an ILatLngTarget, reading and writing its latitude and longitude
 * fields directly.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ILatLngTarget;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class TencentLatLngAdapter extends AbsTencentAdapter<LatLng> implements ILatLngTarget {

    public TencentLatLngAdapter(LatLng target) {
        super(target);
    }

    /**
     * Starts at latitude 0, longitude 0 until get sets a real point.
     */
    public TencentLatLngAdapter() {
        this(new LatLng(0, 0));
    }

    @Override
    public double getLat() {
        return getTarget().latitude;
    }

    @Override
    public double getLon() {
        return getTarget().longitude;
    }

    @Override
    public ILatLngTarget get(double lat, double lon) {
        // Changes the wrapped LatLng in place, so every other holder of that object sees the new
        // values.
        getTarget().latitude = lat;
        getTarget().longitude = lon;
        return this;
    }

}
