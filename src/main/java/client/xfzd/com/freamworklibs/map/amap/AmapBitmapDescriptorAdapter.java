/*
 * Holds an AMap BitmapDescriptor behind the neutral IBitmapDescriptorTarget type. AMap-side code
 * calls getBitmapDescriptor to recover the SDK object when it needs the icon.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.IBitmapDescriptorTarget;

import com.amap.api.maps.model.BitmapDescriptor;

public class AmapBitmapDescriptorAdapter implements IBitmapDescriptorTarget {
    private BitmapDescriptor mBitmapDescriptor;

    public AmapBitmapDescriptorAdapter(BitmapDescriptor bitmapDescriptor) {
        this.mBitmapDescriptor = bitmapDescriptor;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return mBitmapDescriptor;
    }
}
