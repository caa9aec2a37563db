/*
 * Exposes an AMap CameraPosition through ICameraPositionTarget. The zoom is read directly from the
 * wrapped object.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.ICameraPositionTarget;
import client.xfzd.com.freamworklibs.map.ILatLngTarget;

import com.amap.api.maps.model.CameraPosition;

public class AmapCameraPositionAdapter implements ICameraPositionTarget {
    private CameraPosition mCameraPosition;

    public AmapCameraPositionAdapter(CameraPosition cameraPosition) {
        this.mCameraPosition = cameraPosition;
    }

    @Override
    public ILatLngTarget getTarget() {
        // Creates a new AmapLatLngAdapter on every call. All of these adapters wrap the same
        // target LatLng object, so they are distinct wrappers around one shared value.
        return new AmapLatLngAdapter(mCameraPosition.target);
    }

    @Override
    public float getZoom() {
        return mCameraPosition.zoom;
    }
}
