package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.INaviLatLngTarget;

/**
 * A route point for TencentNavigateAdapter, which turns it into a search Location. Holds its own
 * latitude and longitude, both 0 until get(latitude, longitude) or the setters run.
 */
public class TencentNaviLatLngAdapter implements INaviLatLngTarget {
    private double latitude;
    private double longitude;

    @Override
    public INaviLatLngTarget get(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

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
