package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ILatLonPointTarget;

/**
 * Tencent search results carry their points as plain numbers, so this point holds its own
 * latitude and longitude, both 0 until set.
 */
public class TencentLatLonPointAdapter implements ILatLonPointTarget {
    private double latitude;
    private double longitude;

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
