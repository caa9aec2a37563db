/*
 * Wraps an AMap LatLng for use as ILatLngTarget. It can be built from coordinates, from an
 * existing LatLng, or empty and then filled through get. The no-argument constructor leaves
 * mLatLng null, so getLat, getLon and getLatLng only work after get(latitude, longitude) has been
 * called. Example: GenerateLatLng("amap").get(30.5, 114.3).getLat() returns 30.5.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.ILatLngTarget;

import com.amap.api.maps.model.LatLng;

public class AmapLatLngAdapter implements ILatLngTarget {
    private LatLng mLatLng;

    public AmapLatLngAdapter(double latitude,double longitude){
        mLatLng = new LatLng(latitude, longitude);
    }

    public AmapLatLngAdapter(LatLng value){
        this.mLatLng = value;
    }

    public AmapLatLngAdapter(){
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    @Override
    public double getLat() {
        return mLatLng.latitude;
    }

    @Override
    public double getLon() {
        return mLatLng.longitude;
    }

    @Override
    public ILatLngTarget get(double latitude, double longitude) {
        // Replaces the wrapped LatLng on this same instance rather than creating a new adapter.
        // Any code holding this object sees the new coordinates.
        mLatLng = new LatLng(latitude, longitude);
        return this;
    }
}
