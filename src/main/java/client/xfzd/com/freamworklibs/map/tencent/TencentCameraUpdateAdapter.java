/*
 * Carries a Tencent CameraUpdate, built by TencentCameraUpdateFactoryAdapter, behind
 * ICameraUpdateTarget; the update is read back with getTarget.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ICameraUpdateTarget;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;

public class TencentCameraUpdateAdapter extends AbsTencentAdapter<CameraUpdate> implements
        ICameraUpdateTarget {

    public TencentCameraUpdateAdapter(CameraUpdate cameraUpdate) {
        super(cameraUpdate);
    }

}
