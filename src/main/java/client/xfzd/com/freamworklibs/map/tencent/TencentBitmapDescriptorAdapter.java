/*
 * Carries a Tencent BitmapDescriptor behind IBitmapDescriptorTarget. The descriptor is read back
 * through getTarget, and the class adds no behaviour of its own.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.IBitmapDescriptorTarget;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;

public class TencentBitmapDescriptorAdapter extends AbsTencentAdapter<BitmapDescriptor> implements
        IBitmapDescriptorTarget {

    public TencentBitmapDescriptorAdapter(BitmapDescriptor bitmapDescriptor) {
        super(bitmapDescriptor);
    }

}
