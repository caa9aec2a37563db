/*
 * Carries an AMap CameraUpdate behind ICameraUpdateTarget. Code that applies the update to an AMap
 * map unwraps it with getCameraUpdate.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.ICameraUpdateTarget;

import com.amap.api.maps.CameraUpdate;

public class AmapCameraUpdateAdapter implements ICameraUpdateTarget{
    private CameraUpdate mCameraUpdate;

    public AmapCameraUpdateAdapter(CameraUpdate cameraUpdate) {
        this.mCameraUpdate = cameraUpdate;
    }

    public CameraUpdate getCameraUpdate() {
        return mCameraUpdate;
    }
}
