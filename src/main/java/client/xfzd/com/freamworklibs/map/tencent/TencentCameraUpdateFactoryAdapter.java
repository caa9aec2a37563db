/*
 * Turns ICameraUpdateFactoryTarget requests into Tencent CameraUpdateFactory calls and wraps each
 * result in a new TencentCameraUpdateAdapter. Arguments that are framework targets are cast to
 * their Tencent adapters and unwrapped with getTarget or getCameraPosition. They must therefore
 * come from this Tencent package; a target from another backend throws ClassCastException. The two
 * bearing methods and changeLatLng build no update and return null. Pixel offsets, zoom values and
 * paddings pass through unchanged.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import android.graphics.Point;

import client.xfzd.com.freamworklibs.map.ICameraPositionTarget;
import client.xfzd.com.freamworklibs.map.ICameraUpdateFactoryTarget;
import client.xfzd.com.freamworklibs.map.ICameraUpdateTarget;
import client.xfzd.com.freamworklibs.map.ILatLngBoundsTarget;
import client.xfzd.com.freamworklibs.map.ILatLngTarget;

import com.autonavi.amap.mapcore.IPoint;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;

public class TencentCameraUpdateFactoryAdapter implements ICameraUpdateFactoryTarget {

    @Override
    public ICameraUpdateTarget changeBearing(float bearing) {
        // No update is built; callers receive null and the bearing is not read.
        return null;
    }

    /**
     * The point type is AMap's IPoint because the shared interface declares it, even in this
     * Tencent adapter.
     */
    @Override
    public ICameraUpdateTarget changeBearingGeoCenter(float bearing, IPoint point) {
        // Returns null; neither the bearing nor the point is read.
        return null;
    }

    @Override
    public ICameraUpdateTarget changeLatLng(ILatLngTarget iLatLngTarget) {
        // Returns null; the given point is not read.
        return null;
    }

    @Override
    public ICameraUpdateTarget newCameraPosition(ICameraPositionTarget cameraPositionTarget) {
        // Needs a TencentCameraPositionAdapter, whose raw CameraPosition is passed to the SDK.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                ((TencentCameraPositionAdapter) cameraPositionTarget).getCameraPosition());
        return new TencentCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget newLatLng(ILatLngTarget iLatLngTarget) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(((TencentLatLngAdapter) iLatLngTarget)
                .getTarget());
        return new TencentCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget newLatLngBounds(ILatLngBoundsTarget iLatLngBoundsTarget, int padding) {
        // The bounds adapter is unwrapped to its LatLngBounds, and padding goes to the SDK as
        // given.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                ((TencentLatLngBoundsAdapter) iLatLngBoundsTarget).getTarget(), padding);
        return new TencentCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget newLatLngBounds(ILatLngBoundsTarget iLatLngBoundsTarget, int width, int height,
                                               int padding) {
        // The SDK fits the bounds to the map view's own size, so width and height are not used.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                ((TencentLatLngBoundsAdapter) iLatLngBoundsTarget).getTarget(), padding);
        return new TencentCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget newLatLngZoom(ILatLngTarget iLatLngTarget, float zoom) {
        // Moves the camera to the point and sets the zoom in a single update.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(((TencentLatLngAdapter) iLatLngTarget)
                .getTarget(), zoom);
        return new TencentCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget scrollBy(float xPixel, float yPixel) {
        // The pixel offsets are handed to the SDK unchanged.
        CameraUpdate cameraUpdate = CameraUpdateFactory.scrollBy(xPixel, yPixel);
        return new TencentCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget zoomBy(float amount) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomBy(amount);
        return new TencentCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget zoomBy(float amount, Point focus) {
        // The focus Point is passed to the SDK as given, together with the zoom amount.
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomBy(amount, focus);
        return new TencentCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget zoomIn() {
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomIn();
        return new TencentCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget zoomOut() {
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomOut();
        return new TencentCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget zoomTo(float zoom) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoom);
        return new TencentCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget newLatLngBoundsRect(ILatLngBoundsTarget latLngBounds, int paddingLeft, int paddingRight, int paddingBottom, int paddingTop) {
        // The four paddings reach the SDK in the order they are declared here: left, right,
        // bottom, top.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(((TencentLatLngBoundsAdapter) latLngBounds).getTarget(), paddingLeft, paddingRight, paddingBottom, paddingTop);
        return new TencentCameraUpdateAdapter(cameraUpdate);
    }

}
