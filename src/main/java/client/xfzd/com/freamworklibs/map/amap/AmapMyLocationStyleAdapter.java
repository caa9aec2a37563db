/*
 * Builds an AMap MyLocationStyle, which sets how the user-location marker and its surrounding
 * circle look, through IMyLocationStyleTarget. Every setter writes into the single style created
 * with the adapter and returns this for chaining, and AmapMapAdapter passes the finished style to
 * the map.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.IBitmapDescriptorTarget;
import client.xfzd.com.freamworklibs.map.IMyLocationStyleTarget;

import com.amap.api.maps.model.MyLocationStyle;

public class AmapMyLocationStyleAdapter implements IMyLocationStyleTarget {

    private MyLocationStyle mMyLocationStyle = new MyLocationStyle();

    public MyLocationStyle getMyLocationStyle() {
        return mMyLocationStyle;
    }


    @Override
    public IMyLocationStyleTarget myLocationIcon(IBitmapDescriptorTarget iBitmapDescriptorTarget) {
        // Accepts only icons from AmapBitmapDescriptorAdapter.
        mMyLocationStyle.myLocationIcon(((AmapBitmapDescriptorAdapter) iBitmapDescriptorTarget).getBitmapDescriptor());
        return this;
    }

    @Override
    public IMyLocationStyleTarget strokeColor(int strokeColor) {
        // Colors are packed Android ARGB ints. For example, 0x800000FF is blue with alpha 0x80
        // (128 of 255), so it is about half transparent.
        mMyLocationStyle.strokeColor(strokeColor);
        return this;
    }

    @Override
    public IMyLocationStyleTarget radiusFillColor(int radiusFillColor) {
        mMyLocationStyle.radiusFillColor(radiusFillColor);
        return this;
    }

    @Override
    public IMyLocationStyleTarget strokeWidth(float locWidth) {
        mMyLocationStyle.strokeWidth(locWidth);
        return this;
    }

}
