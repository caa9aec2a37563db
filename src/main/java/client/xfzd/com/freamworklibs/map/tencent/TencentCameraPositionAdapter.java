/*
 * Wraps a Tencent CameraPosition. Its target and zoom fields are read for ICameraPositionTarget,
 * and the raw position is handed back for the camera-update factory.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.ICameraPositionTarget;
import client.xfzd.com.freamworklibs.map.ILatLngTarget;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public class TencentCameraPositionAdapter implements ICameraPositionTarget {

    private CameraPosition cameraPosition;

    public TencentCameraPositionAdapter(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    @Override
    public ILatLngTarget getTarget() {
        // Each call creates a fresh adapter around the same LatLng object. Because that adapter's
        // get writes into the LatLng, using it changes this position's target.
        return new TencentLatLngAdapter(cameraPosition.target);
    }

    @Override
    public float getZoom() {
        return cameraPosition.zoom;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

}
