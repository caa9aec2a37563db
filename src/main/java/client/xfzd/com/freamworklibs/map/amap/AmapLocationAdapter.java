/*
 * Presents an AMap location result as ILocationTarget. Each getter reads the matching value from
 * the wrapped AMapLocation at call time, so a null location makes every getter throw
 * NullPointerException. getAMapLocation gives AMap-specific code the raw object for fields the
 * neutral interface does not cover.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.ILocationTarget;

import com.amap.api.location.AMapLocation;

public class AmapLocationAdapter implements ILocationTarget {
    private AMapLocation mAMapLocation;

    public AmapLocationAdapter(AMapLocation AMapLocation) {
        this.mAMapLocation = AMapLocation;
    }

    public AMapLocation getAMapLocation() {
        return mAMapLocation;
    }

    @Override
    public int getErrorCode() {
        // The code is returned exactly as AMap reports it. Unlike the geocoding callbacks, no
        // value is remapped here.
        return mAMapLocation.getErrorCode();
    }

    @Override
    public String getCity() {
        return mAMapLocation.getCity();
    }

    @Override
    public String getCityCode() {
        return mAMapLocation.getCityCode();
    }

    @Override
    public double getLatitude() {
        return mAMapLocation.getLatitude();
    }

    @Override
    public double getLongitude() {
        return mAMapLocation.getLongitude();
    }

    @Override
    public String getErrorInfo() {
        return mAMapLocation.getErrorInfo();
    }

    @Override
    public String getAddress() {
        return mAMapLocation.getAddress();
    }
}
