/*
 * Builds AMap CameraUpdate objects from provider-neutral targets. Each implemented method casts
 * its arguments to AmapLatLngAdapter or AmapLatLngBoundsAdapter to get the SDK values. It then
 * calls the static CameraUpdateFactory method of the same name and wraps the result in a new
 * AmapCameraUpdateAdapter. The caller can later hand that result to map code that unwraps it with
 * getCameraUpdate. Passing a Tencent target to any of these methods throws ClassCastException at
 * the cast.
 */
package client.xfzd.com.freamworklibs.map.amap;

import android.graphics.Point;

import client.xfzd.com.freamworklibs.map.ICameraPositionTarget;
import client.xfzd.com.freamworklibs.map.ICameraUpdateFactoryTarget;
import client.xfzd.com.freamworklibs.map.ICameraUpdateTarget;
import client.xfzd.com.freamworklibs.map.ILatLngBoundsTarget;
import client.xfzd.com.freamworklibs.map.ILatLngTarget;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.autonavi.amap.mapcore.IPoint;

public class AmapCameraUpdateFactoryAdapter implements ICameraUpdateFactoryTarget{
    @Override
    public ICameraUpdateTarget changeBearing(float v) {
        return null;
    }

    @Override
    public ICameraUpdateTarget changeBearingGeoCenter(float v, IPoint iPoint) {
        return null;
    }

    @Override
    public ICameraUpdateTarget changeLatLng(ILatLngTarget iLatLngTarget) {
        return null;
    }

    @Override
    public ICameraUpdateTarget newCameraPosition(ICameraPositionTarget iCameraPositionTarget) {
        return null;
    }

    @Override
    public ICameraUpdateTarget newLatLng(ILatLngTarget iLatLngTarget) {
        // The target must be an AmapLatLngAdapter whose LatLng has been set. An adapter made with
        // the no-argument constructor and never given coordinates through get supplies a null
        // LatLng to the SDK.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(((AmapLatLngAdapter)iLatLngTarget).getLatLng());
        return new AmapCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget newLatLngBounds(ILatLngBoundsTarget iLatLngBoundsTarget, int i) {
        // The bounds adapter must already have had include called. Before that, getLatLngBounds
        // returns null. The int argument is forwarded unchanged to the SDK overload that takes
        // bounds and one int.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(((AmapLatLngBoundsAdapter)iLatLngBoundsTarget).getLatLngBounds(),i);
        return new AmapCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget newLatLngBounds(ILatLngBoundsTarget iLatLngBoundsTarget, int i, int i1, int i2) {
        // Same unwrapping as the one-int overload. The three ints are forwarded in the same order
        // to the SDK overload that takes bounds and three ints.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(((AmapLatLngBoundsAdapter)iLatLngBoundsTarget).getLatLngBounds(),i,i1,i2);
        return new AmapCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget newLatLngZoom(ILatLngTarget iLatLngTarget, float v) {
        // Combines a point and a zoom level into one update. v goes straight to the SDK without
        // range checks.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(((AmapLatLngAdapter)iLatLngTarget).getLatLng(),v);
        return new AmapCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget scrollBy(float v, float v1) {
        return null;
    }

    @Override
    public ICameraUpdateTarget zoomBy(float v) {
        return null;
    }

    @Override
    public ICameraUpdateTarget zoomBy(float v, Point point) {
        return null;
    }

    @Override
    public ICameraUpdateTarget zoomIn() {
        return null;
    }

    @Override
    public ICameraUpdateTarget zoomOut() {
        return null;
    }

    @Override
    public ICameraUpdateTarget zoomTo(float v) {
        // Needs no position, so there is no cast here, and the update depends only on v.
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(v);
        return new AmapCameraUpdateAdapter(cameraUpdate);
    }

    @Override
    public ICameraUpdateTarget newLatLngBoundsRect(ILatLngBoundsTarget iLatLngBoundsTarget, int i, int i1, int i2, int i3) {
        // Forwards the four ints in their given order to newLatLngBoundsRect. The bounds must have
        // been filled by include first.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(((AmapLatLngBoundsAdapter)iLatLngBoundsTarget).getLatLngBounds(),i,i1,i2,i3);
        return new AmapCameraUpdateAdapter(cameraUpdate);
    }
}
